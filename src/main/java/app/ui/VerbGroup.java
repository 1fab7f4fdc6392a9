package app.ui;

/**
 * Specifies the conjugation pattern of a verb.
 */
public enum VerbGroup {
    /**
     * Specifies that the conjugation is not applicable.
     */
    NotApplicable(-1),
    /**
     * Specifies that the conjugation is not specified.
     */
    Unspecified(0),
    /**
     * Specifies that the verb is a ichidan (ru) verb.
     */
    Ichidan(1),
    /**
     * Specifies that the verb is a godan (u) verb.
     */
    Godan(2),
    /**
     * Specifies that the verb is an irregular verb.
     */
    Irregular(3),
    /**
     * Specifies that the verb is a "suru" verb.
     */
    Suru(4);

    /**
     * A static id that identifies the object.
     */
    private final int value;

    /**
     * Each value keeps a fixed integer id, with -1 for not applicable and 0 for unspecified; the
     * ids are not the ordinal positions.
     */
    private VerbGroup(int value) {
        this.value = value;
    }

    /**
     * Returns a {@link VerbGroup} that corresponds to the specified name.
     *
     * @param value The name of the {@link VerbGroup} to return.
     * @return A {@link VerbGroup} with a name that matches the specified {@code value}.
     */
    public static VerbGroup fromName(String value) {
        // Matching is by constant name ignoring case, so "godan" and "GODAN" both give Godan.
        return EnumUtils.valueOfIgnoreCase(VerbGroup.values(), value);
    }
}
