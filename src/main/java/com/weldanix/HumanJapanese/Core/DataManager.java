package com.weldanix.HumanJapanese.Core;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteCursor;
import android.database.sqlite.SQLiteCursorDriver;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteQuery;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Class that provides data access operations.
 *
 */
public class DataManager {
	
	/** The name of the database. */
	private static String DATABASE_NAME = "hj";
	
	/** The chapter cache. */
	List<Chapter> chapters;
	
	/** The review cache. */
	List<Review> reviews;
	
	/** The factory. */
	private SQLiteDatabase.CursorFactory factory = new SQLiteDatabase.CursorFactory() {
		public Cursor newCursor(SQLiteDatabase db, SQLiteCursorDriver masterQuery, String editTable, SQLiteQuery query) {
			return new SQLiteCursor(db, masterQuery, editTable, query);
		}		
	};
	
	/** The application context. */
	private Context context;
	
	/** The open helper. */
	private OpenHelper openHelper;
	
	/**
	 * Instantiates a new data manager.
	 *
	 * @param context the application context
	 */
	public DataManager(Context context) {		
		this.context = context;
		// The helper compares version 1 with the stored version on every open; onUpgrade does
		// nothing, so a changed schema is not rebuilt through it.
		openHelper = new OpenHelper(context, DATABASE_NAME, factory, 1);
		
    	// Chapters and reviews are read once, on the calling thread. The first open creates the
    	// database from the bundled scripts.
    	readChapterData();
    	readReviewData();    	
	}
	
	/**
	 * Returns the list of chapters.
	 * 
	 * @return the list of chapters
	 */
	public List<Chapter> getChapters() {
		// The cached list itself is returned, so changes made by a caller are seen by everyone.
		return chapters;
	}
	
	/**
	 * Returns the list of reviews.
	 * 
	 * @return the list of reviews
	 */
	public List<Review> getReviews() {
		return reviews;
	}
	
	/**
	 * Performs lookup into dictionary and returns any matching entries.
	 * 
	 * @param term the search term
	 * @return List object that houses the matching records
	 */
	public List<DictionaryEntry> dictionaryLookup(String term) {
		List<DictionaryEntry> entries = new ArrayList<DictionaryEntry>();
		
		// The trailing % makes this a prefix match: "tab" matches every Entry starting with "tab".
		// The term is bound as an argument, but % or _ typed by the user still act as wildcards.
		term = term + "%";
		// The database is not closed here; the helper keeps it open for reuse.
		SQLiteDatabase db = openHelper.getReadableDatabase();
		
		Cursor cursor = db.query("DictionaryTerm", new String[] {"Title", "Definition", "PartOfSpeech", "SoundFile"}, "Entry like ?",
			new String[] {term}, null, null, "Title asc");
		
		int titleColumn = cursor.getColumnIndex("Title");
		int definitionColumn = cursor.getColumnIndex("Definition");
		int partOfSpeechColumn = cursor.getColumnIndex("PartOfSpeech");
		int soundFileColumn = cursor.getColumnIndex("SoundFile");
		
		while (cursor.moveToNext()) {
			String title = cursor.getString(titleColumn);
			String definition = cursor.getString(definitionColumn);
			String partOfSpeech = cursor.getString(partOfSpeechColumn);
			String soundFile = cursor.getString(soundFileColumn);
			DictionaryEntry entry = new DictionaryEntry(title, definition, partOfSpeech, soundFile);
			entries.add(entry);
		}
		
		cursor.close();
		
		return entries;
	}
	
	/**
	* Populates the in-memory cache of the chapter information.
	*/
	private void readChapterData() {		
		chapters = new ArrayList<Chapter>();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		
		Cursor cursor = db.query("Chapter", new String[] {"Name", "Description", "Length"}, null, null, null, null, null);
		
		int nameColumn = cursor.getColumnIndex("Name");
		int descriptionColumn = cursor.getColumnIndex("Description");
		int lengthColumn = cursor.getColumnIndex("Length");
		
		while (cursor.moveToNext()) {
			String name = cursor.getString(nameColumn);
			String description = cursor.getString(descriptionColumn);
			int length = cursor.getInt(lengthColumn);
			Chapter chapter = new Chapter(name, description, length);
			chapters.add(chapter);
		}
		
		cursor.close();		
	}
	
	/**
	* Populates the in-memory cache of the review information.
	*/
	private void readReviewData() {		
		reviews = new ArrayList<Review>();
		SQLiteDatabase db = openHelper.getReadableDatabase();
		
		Cursor cursor = db.query("Review", new String[] {"Code", "Title", "URL", "JavaScriptToInit", "ShowInIndex"}, 
			null, null, null, null, null);
		
		int codeColumn = cursor.getColumnIndex("Code");
		int titleColumn = cursor.getColumnIndex("Title");
		int urlColumn = cursor.getColumnIndex("URL");
		int javascriptToInitColumn = cursor.getColumnIndex("JavaScriptToInit");
		int showInIndexColumn = cursor.getColumnIndex("ShowInIndex");
		
		while (cursor.moveToNext()) {
			String code = cursor.getString(codeColumn);
			String title = cursor.getString(titleColumn);
			String url = cursor.getString(urlColumn);
			String javascriptToInit = cursor.getString(javascriptToInitColumn);
			// Only the value 1 counts as shown; 0, any other number or null all give false.
			boolean showInIndex = cursor.getInt(showInIndexColumn) == 1 ? true:false;
			Review review = new Review(code, title, url, javascriptToInit, showInIndex);
			reviews.add(review);
		}
		
		cursor.close();		
	}
	
	/**
	 * Customized SQLite open helper implementation responsible for ensuring database is present and up to date.
	 *
	 */
	private class OpenHelper extends SQLiteOpenHelper {

		/**
		 * Instantiates a new customized SQLite open helper.
		 *
		 * @param context the application context
		 * @param name the name of the database
		 * @param factory the factory object used to create cursors
		 * @param version the current version of the database
		 */
		public OpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
			super(context, name, factory, version);
		}

		/* (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
		 */
		@Override
		public void onCreate(SQLiteDatabase db) {				
			setUpDatabase(db);
		}

		/* (non-Javadoc)
		 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
		 */
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
						
		}
		
		/**
		 * Responsible for creating the database tables.
		 *
		 * @param db the database object
		 */
		private void setUpDatabase(SQLiteDatabase db) {			
			// The order matters: old tables are dropped, then created, and only then filled, since
			// the data scripts need the tables.
			executeSqlFromResource(R.raw.droptables, db);
			executeSqlFromResource(R.raw.tables, db);
			executeSqlFromResource(R.raw.chapters, db);
			executeSqlFromResource(R.raw.reviews, db);
			executeSqlFromResource(R.raw.dictionary, db);
			
			// GameState must hold at least one row; on an empty result moveToFirst fails and
			// getInt throws.
			Cursor cursor = db.query("GameState", new String[] {"DatabaseVersion"}, null, null, null, null, null);
			cursor.moveToFirst();
			int version = cursor.getInt(cursor.getColumnIndex("DatabaseVersion"));
			cursor.close();
			// The stored version is taken from the script data rather than the version passed to
			// the helper.
			db.setVersion(version);			
		}
		
		/**
		 * Executes the SQL script specified by the resource ID.
		 *
		 * @param resourceID the resource id
		 * @param db the database object
		 */
		private void executeSqlFromResource(int resourceID, SQLiteDatabase db) {
			
			String sql = readStringFileFromResource(resourceID);
			// One statement per line, split on CRLF: a script with LF-only endings runs as one
			// statement, and a statement spanning lines runs in pieces. Blank lines and lines
			// starting with -- are skipped.
			String[] statements = sql.split("\\r\\n");
			
			for (int i = 0; i < statements.length; i++) {
				statements[i] = statements[i].trim();
				if (statements[i].length() == 0 || statements[i].startsWith("--")) {					
					continue;
				}
				db.execSQL(statements[i]);
			}
		}
		
		/**
		 * Reads in a file from the application resources.
		 *
		 * @param resourceID the resource id
		 * @return the file contents
		 */
		private String readStringFileFromResource(int resourceID) {
			String fileContents = null;
			InputStream is = null;
			
			try {
				is = context.getResources().openRawResource(resourceID);
				int bytesAvailable = is.available();
				byte[] buffer = new byte[bytesAvailable];
				is.read(buffer, 0, bytesAvailable);
				// The bytes are decoded with the platform default charset.
				fileContents = new String(buffer);
			} 
			catch (IOException e) {}
			finally {
				if (is != null)
					try {is.close();} catch (IOException e) {}
			}			
			
			return fileContents;			
		}
	}
}
