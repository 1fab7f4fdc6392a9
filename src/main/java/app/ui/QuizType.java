/*
 * Quiz kinds, each carrying an int code. KanjiStrokes is 6 and KanjiWriting 5, so the codes do not
 * follow declaration order and ordinal() cannot stand in for them.
 */
package app.ui;

public enum QuizType {
	Unspecified(0), Grammar(1), Vocab(2), Conjugation(3), KanjiFlashcard(4), KanjiStrokes(
			6), KanjiWriting(5), KanaMatching(7), Numbers(
			8), ConjugationFourSquare(9), ConjugationCopula(10), ConjugationMasu(
			11), ConjugationTai(12), ConjugationAdjectives(13), ConjugationProgressives(
			14);

	private final int value;

	private QuizType(final int value) {
		this.value = value;
	}

	public static QuizType fromString(final String text) {
		return EnumUtils.valueOfIgnoreCase(QuizType.values(), text);
	}
}
