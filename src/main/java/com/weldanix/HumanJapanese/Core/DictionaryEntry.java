/*
 * Serializable value holding a dictionary term's title, definition, part of speech and sound file
 * name; the constructor sets all four fields and afterwards they are only read through getters.
 */
package com.weldanix.HumanJapanese.Core;

public class DictionaryEntry implements java.io.Serializable {
	private String title;  
	public String getTitle() { return title; }
	
	private String definition;
	public String getDefinition() { return definition; }

	private String partOfSpeech;
	public String getPartOfSpeech() { return partOfSpeech; }
	
	private String soundFile;
	public String getSoundFile() { return soundFile; }
	
	public DictionaryEntry(String title, String definition, String partOfSpeech, String soundFile) { 
		this.title = title; 
		this.definition = definition;
		this.partOfSpeech = partOfSpeech;
		this.soundFile = soundFile;
	}
}
