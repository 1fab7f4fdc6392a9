package app.ui;

/**
 * The codes fix each type's numeric identity; Null uses -1 so it sits outside the 0-7 range.
 */
public enum DataType {
    Null(-1),
    Int(0x0),
    Int16(0x1),
    Int32(0x2),
    Float(0x3),
    Double(0x4),
    Boolean(0x5),
    String(0x6),
    DateTime(0x7);

    // region Private Members
    private final int value;
    // endregion

    // region Constructor
    private DataType(int value) {
        this.value = value;
    }
    // endregion
}
