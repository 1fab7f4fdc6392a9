package app.ui;

public enum AppEdition {
    GodanAmbassador,
    HumanJapaneseVolume1;

    /**
     * Matching is by constant name ignoring case.
     */
    public static AppEdition fromName(String value) {
        return EnumUtils.valueOfIgnoreCase(AppEdition.values(), value);
    }
}
