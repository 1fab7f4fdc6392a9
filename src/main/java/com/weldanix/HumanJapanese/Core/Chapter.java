package com.weldanix.HumanJapanese.Core;

/**
 * One row of the Chapter table. The name is the folder and file prefix of the chapter's pages,
 * the description its label in the chapter list, and the length its number of pages.
 */
public class Chapter {
	private String name;
	public String getName() { return name; }

	private String description;
	public String getDescription() { return description; }

	private int length;
	public int getLength() { return length; }

	/**
	 * The class has no setters, so a changed row needs a new Chapter.
	 */
	public Chapter(String name, String description, int length) {
		this.name = name;
		this.description = description;
		this.length = length;
	}
}
