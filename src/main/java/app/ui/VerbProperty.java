/*
 * Verb properties, which fromName finds by name through EnumUtils.
 */
package app.ui;

public enum VerbProperty {
    GodanAmbassador,
    HumanJapaneseVolume1;

    public static VerbProperty fromName(String value) {
        return EnumUtils.valueOfIgnoreCase(VerbProperty.values(), value);
    }
}
