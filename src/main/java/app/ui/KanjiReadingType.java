/*
 * Two reading kinds, Kun and On; fromString maps text to one through EnumUtils.valueOfIgnoreCase.
 */
package app.ui;

public enum KanjiReadingType
{
	Kun,
	On;
	
	public static KanjiReadingType fromString(String value)
	{
		return EnumUtils.valueOfIgnoreCase(values(), value);
	}
}
