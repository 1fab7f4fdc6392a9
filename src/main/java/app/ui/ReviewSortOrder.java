package app.ui;

/**
 * Constant names are matched case-insensitively by fromString.
 */
public enum ReviewSortOrder
{
	Kun,
	On;
	
	public static ReviewSortOrder fromString(String value)
	{
		return EnumUtils.valueOfIgnoreCase(values(), value);
	}
}
