package app.ui;

/**
 * Specifies a notable form of a Japanese word.
 */
public enum WordForm {
    /**
     * Specifies that the word form is not applicable.
     */
    NotApplicable(-1),
    /**
     * Specifies that the word form is unspecified.
     */
    Unspecified(0),
    /**
     * Specifies the dictionary form of a verb. This is the form of the word that may be found in a dictionary.
     */
    Dictionary(1),
    /**
     * Specifies the negative form of a verb.
     */
    Negative(2),
    /**
     * Specifies past tense.
     */
    Past(3),
    /**
     * Specifies the te-form of a verb.
     */
    Te(4),
    /**
     * Specifies the let's-do form of a verb.
     */
    LetsDo(5),
    /**
     * Specifies the masu form of a verb.
     */
    Masu(6);

    /**
     * A static id that identifies the object.
     */
    private final int value;

    /**
     * Each value keeps a fixed integer id, with -1 for not applicable and 0 for unspecified; the
     * ids are not the ordinal positions.
     */
    private WordForm(int value) {
        this.value = value;
    }

    /**
     * Returns a {@link WordForm} that corresponds to the specified name.
     *
     * @param value The name of the {@link WordForm} to return.
     * @return A {@link WordForm} with a name that matches the specified {@code value}.
     */
    public static WordForm fromName(String value) {
        // Matching is by constant name ignoring case.
        return EnumUtils.valueOfIgnoreCase(WordForm.values(), value);
    }
}
