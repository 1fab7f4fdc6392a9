package app.ui;

import android.content.Context;
import android.database.Cursor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;

/**
 * Provides access to the application data stored in the local database.
 */
public final class AppData {


	/**
	 * The user that the per-user methods act on. getCurrentUser fills it, and so does
	 * setCurrentUser by calling getCurrentUser. deleteUser clears it when that user is removed,
	 * and recordUserQuestionResponse adds earned points to it. The setting, location, bookmark and
	 * response methods read currentUser.id directly, so they throw NullPointerException while it
	 * is null.
	 */
	public UserInfo currentUser;
	/**
	 * Maps query names such as "GetAllUsers" to SQL text. Every database operation in this class
	 * fetches its statement through getQuery rather than holding SQL inline.
	 */
	SqliteQueryLoader queryProvider;
	/**
	 * Set only by the two-argument constructor. On an instance made with the no-argument
	 * constructor, this field and queryProvider stay null, and any data method throws
	 * NullPointerException.
	 */
	SqliteDatabase database;
	/**
	 * Root directory that holds the database subfolder, where the copied database file and its
	 * version file both live.
	 */
	private String basePath;
	/**
	 * Used by the constructor to read packaged assets and to build the query loader.
	 */
	private Context context;
	private boolean initialized = false;


	/**
	 * Leaves every field at its default, so the database and query loader are null on this
	 * instance.
	 */
	public AppData() {


	}


	/**
	 * Makes sure a current copy of the packaged database exists under basePath, then opens it. The
	 * local copy is replaced when it is absent, or when the number in its version file is lower
	 * than the number in the packaged version file. Errors from the file helpers propagate through
	 * the throws clause, and so does NumberFormatException when a version file does not hold a
	 * plain integer.
	 */
	public AppData(Context context, String basePath) throws Throwable
	{


		this.context = context;
		this.basePath = basePath;
		// The local database and its version file sit under the database subfolder, which is the
		// same relative path the packaged assets use for both.
		String databaseFilePath = new File(basePath, "database/HJI1-d.db").getPath();
		String settingsFilePath = new File(basePath, "database/db-version.txt").getPath();
		String assetSettingFilePath = "database/db-version.txt";
		int assetDatabaseVersion;
		int currentDatabaseVersion;
		boolean databaseExists = FileUtils.exists(databaseFilePath);
		boolean databaseNeedsUpdate = false;

		// Only an existing database is compared with the version of the packaged database.
		if(databaseExists) {
			// A local version file that does not exist counts as version -1. An existing database
			// with no recorded version is therefore replaced whenever the packaged version is 0 or
			// higher.
			currentDatabaseVersion = FileUtils.exists(settingsFilePath) ? Integer.parseInt(
				FileUtils.readText(settingsFilePath)) : -1;
			assetDatabaseVersion = Integer.parseInt(
				FileUtils.readAsset(assetSettingFilePath, context));

			// Example: the local file holds 3 and the package holds 4, so 3 < 4 and the copy is
			// replaced. Equal numbers, or a local number above the packaged one, keep the existing
			// file.
			if(currentDatabaseVersion < assetDatabaseVersion)
				databaseNeedsUpdate = true;
		}

		// The outdated file is removed first. The copy below then runs because databaseNeedsUpdate
		// is true.
		if(databaseNeedsUpdate)
			FileUtils.deleteFile(databaseFilePath);

		// Runs on a first start, when there is no file, and for an outdated file. An up-to-date
		// database skips straight to opening.
		if(!databaseExists || databaseNeedsUpdate) {


			FileUtils.copyAsset("database/HJI1-d.db", databaseFilePath,
				context);

			// The packaged version is read again because assetDatabaseVersion was only assigned on
			// the path where the database already existed. Java's definite-assignment rule does
			// not allow using it on the first-start path.
			assetDatabaseVersion = Integer.parseInt(FileUtils.readAsset(assetSettingFilePath,
				context));
			// Recording the packaged version beside the copy is what sends the next start down the
			// no-update path. Without this file, the next start reads -1 and copies again whenever
			// the packaged number is 0 or more.
			FileUtils.writeText(new File(basePath, "database/db-version.txt").getPath(),
				Integer.toString(assetDatabaseVersion));
		}


		// The query loader and the database are created only after the copy step, so the database
		// opens the file at the path just prepared.
		queryProvider = new SqliteQueryLoader(context);
		database = new SqliteDatabase(new File(basePath, "database/HJI1-d.db").getPath());


	}

	// User-related operations

	public final ArrayList<UserInfo> getAllUsers() {
		// Maps every row of GetAllUsers through queryUsers. The result is an empty list, not null,
		// when there are no users, and currentUser is not changed.
		return queryUsers(queryProvider.getQuery("GetAllUsers"));
	}

	/**
	 * Stores id as the CurrentUserID system setting, then reloads currentUser through
	 * getCurrentUser. Returns false when neither the update nor the insert affects a row. It also
	 * returns false when GetCurrentUser then yields anything other than exactly one row.
	 */
	public final boolean setCurrentUser(int id)
	{

		SqlQuery setCurrentUserUpdateCommand;
		SqlQuery setCurrentUserInsertCommand;

		// Define the bind parameter.
		SqlParameter parameter = database.createParameter("@ID", DataType.Int32);

		// Update the CurrentUserID system setting value.
		parameter.value = String.valueOf(id);
		setCurrentUserUpdateCommand = new SqlQuery(queryProvider.getQuery(
			"SetCurrentUserUpdate"));
		setCurrentUserUpdateCommand.parameters.add(parameter);
		// An update that changes no rows means the setting row is not there yet, so the insert
		// below adds it using the same bound parameter object.
		if(database.update(setCurrentUserUpdateCommand) == 0) {


			// Insert the CurrentUserID system setting value.
			setCurrentUserInsertCommand = new SqlQuery(queryProvider.getQuery(
				"SetCurrentUserInsert"));
			setCurrentUserInsertCommand.parameters.add(parameter);
			// Zero rows from the insert as well means the setting could not be stored. The method
			// returns without touching currentUser.
			if(database.update(setCurrentUserInsertCommand) == 0)
				return false;
		}

		// Return success; getCurrentUser also sets the currentUser field.
		return getCurrentUser() != null;
	}

	/**
	 * Loads the user named by the stored current-user setting. On success it also refreshes the
	 * per-chapter progress held on the cached chapters.
	 */
	public final UserInfo getCurrentUser()
	{

		ArrayList<UserInfo> records;

		// Execute query
		records = queryUsers(queryProvider.getQuery("GetCurrentUser"));
		// Zero rows and several rows both count as no current user: null is returned and the
		// currentUser field keeps its previous value.
		if(1 != records.size())
			return null;

		// Return the current user record
		currentUser = records.get(0);
		// Progress is loaded after the field is assigned, so the cached Chapter objects reflect
		// this user once the call returns.
		loadCurrentUserProgress();
		return currentUser;


	}

	/**
	 * Copies each progress row onto the cached Chapter at the same position: the first row updates
	 * chapters.get(0), the second chapters.get(1), and so on. The rows must therefore come back in
	 * the same order as GetAllChapters. More progress rows than cached chapters ends in
	 * IndexOutOfBoundsException. Chapters past the last row keep whatever unlock values they
	 * already held.
	 */
	final void loadCurrentUserProgress()
	{

		Cursor cursor;
		int progressCounter;
		Chapter progressChapter;

		// Execute query
		if(chapters == null)
			getChapters();
		// No parameters are bound, so which user's progress is returned is decided inside the
		// stored query, not passed in from currentUser.
		cursor = database.rawQuery(queryProvider.getQuery("GetCurrentUserProgress"));
		progressCounter = 0;
		while(cursor.moveToNext()) {


			// Update the progress parameters on the next Chapter object in the list.
			progressChapter = chapters.get(progressCounter++);
			// A NULL unlock time becomes DateFormats.MAX_DATE, and a NULL lock flag makes the
			// chapter locked.
			progressChapter.unlockedDate = cursor.isNull(cursor.getColumnIndex(
				"UnlockedDatetime")) ? DateFormats.MAX_DATE : DateFormats.parseDateTime(
				cursor.getString(cursor.getColumnIndex("UnlockedDatetime")));
			progressChapter.isLocked = cursor.isNull(
				cursor.getColumnIndex("IsLocked")) ? true : cursor.getInt(
				cursor.getColumnIndex("IsLocked")) != 0;
		}
		cursor.close();


	}

	/**
	 * Creates a user, its starting location and its default unlocks in one transaction, and
	 * returns the new ID. It returns -1 when the insert does not affect exactly one row, or when
	 * the identity read is negative. Any exception rolls the transaction back and is rethrown
	 * wrapped in RuntimeException.
	 */
	public final int addUser(String name, String avatarName)
	{

		// Get all chapters before creating a database transction.
		getChapters();

		// Prepare database command.
		SqlQuery addUserCommand = database.createQuery();
		addUserCommand.sql = queryProvider.getQuery("AddUser");
		SqlParameter nameParameter = database.newParameter("@Name", DataType.String);
		SqlParameter avatarParameter = database.newParameter("@AvatarImageFilePath", DataType.String);
		addUserCommand.parameters.add(nameParameter);
		addUserCommand.parameters.add(avatarParameter);

		// Insert related records.
		database.beginTransaction();
		try {
			// Insert user record.
			nameParameter.value = name;
			avatarParameter.value = avatarName;
			// This check sits inside the try block. The exception it raises is caught below, the
			// transaction is rolled back, and the exception is rethrown wrapped.
			if(addUserCommand.database == null)
				throw new RuntimeException(
					"Execute non-query can only be called on a DatabaseCommand object that has been associated with a database.");
			// Exactly one inserted row is required. Zero or several rows both roll back and return
			// -1 rather than throwing.
			if(1 != addUserCommand.database.update(addUserCommand)) {
				database.rollbackTransaction();
				return -1; // Failure
			}

			// Insert user setting records.
			int id = (Integer) database.rawQueryValue(
				queryProvider.getQuery("LastIdentityInserted"));
			// The raw identity value is cast to Integer above, and any other type throws
			// ClassCastException, which the catch turns into a rollback. A negative ID rolls back
			// and returns -1.
			if(id < 0) {
				database.rollbackTransaction();
				return -1; // Failure
			}
			// The new user starts on page 1 of the first cached chapter. This is why getChapters
			// runs before the transaction opens. An empty chapter list would throw
			// IndexOutOfBoundsException here and roll the new user back.
			setCurrentLocation(id, chapters.get(0).id, 1);

			// Set default unlocks.
			insertUserUnlock("NotUsedInThisQuery", id, DateFormats.MIN_DATE,
				"AddUserDefaultUnlockedChapters");
			// Both default-unlock calls pass the same literal code string, bound as @QuizCode, and
			// MIN_DATE as the unlock time; only the query name differs. insertUserUnlock does not
			// check how many rows each statement affects.
			insertUserUnlock("NotUsedInThisQuery", id, DateFormats.MIN_DATE,
				"AddUserDefaultUnlockedQuizzes");

			// Return the resulting user's ID.
			database.commitTransaction();
			// The ID is returned only after the commit. Adding a user does not change currentUser.
			return id;


		} catch(Exception exception) {
			database.rollbackTransaction();

			// The original exception becomes the cause of the RuntimeException, so callers need no
			// checked-exception handling.
			throw new RuntimeException(exception);

		}

	}


	/**
	 * Stores a new name and avatar for the user; the create and edit user screen calls it in edit
	 * mode.
	 */
	public final void updateUser(int id, String name, String avatarName)
	{

		SqlQuery command = database.createQuery();
		command.sql = queryProvider.getQuery("UpdateUser");
		SqlParameter idParameter = database.createParameter("@ID", DataType.Int32);
		SqlParameter nameParameter = database.newParameter("@Name", DataType.String);
		SqlParameter avatarParameter = database.newParameter("@AvatarImageFilePath", DataType.String);
		command.parameters.add(idParameter);
		command.parameters.add(nameParameter);
		command.parameters.add(avatarParameter);
		idParameter.value = String.valueOf(id);
		nameParameter.value = name;
		avatarParameter.value = avatarName;
		// This runs outside any transaction, and the returned row count is not examined, so a
		// statement that changes nothing returns normally.
		command.database.update(command);
	}

	/**
	 * Runs the recycle-bin purge statements and then deletes the user, all in one transaction. It
	 * returns true whenever it returns at all. Failures surface as RuntimeException after a
	 * rollback, never as false.
	 */
	public final boolean deleteUser(int id)
	{

		// UserRecycleBinSize falls back to 5 when the setting is absent or NULL. It throws when
		// the setting is stored with a type other than Int.
		int recycleBinSize = getSystemSetting("UserRecycleBinSize", 5);
		SqlParameter idParameter = database.createParameter("@ID", DataType.Int32);
		SqlParameter recycleBinSizeParameter =
		database.createParameter("@UserRecycleBinSize", DataType.Int32);
		SqlQuery command;

		// Delete the user.
		database.beginTransaction();
		try {


			// Bind parameter values to the database.
			idParameter.value = String.valueOf(id);
			// Both values are set once here. Every purge command below is given these same two
			// parameter objects.
			recycleBinSizeParameter.value = String.valueOf(recycleBinSize);

			// Define commands needed for the operation
			command = new SqlQuery(queryProvider.getQuery("PurgeOldestDeletedUserSetting"));
			command.parameters.add(recycleBinSizeParameter);
			command.parameters.add(idParameter);
			SqlQuery purgeOldestDeletedUserSettingCommand = command;

			command = new SqlQuery(queryProvider.getQuery("PurgeOldestDeletedUserQuiz"));
			command.parameters.add(recycleBinSizeParameter);
			command.parameters.add(idParameter);
			SqlQuery purgeOldestDeletedUserQuizCommand = command;

			command = new SqlQuery(queryProvider.getQuery(
				"PurgeOldestDeletedUserQuestionResponse"));
			command.parameters.add(recycleBinSizeParameter);
			command.parameters.add(idParameter);
			SqlQuery purgeOldestDeletedUserQuestionResponseCommand = command;

			command = new SqlQuery(queryProvider.getQuery(
				"PurgeOldestDeletedUserQuestionMetrics"));
			command.parameters.add(recycleBinSizeParameter);
			command.parameters.add(idParameter);
			SqlQuery purgeOldestDeletedUserQuestionMetricsCommand = command;

			command = new SqlQuery(queryProvider.getQuery("PurgeOldestDeletedUserChapter"));
			command.parameters.add(recycleBinSizeParameter);
			command.parameters.add(idParameter);
			SqlQuery purgeOldestDeletedUserChapterCommand = command;

			command = new SqlQuery(queryProvider.getQuery("PurgeOldestDeletedUserBookmark"));
			command.parameters.add(recycleBinSizeParameter);
			command.parameters.add(idParameter);
			SqlQuery purgeOldestDeletedUserBookmarkCommand = command;

			command = new SqlQuery(queryProvider.getQuery("PurgeOldestDeletedUser"));
			command.parameters.add(recycleBinSizeParameter);
			command.parameters.add(idParameter);
			SqlQuery purgeOldestDeletedUserCommand = command;

			command = new SqlQuery(queryProvider.getQuery("PurgeCurrentUserSystemSetting"));
			command.parameters.add(recycleBinSizeParameter);
			command.parameters.add(idParameter);
			SqlQuery purgeCurrentUserSystemSettingCommand = command;

			// Perform recycle bin purge operation.
			database.update(purgeOldestDeletedUserSettingCommand);
			// The purges run one after another in this fixed order, ending with the current-user
			// system setting, and all before DeleteUser. Because they share one transaction, a
			// failure in any of them undoes the others.
			database.update(purgeOldestDeletedUserQuizCommand);
			database.update(purgeOldestDeletedUserQuestionResponseCommand);
			database.update(purgeOldestDeletedUserQuestionMetricsCommand);
			database.update(purgeOldestDeletedUserChapterCommand);
			database.update(purgeOldestDeletedUserBookmarkCommand);
			database.update(purgeOldestDeletedUserCommand);
			database.update(purgeCurrentUserSystemSettingCommand);

			// Perform delete operation.
			SqlQuery deleteUserCommand = new SqlQuery(queryProvider.getQuery("DeleteUser"));
			// DeleteUser receives only the ID parameter, and its row count is not checked, so a
			// delete that affects no row still commits and returns true.
			deleteUserCommand.parameters.add(idParameter);
			database.update(deleteUserCommand);
			database.commitTransaction();

		} catch(Exception exception) {

			database.rollbackTransaction();

			throw new RuntimeException(exception);

		}

		// Clear the current user if is was the deleted user's account.
		if(currentUser != null && id == currentUser.id)
			currentUser = null;

		// Return success
		return true;

	}

	/**
	 * Maps every row to a UserInfo. An empty result yields an empty list, never null. The
	 * AvatarImageFilePath column fills avatarName and ExperiencePoints fills experiencePoints.
	 */
	final ArrayList<UserInfo> queryUsers(String commandText)
	{

		Cursor cursor;
		ArrayList<UserInfo> records;
		UserInfo record;

		// Execute query
		cursor = database.rawQuery(commandText);
		records = new ArrayList<UserInfo>();
		while(cursor.moveToNext()) {

			// Read the user record.
			record = new UserInfo();
			// Columns are looked up by name on each row, so the query may return them in any
			// order, but it must include all four names.
			record.id = cursor.getInt(cursor.getColumnIndex("ID"));
			record.name = cursor.getString(cursor.getColumnIndex("Name"));
			record.avatarName = cursor.getString(cursor.getColumnIndex("AvatarImageFilePath"));
			record.experiencePoints = cursor.getInt(cursor.getColumnIndex("ExperiencePoints"));
			records.add(record);
		}
		cursor.close();

		// Return the records.
		return records;

	}

	// User settings

	public final int getCurrentUserSetting(String settingCode)
	{

		// Reads an integer setting for the current user in two steps: first the stored data type,
		// then the value. An absent or NULL result in either step gives 1. A stored type other
		// than Int throws. The value text goes through Integer.parseInt, so non-numeric text
		// throws NumberFormatException.
		SqlQuery dataTypeQuery;
		Object result;
		SqlQuery getCurrentUserSettingQuery;

		// Define the bind parameters.
		SqlParameter userIdParameter = database.createParameter("@UserID", DataType.Int32);
		SqlParameter codeParameter = database.createParameter("@Code", DataType.String);

		// Get the setting's data type.
		userIdParameter.value = String.valueOf(currentUser.id);
		// Both queries are given the same two parameter objects, so the user ID and code bound
		// here apply to the type lookup and the value lookup alike.
		codeParameter.value = settingCode;
		dataTypeQuery = new SqlQuery(queryProvider.getQuery("GetCurrentUserSettingDataType"));
		dataTypeQuery.parameters.add(userIdParameter);
		dataTypeQuery.parameters.add(codeParameter);
		result = database.queryValue(dataTypeQuery);
		if(result == null) // doesn't exist, so just return the default value
			return 1;
		// Besides a Java null, a result identical to DataType.Null also counts as unset.
		if(DataType.Null == result) // wasn't set, so just return the default value
			return 1;
		// Example: a stored type of " int " passes after trimming and a case-insensitive compare,
		// while "String" throws.
		if(!result.toString().trim().equalsIgnoreCase("Int"))
			throw new RuntimeException("Type mismatch:  Attempted to retrieve a non-integer current user setting using the integer access method.");

		// Read the value of the current user setting.
		getCurrentUserSettingQuery = new SqlQuery(queryProvider.getQuery("GetCurrentUserSetting"));
		getCurrentUserSettingQuery.parameters.add(userIdParameter);
		getCurrentUserSettingQuery.parameters.add(codeParameter);
		// The value is cast to String before parsing, so a non-String result throws
		// ClassCastException.
		result = database.queryValue(getCurrentUserSettingQuery);
		if(result == null) // doesn't exist, so just return the default value
			return 1;
		if(DataType.Null == result) // wasn't set, so just return the default value
			return 1;

		// Return the setting's value.
		return Integer.parseInt((String) result);
	}

	/**
	 * Writes the value as decimal text tagged with data type Int, which is the form
	 * getCurrentUserSetting accepts. Whether an existing row is replaced or a new one added
	 * depends on the SetCurrentUserSetting statement.
	 */
	public final void setCurrentUserSetting(String settingCode, int value)
	{

		SqlQuery command;

		// Define the command and bind parameters.
		command = database.createQuery();
		command.sql = queryProvider.getQuery("SetCurrentUserSetting");
		SqlParameter userIdParameter = database.createParameter("@UserID", DataType.Int32);
		SqlParameter codeParameter = database.newParameter("@Code", DataType.String);
		SqlParameter dataTypeParameter = database.newParameter("@DataType", DataType.String);
		SqlParameter valueParameter = database.newParameter("@Value", DataType.String);
		command.parameters.add(userIdParameter);
		command.parameters.add(codeParameter);
		command.parameters.add(dataTypeParameter);
		command.parameters.add(valueParameter);

		// Update the record in the current user settings table.
		userIdParameter.value = String.valueOf(currentUser.id);
		codeParameter.value = settingCode;
		dataTypeParameter.value = "Int";
		valueParameter.value = Integer.toString(value);
		if(command.database == null)
			throw new RuntimeException(
				"Execute non-query can only be called on a DatabaseCommand object that has been associated with a database.");
		// The row count is not examined, so a statement that changes nothing returns normally.
		command.database.update(command);

	}

	// System settings.

	public final int getSystemSetting(String settingCode, int defaultValue)
	{

		// Follows the same two-step lookup as getCurrentUserSetting, keyed by code alone, with the
		// caller's defaultValue in place of the fixed 1. Example:
		// getSystemSetting("TopMostMissedResponseQueueSize", 8) returns 8 when no such row exists
		// or when either query yields NULL.
		SqlQuery dataTypeCommand;
		SqlQuery getSystemSettingCommand;
		Object result;

		// Define the bind parameters.
		SqlParameter codeParameter = database.createParameter("@Code", DataType.String);

		// Get the setting's data type.
		codeParameter.value = settingCode;
		dataTypeCommand = new SqlQuery(queryProvider.getQuery("GetSystemSettingDataType"));
		dataTypeCommand.parameters.add(codeParameter);
		result = database.queryValue(dataTypeCommand);
		if(result == null) // doesn't exist, so just return the default value
			return defaultValue;
		if(DataType.Null == result) // wasn't set, so just return the default value
			return defaultValue;
		// A stored type other than Int throws instead of returning the default.
		if(!result.toString().trim().equalsIgnoreCase("Int"))
			throw new RuntimeException("Type mismatch:  Attempted to retrieve a non-integer system setting using the integer access method.");

		// Read the value of the system setting.
		getSystemSettingCommand = new SqlQuery(queryProvider.getQuery("GetSystemSetting"));
		getSystemSettingCommand.parameters.add(codeParameter);
		result = database.queryValue(getSystemSettingCommand);
		if(result == null) // doesn't exist, so just return the default value
			return defaultValue;
		if(DataType.Null == result) // wasn't set, so just return the default value
			return defaultValue;

		// Return the setting's value.
		return Integer.parseInt((String) result);
	}

	/**
	 * Works like setCurrentUserSetting but without a user. The type is fixed to Int and the value
	 * stored as Integer.toString text, so getSystemSetting can read it back.
	 */
	public final void setSystemSetting(String settingCode, int value)
	{

		SqlQuery command;

		// Define the command and bind parameters.
		command = database.createQuery();
		command.sql = queryProvider.getQuery("SetSystemSetting");
		SqlParameter codeParameter = database.newParameter("@Code", DataType.String);
		SqlParameter dataTypeParameter = database.newParameter("@DataType", DataType.String);
		SqlParameter valueParameter = database.newParameter("@Value", DataType.String);
		command.parameters.add(codeParameter);
		command.parameters.add(dataTypeParameter);
		command.parameters.add(valueParameter);

		// Update the record in the system settings table.
		codeParameter.value = settingCode;
		dataTypeParameter.value = "Int";
		valueParameter.value = Integer.toString(value);
		if(command.database == null)
			throw new RuntimeException(
				"Execute non-query can only be called on a DatabaseCommand object that has been associated with a database.");
		command.database.update(command);

	}

	// Cached chapter data

	private ArrayList<Chapter> chapters;


	/**
	 * Reads GetAllChapters only on the first call. Later calls return the same list object without
	 * querying. Rows added to the database afterwards are not seen, and changes made to the
	 * returned Chapter objects, such as the progress set by loadCurrentUserProgress, are visible
	 * to every caller.
	 */
	public final ArrayList<Chapter> getChapters()
	{

		Cursor cursor;
		Chapter record;

		// Read from the cache if the data has already been read.
		if(chapters != null)
			return chapters;

		// Execute query.
		chapters = new ArrayList<Chapter>();
		// The list keeps the row order of GetAllChapters. loadCurrentUserProgress pairs progress
		// rows by this order, and addUser and getCurrentLocation take the first entry as the
		// default chapter.
		cursor = database.rawQuery(queryProvider.getQuery("GetAllChapters"));
		while(cursor.moveToNext()) {

			// Read the chapter record.
			record = new Chapter();
			record.id = cursor.getInt(cursor.getColumnIndex("ID"));
			record.order = cursor.getInt(cursor.getColumnIndex("Order"));
			record.name = cursor.getString(cursor.getColumnIndex("Name"));
			record.length = cursor.getInt(cursor.getColumnIndex("Length"));
			record.publishOutputPrefix = cursor.getString(
				cursor.getColumnIndex("PublishOutputPrefix"));
			record.markupFilename = cursor.getString(
				cursor.getColumnIndex("MarkupFilename"));
			// Integer flags become booleans by comparing with zero, so any non-zero value means
			// true.
			record.isUnlockedByDefault = cursor.getInt(
				cursor.getColumnIndex("IsUnlockedByDefault")) != 0;
			record.showInVocabQuizConfiguration = cursor.getInt(
				cursor.getColumnIndex("ShowInVocabQuizConfiguration")) != 0;
			record.showInConjugationQuizConfiguration =
			cursor.getInt(cursor.getColumnIndex("ShowInConjugationQuizConfiguration")) != 0;
			record.showInKanjiFlashCardConfiguration =
			cursor.getInt(cursor.getColumnIndex("ShowInKanjiFlashCardConfiguration")) != 0;
			record.showInKanjiStrokeOrderConfiguration =
			cursor.getInt(cursor.getColumnIndex("ShowInKanjiStrokeOrderConfiguration")) != 0;
			record.showInKanjiWritingPracticeConfiguration =
			cursor.getInt(cursor.getColumnIndex("ShowInKanjiWritingPracticeConfiguration")) != 0;
			chapters.add(record);
		}
		cursor.close();

		// Return the chapters.
		return chapters;

	}

	// Current user setting.  These non-bound properties are provided for convenience.

	public final PageLocation getCurrentLocation()
	{

		// Reads the stored chapter ID and page number for the current user, falling back to the
		// first cached chapter and page 1. The fallback reads the chapters field directly. The
		// cache must therefore already be loaded, by getChapters or by getCurrentUser, or an
		// absent setting throws NullPointerException.
		PageLocation location;
		SqlQuery getCurrentLocationCommand;
		Object result;

		location = new PageLocation();

		// Get the chapter ID.
		SqlParameter userIdParameter = database.createParameter("@UserID", DataType.Int32);
		SqlParameter codeParameter = database.newParameter("@Code", DataType.String);
		userIdParameter.value = String.valueOf(currentUser.id);
		codeParameter.value = "ChapterID";
		getCurrentLocationCommand = new SqlQuery(queryProvider.getQuery("GetCurrentLocation"));
		getCurrentLocationCommand.parameters.add(userIdParameter);
		getCurrentLocationCommand.parameters.add(codeParameter);
		result = database.queryValue(getCurrentLocationCommand);
		// Example: with no ChapterID value the result is chapters.get(0).id, and a stored "12"
		// gives 12. Stored values must be strings holding integers.
		location.chapterId = result == null ? chapters.get(0).id :
		DataType.Null == result ? chapters.get(0).id :
		Integer.parseInt((String) result); // default to the first chapter

		// Get the page number.
		codeParameter.value = "PageNumber";
		// The same command runs a second time with only the code parameter changed, so the user ID
		// bound above still applies.
		result = database.queryValue(getCurrentLocationCommand);
		location.page = result == null ? 1 : DataType.Null == result ? 1 :
		Integer.parseInt((String) result); // default to page 1

		// Return the current location.
		return location;
	}

	/**
	 * Writes chapter and page for the given user in one statement, with no transaction of its own
	 * and no row-count check. The userId argument is used rather than currentUser, which lets
	 * addUser set the location of a user that is not yet current. The getChapters call only fills
	 * the cache; the update does not read it.
	 */
	public final void setCurrentLocation(int userId, int chapterId, int pageNumber)
	{

		// Make sure the chapters are loaded.
		getChapters();

		// Set the location.
		SqlParameter userIdParameter = database.createParameter("@UserID", DataType.Int32);
		SqlParameter chapterIdParameter = database.createParameter("@ChapterID", DataType.Int32);
		SqlParameter pageNumberParameter = database.createParameter("@PageNumber", DataType.Int32);

		// Bind the parameter values.
		userIdParameter.value = String.valueOf(userId);
		chapterIdParameter.value = String.valueOf(chapterId);
		pageNumberParameter.value = String.valueOf(pageNumber);
		SqlQuery setCurrentLocationCommand = new SqlQuery(queryProvider.getQuery(
			"SetCurrentLocationChapterAndPage"));
		setCurrentLocationCommand.parameters.add(userIdParameter);
		setCurrentLocationCommand.parameters.add(chapterIdParameter);
		setCurrentLocationCommand.parameters.add(pageNumberParameter);
		database.update(setCurrentLocationCommand);


	}

	// Quiz operations

	public final ArrayList<Quiz> getQuizzes() {
		// Execute the query and return the results;
		ArrayList<Quiz> quizzes = new ArrayList<Quiz>();
		// Builds one Quiz per row of GetQuizzes with @Code bound to null. getQuiz runs the same
		// statement with a real code. The configuration field is not filled here, unlike in
		// getQuiz.
		SqlQuery command = new SqlQuery(queryProvider.getQuery("GetQuizzes"));
		SqlParameter parameter = database.newParameter("@Code", DataType.String);
		command.parameters.add(parameter);
		parameter.value = null;
		Cursor cursor = database.rawQuery(command);
		while(cursor.moveToNext()) {


			// Create the quiz object.
			Quiz quiz = new Quiz();
			// Code is trimmed but Name is not, and a NULL Code would throw NullPointerException at
			// trim.
			quiz.code = cursor.getString(cursor.getColumnIndex("Code")).trim();
			quiz.type = QuizType.fromString(cursor.getString(cursor.getColumnIndex("QuizTypeCode")));
			// QuizConfigCode keeps NULL as null and is otherwise trimmed the same way as Code.
			quiz.configurationCode = cursor.isNull(
				cursor.getColumnIndex("QuizConfigCode")) ? null : cursor.getString(
				cursor.getColumnIndex("QuizConfigCode")).trim();
			quiz.name = cursor.getString(cursor.getColumnIndex("Name"));
			quiz.subtitle = cursor.isNull(
				cursor.getColumnIndex("Subtitle")) ? null : cursor.getString(
				cursor.getColumnIndex("Subtitle"));
			quiz.isUnlockedByDefault = cursor.getInt(
				cursor.getColumnIndex("IsUnlockedByDefault")) != 0;
			quiz.showInMenus = cursor.getInt(cursor.getColumnIndex("ShowInMenus")) != 0;
			// MAX_DATE marks the absence of a date, and NULL star counts become -1.
			quiz.firstPassedDate = cursor.isNull(
				cursor.getColumnIndex("FirstPassedDatetime")) ? DateFormats.MAX_DATE :
			DateFormats.parseDateTime(
				cursor.getString(cursor.getColumnIndex("FirstPassedDatetime")));
			quiz.mostRecentNumberOfStars = cursor.isNull(cursor.getColumnIndex(
				"MostRecentNumberOfStars")) ? -1 : cursor.getInt(
				cursor.getColumnIndex("MostRecentNumberOfStars"));
			quiz.maxNumberOfStars = cursor.isNull(cursor.getColumnIndex(
				"MaxNumberOfStars")) ? -1 : cursor.getInt(
				cursor.getColumnIndex("MaxNumberOfStars"));
			quiz.unlockedDate = cursor.isNull(
				cursor.getColumnIndex("UnlockedDatetime")) ? DateFormats.MAX_DATE :
			DateFormats.parseDateTime(
				cursor.getString(cursor.getColumnIndex("UnlockedDatetime")));
			// A NULL lock flag counts as locked, the same rule loadCurrentUserProgress applies to
			// chapters.
			quiz.isLocked = cursor.isNull(
				cursor.getColumnIndex("IsLocked")) ? true : cursor.getInt(
				cursor.getColumnIndex("IsLocked")) != 0;
			quiz.isFreestyle = cursor.getInt(cursor.getColumnIndex("IsFreestyle")) != 0;
			// Cleared first so the field stays null when the column lookup below throws.
			quiz.other = null;
			// Result sets without an "Other" column leave other null instead of failing.
			try {
				int otherOrdinal = cursor.getColumnIndex("Other");
				quiz.other = cursor.isNull(otherOrdinal) ? null : cursor.getString(otherOrdinal);

			} catch(IndexOutOfBoundsException exception) {
				// column does not exist
			}

			// Add the quiz to the list of results.
			quizzes.add(quiz);
		}
		cursor.close();
		return quizzes;

	}

	/**
	 * Looks up one quiz by code, reads only the first returned row, and attaches its
	 * configuration. Returns null for an unknown code, and a null or blank code throws. A quiz
	 * whose QuizConfigCode is NULL passes null on to getQuizConfiguration, which throws.
	 */
	public final Quiz getQuiz(String quizCode) {
		// Validate parameters.
		if(quizCode == null)
			throw new RuntimeException("The quiz code parameter must not be null.");
		if(quizCode == null || quizCode.trim().length() == 0)
			throw new RuntimeException(
				"A non-whitespace quiz code value must be specified.");

		// Execute the query and return the results;
		SqlQuery command = new SqlQuery(queryProvider.getQuery("GetQuizzes"));
		SqlParameter parameter = database.newParameter("@Code", DataType.String);
		command.parameters.add(parameter);
		parameter.value = quizCode;
		Cursor cursor = database.rawQuery(command);
		// The cursor is closed here before the early return, as well as after mapping below.
		if(!cursor.moveToNext()) {
			cursor.close();
			return null; // the quiz does not exist in the database.
		}

		// Create the quiz object.
		Quiz quiz = new Quiz();
		// The row mapping repeats the one in getQuizzes field for field. A change to one copy must
		// also be made in the other for both methods to return the same values.
		quiz.code = cursor.getString(cursor.getColumnIndex("Code")).trim();
		quiz.type = QuizType.fromString(cursor.getString(cursor.getColumnIndex("QuizTypeCode")));
		quiz.configurationCode = cursor.isNull(
			cursor.getColumnIndex("QuizConfigCode")) ? null : cursor.getString(
			cursor.getColumnIndex("QuizConfigCode")).trim();
		quiz.name = cursor.getString(cursor.getColumnIndex("Name"));
		quiz.subtitle = cursor.isNull(
			cursor.getColumnIndex("Subtitle")) ? null : cursor.getString(
			cursor.getColumnIndex("Subtitle"));
		quiz.isUnlockedByDefault = cursor.getInt(
			cursor.getColumnIndex("IsUnlockedByDefault")) != 0;
		quiz.showInMenus = cursor.getInt(cursor.getColumnIndex("ShowInMenus")) != 0;
		quiz.firstPassedDate = cursor.isNull(
			cursor.getColumnIndex("FirstPassedDatetime")) ? DateFormats.MAX_DATE :
		DateFormats.parseDateTime(cursor.getString(cursor.getColumnIndex("FirstPassedDatetime")));
		quiz.mostRecentNumberOfStars = cursor.isNull(cursor.getColumnIndex(
			"MostRecentNumberOfStars")) ? -1 : cursor.getInt(
			cursor.getColumnIndex("MostRecentNumberOfStars"));
		quiz.maxNumberOfStars = cursor.isNull(cursor.getColumnIndex(
			"MaxNumberOfStars")) ? -1 : cursor.getInt(
			cursor.getColumnIndex("MaxNumberOfStars"));
		quiz.unlockedDate = cursor.isNull(
			cursor.getColumnIndex("UnlockedDatetime")) ? DateFormats.MAX_DATE :
		DateFormats.parseDateTime(cursor.getString(cursor.getColumnIndex("UnlockedDatetime")));
		quiz.isLocked = cursor.isNull(
			cursor.getColumnIndex("IsLocked")) ? true : cursor.getInt(
			cursor.getColumnIndex("IsLocked")) != 0;
		quiz.isFreestyle = cursor.getInt(cursor.getColumnIndex("IsFreestyle")) != 0;
		quiz.other = null;
		try {
			int otherOrdinal = cursor.getColumnIndex("Other");
			quiz.other = cursor.isNull(otherOrdinal) ? null : cursor.getString(otherOrdinal);

		} catch(IndexOutOfBoundsException exception) {
			// column does not exist
		}
		// The cursor is closed before getQuizConfiguration runs its own queries.
		cursor.close();

		// Read all the chapter configuration data for the quiz as a nested object.
		quiz.configuration = getQuizConfiguration(quiz.configurationCode);

		// Return the quiz object.
		return quiz;
	}

	/**
	 * Returns null when the code matches nothing. For conjugation quizzes it also loads the
	 * property, category and form lists. IncludePreviousChapters fills includePreviousChapters and
	 * TopMissedMode fills topMissedMode, and NULL reads as false for both.
	 */
	public final QuizConfiguration getQuizConfiguration(String quizConfigCode) {
		// Validate parameters.
		if(quizConfigCode == null)
			throw new RuntimeException("The quiz configuration code parameter must not be null.");
		// After the null check, a code that is empty or only whitespace also throws. For example,
		// "  " trims to length 0.
		if(quizConfigCode == null || quizConfigCode.trim().length() == 0)
			throw new RuntimeException(
				"A non-whitespace quiz configuration code value must be specified.");

		// Get the quiz configuration data.
		QuizConfiguration quizConfiguration = null;
		SqlParameter parameter = database.newParameter("@Code", DataType.String);
		parameter.value = quizConfigCode;
		SqlQuery command = new SqlQuery(queryProvider.getQuery("GetQuizConfiguration"));
		command.parameters.add(parameter);
		Cursor cursor = database.rawQuery(command);
		if(!cursor.moveToNext()) {
			cursor.close();
			return null;
		}
		// The quiz type is read before the cursor is closed because it decides below whether the
		// conjugation lists are loaded.
		QuizType type = QuizType.fromString(cursor.getString(cursor.getColumnIndex("QuizTypeCode")));
		quizConfiguration = new QuizConfiguration();
		quizConfiguration.chapterId = cursor.getInt(cursor.getColumnIndex("ChapterID"));
		quizConfiguration.code = cursor.getString(cursor.getColumnIndex("Code"));
		quizConfiguration.includePreviousChapters = cursor.isNull(
			cursor.getColumnIndex("IncludePreviousChapters")) ? false : cursor.getInt(
			cursor.getColumnIndex("IncludePreviousChapters")) != 0;
		quizConfiguration.topMissedMode = cursor.isNull(
			cursor.getColumnIndex("TopMissedMode")) ? false : cursor.getInt(
			cursor.getColumnIndex("TopMissedMode")) != 0;
		// A NULL start form becomes WordForm.Unspecified. For non-conjugation types, the property,
		// category and form lists are not assigned here.
		quizConfiguration.startForm = cursor.isNull(
			cursor.getColumnIndex("StartFormCode")) ? WordForm.Unspecified :
		WordForm.fromName(cursor.getString(cursor.getColumnIndex("StartFormCode")));
		cursor.close();

		// Read the additional configuration data for the conjugation quiz type.
		if(QuizType.Conjugation == type)
			loadConjugationQuizProperties(quizConfiguration, quizConfigCode);

		// Return the quiz configuration object.
		return quizConfiguration;
	}

	private void loadConjugationQuizProperties(
		QuizConfiguration quizConfiguration, String quizConfigCode) {
		// Initialize the quiz configuration object.
		quizConfiguration.properties = new ArrayList<VerbProperty>();
		quizConfiguration.categories = new ArrayList<VerbGroup>();
		quizConfiguration.forms = new ArrayList<WordForm>();

		// Read the conjugation quiz configuration properties.
		SqlParameter parameter = database.createParameter("@Code", DataType.String);
		parameter.value = quizConfigCode;
		SqlQuery command = new SqlQuery(queryProvider.getQuery(
			"GetConjugationQuizConfigurationProperties"));
		command.parameters.add(parameter);
		Cursor cursor = database.rawQuery(command);
		while(cursor.moveToNext())
			quizConfiguration.properties.add(
				VerbProperty.fromName(cursor.getString(cursor.getColumnIndex("VerbPropertyCode"))));
		cursor.close();
		// The previous cursor is closed before the command runs again with new SQL. The bound code
		// carries over unchanged.
		command.sql = queryProvider.getQuery("GetConjugationQuizConfigurationCategories");
		cursor = database.rawQuery(command);
		while(cursor.moveToNext())
			quizConfiguration.categories.add(
				VerbGroup.fromName(cursor.getString(cursor.getColumnIndex("VerbCategoryCode"))));
		cursor.close();
		command.sql = queryProvider.getQuery("GetConjugationQuizConfigurationForms");
		cursor = database.rawQuery(command);
		while(cursor.moveToNext())
			quizConfiguration.forms.add(
				WordForm.fromName(cursor.getString(cursor.getColumnIndex("VerbFormCode"))));
		cursor.close();

	}

	/**
	 * Builds up to 10 questions for the quiz, each with its answers. Conjugation quizzes go
	 * through a separate path. The selection fragment is pasted into the randomising template in
	 * place of the {GetQuizQuestionSelectionQueryFragment} placeholder. Both quizType and
	 * quizConfiguration are checked before use.
	 */
	public final ArrayList<QuizQuestion> getQuizQuestions(QuizType quizType, QuizConfiguration quizConfiguration) {
		// Validate parameters.
		if(QuizType.Unspecified == quizType)
			throw new RuntimeException(
				"The value of the quizType parameter must not be QuizType.Unspecified.");
		if(quizConfiguration == null)
			throw new RuntimeException(
				"The quizConfiguration reference parameter must not be null.");

		// Prepare to load the quiz questions.
		ArrayList<QuizQuestion> questions = new ArrayList<QuizQuestion>();
		// Conjugation returns before any of the statements below are prepared. Its question query
		// takes a configuration code instead of a chapter and flags.
		if(QuizType.Conjugation == quizType)
			return getConjugationQuizQuestions(quizConfiguration);
		String queryTemplate;
		String queryFragment;
		switch(quizType) {


		case Vocab:
			queryFragment =
			queryProvider.getQuery("GetVocabularyQuizQuestionSelectionQueryFragment");
			queryTemplate = queryProvider.getQuery("GetQuizQuestionOrderRandomizationTemplate");
			break;
		default:
			queryFragment = queryProvider.getQuery("GetQuizQuestionSelectionQueryFragment");
			queryTemplate = queryProvider.getQuery("GetQuizQuestionOrderRandomizationTemplate");
			break;

		}
		// Vocab and every other non-conjugation type share this template and differ only in the
		// fragment. String.replace swaps every occurrence, so a placeholder written twice would
		// receive the fragment twice.
		String query = queryTemplate.replace("{GetQuizQuestionSelectionQueryFragment}", queryFragment);
		SqlQuery questionQuery = database.createQuery();
		questionQuery.sql = query;
		// All five question parameters are bound as strings further down: the count as "10", the
		// type as the enum name, the chapter ID as decimal text, and the two flags as "1" or "0".
		SqlParameter countParameter = database.createParameter("@Number", DataType.Int32);
		SqlParameter typeParameter = database.newParameter("@QuizTypeCode", DataType.String);
		SqlParameter chapterIdParameter =
		database.createParameter("@PertainsToChapterID", DataType.Int32);
		SqlParameter includePreviousParameter =
		database.createParameter("@IncludePreviousChapters", DataType.Boolean);
		SqlParameter topMissedModeParameter =
		database.createParameter("@TopMissedMode", DataType.Boolean);
		questionQuery.parameters.add(countParameter);
		questionQuery.parameters.add(typeParameter);
		questionQuery.parameters.add(chapterIdParameter);
		questionQuery.parameters.add(includePreviousParameter);
		questionQuery.parameters.add(topMissedModeParameter);

		// Prepare to load the question answers.
		SqlQuery answerQuery = database.createQuery();
		// Vocab reads answers from its own statement, and every other non-conjugation type uses
		// GetQuizQuestionAnswers. Both are given the chapter, the include-previous flag and the
		// question ID.
		switch(quizType) {


		case Vocab:
			answerQuery.sql = queryProvider.getQuery("GetVocabularyQuizQuestionAnswers");
			break;
		default:
			answerQuery.sql = queryProvider.getQuery("GetQuizQuestionAnswers");
			break;

		}
		SqlParameter answerChapterParameter =
		database.createParameter("@PertainsToChapterID", DataType.Int32);
		SqlParameter answerIncludePreviousParameter =
		database.createParameter("@IncludePreviousChapters", DataType.Boolean);
		SqlParameter answerQuestionParameter = database.createParameter("@QuestionID", DataType.Int32);
		answerQuery.parameters.add(answerChapterParameter);
		answerQuery.parameters.add(answerIncludePreviousParameter);
		answerQuery.parameters.add(answerQuestionParameter);

		// Execute the load the quiz questions for this quiz.
		Cursor cursor;
		// Ten rows are requested here, and restrictQuestionSet trims to ten again below. That trim
		// only removes rows when the query returns more than were requested.
		countParameter.value = "10";
		typeParameter.value = quizType.name();
		chapterIdParameter.value = String.valueOf(quizConfiguration.chapterId);
		includePreviousParameter.value = quizConfiguration.includePreviousChapters ? "1" : "0";
		topMissedModeParameter.value = quizConfiguration.topMissedMode ? "1" : "0";
		if(questionQuery.database == null)
			throw new RuntimeException(
				"Execute query can only be called on a DatabaseCommand object that has been associated with a database.");
		cursor = questionQuery.database.rawQuery(questionQuery);
		while(cursor.moveToNext()) {


			// Read the question data.
			QuizQuestion question = new QuizQuestion();
			question.id = cursor.getInt(cursor.getColumnIndex("ID"));
			question.prompt = cursor.isNull(cursor.getColumnIndex("Prompt")) ? null :
			cursor.getString(cursor.getColumnIndex("Prompt"));
			question.questionText =
			cursor.isNull(cursor.getColumnIndex("QuestionText")) ? null :
			cursor.getString(cursor.getColumnIndex("QuestionText"));
			question.imagePath = cursor.isNull(cursor.getColumnIndex("QuestionImagePath")) ? null :
			cursor.getString(cursor.getColumnIndex("QuestionImagePath"));
			question.soundPath = cursor.isNull(cursor.getColumnIndex("QuestionSoundPath")) ? null :
			cursor.getString(cursor.getColumnIndex("QuestionSoundPath"));
			question.helpText = cursor.isNull(cursor.getColumnIndex("HelpText")) ? null :
			cursor.getString(cursor.getColumnIndex("HelpText"));
			question.meaning = cursor.isNull(cursor.getColumnIndex("Meaning")) ? null :
			cursor.getString(cursor.getColumnIndex("Meaning"));
			question.category = cursor.isNull(cursor.getColumnIndex("Category")) ? VerbGroup.NotApplicable :
			VerbGroup.fromName(cursor.getString(cursor.getColumnIndex("Category")));
			question.answers = new ArrayList<QuizAnswer>();
			question.fromVerbForm = cursor.isNull(cursor.getColumnIndex("FromVerbForm")) ?
			WordForm.NotApplicable :
			WordForm.fromName(cursor.getString(cursor.getColumnIndex("FromVerbFormCode")));
			question.targetVerbForm = cursor.isNull(cursor.getColumnIndex("TargetVerbForm")) ?
			WordForm.NotApplicable :
			WordForm.fromName(cursor.getString(cursor.getColumnIndex("TargetVerbFormCode")));
			question.onReadings = null; // Reference is dependent upon quiz type.
			question.kunReadings = null; // Reference is dependent upon quiz type.
			// kanjiId holds the kanji ID, and Integer.MIN_VALUE when there is none. The
			// stroke-order branch below binds it as @KanjiID.
			question.kanjiId = cursor.isNull(cursor.getColumnIndex("KanjiID")) ? Integer.MIN_VALUE :
			cursor.getInt(cursor.getColumnIndex("KanjiID"));
			question.totalExperiencePointsEarned = cursor.isNull(
				cursor.getColumnIndex("TotalExperiencePointsEarned")) ? 0 : cursor.getInt(
				cursor.getColumnIndex("TotalExperiencePointsEarned"));
			question.consecutiveCorrectCount = cursor.isNull(
				cursor.getColumnIndex("ConsecutiveCorrectCount")) ? 0 : cursor.getInt(
				cursor.getColumnIndex("ConsecutiveCorrectCount"));
			question.maxConsecutiveCorrectCount = cursor.isNull(cursor.getColumnIndex(
				"MaxConsecutiveCorrectCount")) ? 0 : cursor.getInt(
				cursor.getColumnIndex("MaxConsecutiveCorrectCount"));
			question.overallCorrectCount = cursor.isNull(
				cursor.getColumnIndex("OverallCorrectCount")) ? 0 : cursor.getInt(
				cursor.getColumnIndex("OverallCorrectCount"));
			question.overallIncorrectCount = cursor.isNull(
				cursor.getColumnIndex("OverallIncorrectCount")) ? 0 : cursor.getInt(
				cursor.getColumnIndex("OverallIncorrectCount"));
			question.whenLastAnswered = cursor.isNull(
				cursor.getColumnIndex("WhenLastAnswered")) ? DateFormats.MAX_DATE :
			DateFormats.parseDateTime(
				cursor.getString(cursor.getColumnIndex("WhenLastAnswered")));
			question.whenLastAnsweredCorrectly = cursor.isNull(
				cursor.getColumnIndex("WhenLastAnsweredCorrectly")) ? DateFormats.MAX_DATE :
			DateFormats.parseDateTime(
				cursor.getString(cursor.getColumnIndex("WhenLastAnsweredCorrectly")));
			question.whenLastAnsweredIncorrectly = cursor.isNull(
				cursor.getColumnIndex("WhenLastAnsweredIncorrectly")) ? DateFormats.MAX_DATE :
			DateFormats.parseDateTime(
				cursor.getString(cursor.getColumnIndex("WhenLastAnsweredIncorrectly")));
			question.isQuizChapter = cursor.isNull(
				cursor.getColumnIndex("QuizChapterInd")) ? false : cursor.getInt(
				cursor.getColumnIndex("QuizChapterInd")) != 0;

			// Add the new quiz question to the collection of thisQuiz questions.
			questions.add(question);


		}
		// The question list is trimmed before any answers are read, so at most ten answer queries
		// run.
		cursor.close();

		// Restrict the question set.
		restrictQuestionSet(questions);

		// Load the question answers.
		answerChapterParameter.value = String.valueOf(quizConfiguration.chapterId);
		// The answer parameters that stay the same for every question are bound once, outside the
		// loop. Only the question ID changes on each pass.
		answerIncludePreviousParameter.value = quizConfiguration.includePreviousChapters ? "1" : "0";
		for(QuizQuestion question : questions) {
			answerQuestionParameter.value = String.valueOf(question.id);

			if(answerQuery.database == null)
				throw new RuntimeException(
					"Execute query can only be called on a DatabaseCommand object that has been associated with a database.");
			cursor = answerQuery.database.rawQuery(answerQuery);
			while(cursor.moveToNext()) {


				QuizAnswer answer = new QuizAnswer();
				answer.text = cursor.getString(cursor.getColumnIndex("AnswerText"));
				answer.isCorrect = cursor.getInt(cursor.getColumnIndex("IsCorrect")) != 0;
				answer.soundPath = cursor.isNull(cursor.getColumnIndex("AnswerSoundPath")) ? null :
				cursor.getString(cursor.getColumnIndex("AnswerSoundPath"));
				question.answers.add(answer);


			}
			cursor.close();

		}

		// Load the reference data.
		if(QuizType.KanjiStrokes == quizType) {

			// Stroke-order quizzes also get answers sorted by text and get the kanji readings.
			// Other types keep answers in query order and leave both reading lists null.
			SqlQuery readingQuery = database.createQuery();
			readingQuery.sql =
			queryProvider.getQuery("GetKanjiStrokeOrderQuizQuestionReadings");
			SqlParameter kanjiIdParameter = database.createParameter("@KanjiID", DataType.Int32);
			readingQuery.parameters.add(kanjiIdParameter);
			for(QuizQuestion question : questions) {


				// Sort the answers by their text.
				Collections.sort(question.answers, new AnswerTextComparator());

				// Read the kanji reading references.
				question.onReadings = new ArrayList<KanjiReading>();
				question.kunReadings = new ArrayList<KanjiReading>();
				// A question with no KanjiID carries Integer.MIN_VALUE, which is bound as text
				// like any other ID.
				kanjiIdParameter.value = String.valueOf(question.kanjiId);
				if(readingQuery.database == null)
					throw new RuntimeException(
						"Execute query can only be called on a DatabaseCommand object that has been associated with a database.");
				cursor = readingQuery.database.rawQuery(readingQuery);
				while(cursor.moveToNext()) {
					KanjiReadingType readingType = KanjiReadingType.fromString(
						cursor.getString(cursor.getColumnIndex("KanjiReadingTypeCode")));
					KanjiReading reference = new KanjiReading();
					reference.readingType = readingType;
					reference.yomigana = cursor.getString(cursor.getColumnIndex("Yomigana"));
					reference.okurigana = cursor.getString(cursor.getColumnIndex("Okurigana"));
					// Each reading goes to the On or Kun list by its type. Any other type throws
					// RuntimeException and abandons the whole question load.
					switch(readingType) {


					case On:
						question.onReadings.add(reference);
						break;
					case Kun:
						question.kunReadings.add(reference);
						break;
					default:
						throw new RuntimeException("Unimplemented KanjiReadingType value.");

					}

				}
				cursor.close();

			}


		}

		// Return the quiz question data.
		return questions;


	}

	private ArrayList<QuizQuestion> getConjugationQuizQuestions(QuizConfiguration quizConfiguration) {
		// Validate parameters.
		if(quizConfiguration == null)
			throw new RuntimeException(
				"The quizConfiguration reference parameter must not be null.");
		ArrayList<QuizQuestion> questions = new ArrayList<QuizQuestion>();
		if(quizConfiguration.code == null) {
			// Configuration data without a code is saved as the default configuration.
			QuizType quizType = QuizType.Conjugation;
			if(QuizType.Unspecified == quizType)
				throw new RuntimeException(
					"The value of the quizType parameter must not be QuizType.Unspecified.");
			if(quizConfiguration == null)
				throw new RuntimeException(
					"The quizConfiguration reference parameter must not be null.");
			// The code is assigned before the save, so the same string is both stored and bound as
			// @QuizConfigCode below.
			quizConfiguration.code = "_default";
			// The save runs in its own transaction and replaces any earlier "_default" property,
			// category and form rows with this object's lists.
			addOrUpdateQuizConfiguration(quizType, quizConfiguration, quizConfiguration.code);
		}

		// Prepare to load the quiz questions.
		String queryTemplate;
		String queryFragment;
		queryFragment =
		queryProvider.getQuery("GetConjugationQuizQuestionSelectionQueryFragment");
		queryTemplate = queryProvider.getQuery("GetQuizQuestionOrderRandomizationTemplate");
		// Uses the same randomisation template as the other types, with the conjugation fragment
		// inserted.
		String query = queryTemplate.replace("{GetQuizQuestionSelectionQueryFragment}", queryFragment);
		SqlQuery questionQuery = database.createQuery();
		questionQuery.sql = query;
		SqlParameter countParameter = database.createParameter("@Number", DataType.Int32);
		SqlParameter configCodeParameter =
		database.newParameter("@QuizConfigCode", DataType.String);
		questionQuery.parameters.add(countParameter);
		questionQuery.parameters.add(configCodeParameter);

		// Prepare to load the question answers.
		SqlQuery answerQuery = database.createQuery();
		answerQuery.sql = queryProvider.getQuery("GetConjugationQuizQuestionAnswers");
		SqlParameter answerQuestionParameter = database.createParameter("@QuestionID", DataType.Int32);
		answerQuery.parameters.add(answerQuestionParameter);

		// Execute the load the quiz questions for this quiz.
		Cursor cursor;
		countParameter.value = "10";
		// Because of the check above, the code bound here is never null: it is either the caller's
		// own code or "_default".
		configCodeParameter.value = quizConfiguration.code;
		if(questionQuery.database == null)
			throw new RuntimeException(
				"Execute query can only be called on a DatabaseCommand object that has been associated with a database.");
		cursor = questionQuery.database.rawQuery(questionQuery);
		while(cursor.moveToNext()) {


			// Read the question data.
			QuizQuestion question = new QuizQuestion();
			question.id = cursor.getInt(cursor.getColumnIndex("ID"));
			question.questionText =
			cursor.isNull(cursor.getColumnIndex("QuestionText")) ? null :
			cursor.getString(cursor.getColumnIndex("QuestionText"));
			question.imagePath = cursor.isNull(cursor.getColumnIndex("QuestionImagePath")) ? null :
			cursor.getString(cursor.getColumnIndex("QuestionImagePath"));
			question.soundPath = cursor.isNull(cursor.getColumnIndex("QuestionSoundPath")) ? null :
			cursor.getString(cursor.getColumnIndex("QuestionSoundPath"));
			question.helpText = cursor.isNull(cursor.getColumnIndex("HelpText")) ? null :
			cursor.getString(cursor.getColumnIndex("HelpText"));
			question.meaning = cursor.isNull(cursor.getColumnIndex("Meaning")) ? null :
			cursor.getString(cursor.getColumnIndex("Meaning"));
			question.category = cursor.isNull(cursor.getColumnIndex("Category")) ?
			VerbGroup.NotApplicable :
			VerbGroup.fromName(cursor.getString(cursor.getColumnIndex("Category")));
			question.answers = new ArrayList<QuizAnswer>();
			// Both verb-form codes go through WordForm.fromName on every row, and the target code
			// comes from the ToVerbFormCode column.
			question.fromVerbForm =
			WordForm.fromName(cursor.getString(cursor.getColumnIndex("FromVerbFormCode")));
			question.targetVerbForm =
			WordForm.fromName(cursor.getString(cursor.getColumnIndex("ToVerbFormCode")));
			question.onReadings = null; // Reference is dependent upon quiz type.
			question.kunReadings = null; // Reference is dependent upon quiz type.
			// Conjugation questions get the same Integer.MIN_VALUE marker that getQuizQuestions
			// uses for a NULL KanjiID.
			question.kanjiId = Integer.MIN_VALUE;
			question.totalExperiencePointsEarned = cursor.isNull(
				cursor.getColumnIndex("TotalExperiencePointsEarned")) ? 0 : cursor.getInt(
				cursor.getColumnIndex("TotalExperiencePointsEarned"));
			question.consecutiveCorrectCount = cursor.isNull(
				cursor.getColumnIndex("ConsecutiveCorrectCount")) ? 0 : cursor.getInt(
				cursor.getColumnIndex("ConsecutiveCorrectCount"));
			question.maxConsecutiveCorrectCount = cursor.isNull(cursor.getColumnIndex(
				"MaxConsecutiveCorrectCount")) ? 0 : cursor.getInt(
				cursor.getColumnIndex("MaxConsecutiveCorrectCount"));
			question.overallCorrectCount = cursor.isNull(
				cursor.getColumnIndex("OverallCorrectCount")) ? 0 : cursor.getInt(
				cursor.getColumnIndex("OverallCorrectCount"));
			question.overallIncorrectCount = cursor.isNull(
				cursor.getColumnIndex("OverallIncorrectCount")) ? 0 : cursor.getInt(
				cursor.getColumnIndex("OverallIncorrectCount"));
			question.whenLastAnswered = cursor.isNull(
				cursor.getColumnIndex("WhenLastAnswered")) ? DateFormats.MAX_DATE :
			DateFormats.parseDateTime(
				cursor.getString(cursor.getColumnIndex("WhenLastAnswered")));
			question.whenLastAnsweredCorrectly = cursor.isNull(
				cursor.getColumnIndex("WhenLastAnsweredCorrectly")) ? DateFormats.MAX_DATE :
			DateFormats.parseDateTime(
				cursor.getString(cursor.getColumnIndex("WhenLastAnsweredCorrectly")));
			question.prompt = null;
			question.whenLastAnsweredIncorrectly = cursor.isNull(
				cursor.getColumnIndex("WhenLastAnsweredIncorrectly")) ? DateFormats.MAX_DATE :
			DateFormats.parseDateTime(
				cursor.getString(cursor.getColumnIndex("WhenLastAnsweredIncorrectly")));
			// A NULL QuizChapterInd gives false, as in getQuizQuestions, written here with &&
			// instead of a conditional.
			question.isQuizChapter = !cursor.isNull(
				cursor.getColumnIndex("QuizChapterInd")) && cursor.getInt(
				cursor.getColumnIndex("QuizChapterInd")) != 0;

			// Add the new quiz question to the collection of thisQuiz questions.
			questions.add(question);


		}
		cursor.close();

		// Restrict the question set.
		restrictQuestionSet(questions);

		// Load the question answers.
		for(QuizQuestion question : questions) {
			// The answer query depends only on the question ID, which is the one parameter rebound
			// on each pass. soundPath on these answers is never assigned here.
			answerQuestionParameter.value = String.valueOf(question.id);

			if(answerQuery.database == null)
				throw new RuntimeException(
					"Execute query can only be called on a DatabaseCommand object that has been associated with a database.");
			cursor = answerQuery.database.rawQuery(answerQuery);
			while(cursor.moveToNext()) {


				QuizAnswer answer = new QuizAnswer();
				answer.text = cursor.getString(cursor.getColumnIndex("AnswerText"));
				answer.isCorrect = cursor.getInt(cursor.getColumnIndex("IsCorrect")) != 0;
				question.answers.add(answer);


			}
			cursor.close();

		}

		// Return the quiz question data.
		return questions;


	}

	/**
	 * Trims the list to at most 10 questions and returns how many priority questions (isQuizChapter)
	 * remain. It works in three passes, each of which stops as soon as the size is 10 or fewer.
	 * Pass one keeps the first seven priority questions and drops any later ones. Pass two drops
	 * non-priority questions from the end. Pass three drops whatever is last. Example: 15
	 * questions with 9 priority ones. Pass one removes the 8th and 9th priority entries, leaving
	 * 13. Pass two removes the last three non-priority entries, leaving 10, and the method returns
	 * 7. A list of 10 or fewer is returned unchanged.
	 */
	private static int restrictQuestionSet(ArrayList<QuizQuestion> questions) {
		// Keep at most seven priority questions, counting from the beginning of the list.
		int maxFrequent = 7;
		// The index advances only when nothing is removed, because remove(i) shifts the next
		// element into position i.
		for(int i = 0; i < questions.size() && questions.size() > 10; ) {
			// maxFrequent goes down on every priority question checked, whether it is removed or
			// not. The first seven see 7 down to 1 and stay, and the eighth sees 0 and is removed.
			if(questions.get(i).isQuizChapter && maxFrequent-- <= 0)
				questions.remove(i);
			else
				i++;
		}

		// Remove non-priority questions from the end of the list while there are too many.
		for(int i = questions.size() - 1; i >= 0 && questions.size() > 10; i--) {
			// Walking backwards keeps the remaining indices valid after a remove, since only
			// elements after i shift.
			if(!questions.get(i).isQuizChapter)
				questions.remove(i);
		}

		// Remove questions from the end of the list while there are too many.
		for(int i = questions.size(); questions.size() > 10; )
			questions.remove(--i);

		// Check postcondition.
		if(questions.size() > 10)
			throw new RuntimeException(
				"Did not restrict question set to the desired number of questions.");

		// Return the count of priority questions in the final list.
		int frequent = 0;
		// Both callers ignore this count. It is taken from the final list after all three passes.
		for(QuizQuestion question : questions)
			if(question.isQuizChapter)
				frequent++;
		return frequent;


	}

	/**
	 * Writes a configuration under quizConfigCode with an upsert, then rebuilds its conjugation
	 * child rows, all in one transaction. Parameter values depend on the quiz type, and an unknown
	 * type throws before the transaction starts. The three delete statements run for every type,
	 * so saving a non-conjugation configuration leaves that code with no property, category or
	 * form rows.
	 */
	private void addOrUpdateQuizConfiguration(
		QuizType quizType, QuizConfiguration quizConfiguration, String quizConfigCode) {
		// Validate parameters.
		if(QuizType.Unspecified == quizType)
			throw new RuntimeException(
				"The value of the quizType parameter must not be QuizType.Unspecified.");
		if(quizConfiguration == null)
			throw new RuntimeException(
				"The quizConfiguration reference parameter must not be null.");
		if(quizConfigCode == null || quizConfigCode.trim().length() == 0)
			throw new RuntimeException(
				"The value of the quiz configuration code parameter must not be null, the empty String, or all whitespace.");

		// Prepare the database command.
		SqlQuery addQuizConfigurationCommand = database.createQuery();
		addQuizConfigurationCommand.sql = queryProvider.getQuery(
			"AddOrUpdateQuizConfigurationData");
		SqlParameter codeParameter = database.newParameter("@QuizConfigCode", DataType.String);
		SqlParameter typeParameter = database.newParameter("@QuizTypeCode", DataType.String);
		SqlParameter chapterIdParameter = database.createParameter("@ChapterID", DataType.Int32);
		SqlParameter startFormParameter = database.newParameter("@StartFormCode", DataType.String);
		SqlParameter includePreviousChaptersParameter =
		database.createParameter("@IncludePreviousChapters", DataType.Boolean);
		SqlParameter topMissedModeParameter = database.createParameter("@TopMissedMode", DataType.Boolean);
		addQuizConfigurationCommand.parameters.add(codeParameter);
		addQuizConfigurationCommand.parameters.add(typeParameter);
		addQuizConfigurationCommand.parameters.add(chapterIdParameter);
		addQuizConfigurationCommand.parameters.add(startFormParameter);
		addQuizConfigurationCommand.parameters.add(includePreviousChaptersParameter);
		addQuizConfigurationCommand.parameters.add(topMissedModeParameter);

		// Bind parameter variables to values.
		codeParameter.value = quizConfigCode;
		typeParameter.value = quizType.name();
		chapterIdParameter.value = String.valueOf(quizConfiguration.chapterId);
		// Example: a Vocab configuration with includePreviousChapters true and topMissedMode false
		// binds "1", "0" and a null start form. A Conjugation configuration binds the start form's
		// enum name and nulls for both flags.
		switch(quizType) {


		// Grammar stores include-previous as "0" whatever the object holds, and leaves top-missed
		// mode null.
		case Grammar:
			startFormParameter.value = null;
			includePreviousChaptersParameter.value = "0";
			topMissedModeParameter.value = null;
			break;
		case Vocab:
		case KanjiFlashcard:
		case KanjiStrokes:
		case KanjiWriting:
			startFormParameter.value = null;
			includePreviousChaptersParameter.value = quizConfiguration.includePreviousChapters ? "1" : "0";
			topMissedModeParameter.value = quizConfiguration.topMissedMode ? "1" : "0";
			break;
		// startForm.name() throws NullPointerException for a null start form. This happens before
		// beginTransaction, so nothing is written.
		case Conjugation:
			startFormParameter.value = quizConfiguration.startForm.name();
			includePreviousChaptersParameter.value = null;
			topMissedModeParameter.value = null;
			break;
		default:
			throw new RuntimeException("Invalid QuizConfiguration object type.");

		}

		// Write the quiz configuration data to the database.
		database.beginTransaction();
		try {
			// Perform an upsert.
			database.update(addQuizConfigurationCommand);
			// A separate parameter object serves the three deletes, which all take only the
			// configuration code.
			SqlParameter codeParameter2 = database.newParameter("@QuizConfigCode", DataType.String);
			codeParameter2.value = quizConfigCode;
			SqlQuery deleteQuizConfigProps = new SqlQuery(queryProvider.getQuery(
					"DeleteConjugationQuizConfigurationProps"));
			deleteQuizConfigProps.parameters.add(codeParameter2);
			SqlQuery deleteQuizConfigCats = new SqlQuery(queryProvider.getQuery(
					"DeleteConjugationQuizConfigurationCats"));
			deleteQuizConfigCats.parameters.add(codeParameter2);
			SqlQuery deleteQuizConfigForms = new SqlQuery(queryProvider.getQuery(
					"DeleteConjugationQuizConfigurationForms"));
			deleteQuizConfigForms.parameters.add(codeParameter2);
			// The deletes run before any insert, so the inserts below start from an empty set of
			// child rows for this code.
			database.update(deleteQuizConfigProps);
			database.update(deleteQuizConfigCats);
			database.update(deleteQuizConfigForms);

			// Save the quiz configuration properties.
			if(QuizType.Conjugation == quizType) {


				// Add the conjugation quiz properties.
				SqlQuery insertQuizConfigProp = database.createQuery();
				insertQuizConfigProp.sql = queryProvider.getQuery(
					"AddConjugationQuizConfigurationProperty");
				SqlParameter codeParameter3 = database.newParameter("@QuizConfigCode", DataType.String);
				SqlParameter propertyCodeParameter =
				database.newParameter("@VerbPropertyCode", DataType.String);
				insertQuizConfigProp.parameters.add(codeParameter3);
				insertQuizConfigProp.parameters.add(propertyCodeParameter);
				codeParameter3.value = quizConfigCode;
				// Each insert loop reuses one command and rebinds only the item value. A null list
				// throws NullPointerException, which the catch turns into a rollback.
				for(VerbProperty property : quizConfiguration.properties) {
					propertyCodeParameter.value = property.name();
					database.update(insertQuizConfigProp);
				}

				// Add the conjugation quiz categories.
				SqlQuery insertQuizCatProp = database.createQuery();
				insertQuizCatProp.sql = queryProvider.getQuery(
					"AddConjugationQuizConfigurationCategory");
				SqlParameter codeParameter5 = database.newParameter("@QuizConfigCode", DataType.String);
				SqlParameter categoryCodeParameter =
				database.newParameter("@VerbCategoryCode", DataType.String);
				insertQuizCatProp.parameters.add(codeParameter5);
				insertQuizCatProp.parameters.add(categoryCodeParameter);
				codeParameter5.value = quizConfigCode;
				for(VerbGroup category : quizConfiguration.categories) {
					categoryCodeParameter.value = category.name();
					database.update(insertQuizCatProp);
				}

				// Add the conjugation quiz forms.
				SqlQuery insertQuizFormProp = database.createQuery();
				insertQuizFormProp.sql = queryProvider.getQuery(
					"AddConjugationQuizConfigurationForm");
				SqlParameter codeParameter4 = database.newParameter("@QuizConfigCode", DataType.String);
				SqlParameter formCodeParameter = database.newParameter("@VerbFormCode", DataType.String);
				insertQuizFormProp.parameters.add(codeParameter4);
				insertQuizFormProp.parameters.add(formCodeParameter);
				codeParameter4.value = quizConfigCode;
				for(WordForm form : quizConfiguration.forms) {
					formCodeParameter.value = form.name();
					database.update(insertQuizFormProp);
				}


			}
			database.commitTransaction();

		} catch(Exception exception) {

			// The rollback also undoes the upsert, so a failed save leaves the previous
			// configuration and its child rows as they were.
			database.rollbackTransaction();
			throw new RuntimeException(exception);

		}


	}

	/**
	 * Records one answer for the current user, then updates the per-question metrics and the
	 * user's total experience points, all in one transaction. It returns the points earned by this
	 * answer: 0, 5 or 10. The response is inserted, the history trimmed, and the metrics row
	 * created if needed and read. New values are computed in Java and written back with the user
	 * total. Any failure rolls back and is rethrown wrapped.
	 */
	public final int recordUserQuestionResponse(int questionID, boolean isCorrect)
	{

		int xpGained;
		int maxResponseCount;
		Date answerDatetime;
		SqlParameter userIDParameter;
		SqlQuery addResponseCommand;
		SqlParameter questionIDParameter;
		SqlParameter answerDatetimeParameter;
		SqlParameter correctIndParameter;
		SqlQuery deleteHistoryCommand;
		SqlParameter maxResponseCountParameter;
		SqlQuery addMetricsCommand;
		SqlQuery getMetricsCommand;
		Cursor cursor;
		int xpAcquired;
		int consecutiveCorrectCount;
		int maxConsecutiveCorrectCount;
		int questionCorrect;
		int questionIncorrect;
		Date correctDatetime;
		Date incorrectDatetime;
		int nConsecutiveCorrectCount;
		int nMaxConsecutiveCorrectCount;
		int nQuestionCorrect;
		int nQuestionIncorrect;
		Date nCorrectDatetime;
		Date nIncorrectDatetime;
		SqlQuery updateMetricsCommand;
		SqlParameter nXPAcquiredParameter;
		SqlParameter nConsecutiveCorrectCountParameter;
		SqlParameter nMaxConsecutiveCorrectCountParameter;
		SqlParameter nCorrectCountParameter;
		SqlParameter nIncorrectCountParameter;
		SqlParameter nCorrectDatetimeParameter;
		SqlParameter nIncorrectDatetimeParameter;
		SqlQuery addXPCommand;
		SqlParameter addXPParameter;

		// Validate parameters.  (None.)

		// Initialize locals.
		maxResponseCount = getSystemSetting("TopMostMissedResponseQueueSize", 8);
		// One timestamp is used for the response and for the metrics row creation. Depending on
		// the outcome, it also becomes the last-correct or last-incorrect time, so these values
		// match exactly.
		answerDatetime = DateFormats.now();
		xpGained = 0;

		// Add the user's response to the database and return the number of earned experience points.
		database.beginTransaction();
		try {


			// Add the new question response.
			addResponseCommand = database.createQuery();
			addResponseCommand.sql = queryProvider.getQuery("InsertUserQuestionResponse");
			userIDParameter = database.createParameter("@UserID", DataType.Int32);
			questionIDParameter = database.createParameter("@QuestionID", DataType.Int32);
			answerDatetimeParameter = database.createParameter("@WhenLastAnswered", DataType.DateTime);
			correctIndParameter = database.createParameter("@CorrectInd", DataType.Boolean);
			addResponseCommand.parameters.add(userIDParameter);
			addResponseCommand.parameters.add(questionIDParameter);
			addResponseCommand.parameters.add(answerDatetimeParameter);
			addResponseCommand.parameters.add(correctIndParameter);
			userIDParameter.value = String.valueOf(currentUser.id);
			questionIDParameter.value = String.valueOf(questionID);
			answerDatetimeParameter.value = DateFormats.formatDateTime(answerDatetime);
			correctIndParameter.value = isCorrect ? "1" : "0";
			if(addResponseCommand.database == null)
				throw new RuntimeException(
					"Execute non-query can only be called on a DatabaseCommand object that has been associated with a database.");
			addResponseCommand.database.update(addResponseCommand);

			// Delete excess responses in the records of this type that were saved for the same user.
			deleteHistoryCommand = database.createQuery();
			// The queue size comes from TopMostMissedResponseQueueSize, with 8 as the fallback.
			// The user and question parameters already bound for the insert are reused here.
			deleteHistoryCommand.sql = queryProvider.getQuery("DeleteUserQuestionResponse");
			deleteHistoryCommand.parameters.add(userIDParameter);
			deleteHistoryCommand.parameters.add(questionIDParameter);
			maxResponseCountParameter =
			database.createParameter("@TopMostMissedResponseQueueSize", DataType.Int32);
			deleteHistoryCommand.parameters.add(maxResponseCountParameter);
			maxResponseCountParameter.value = String.valueOf(maxResponseCount);
			if(deleteHistoryCommand.database == null)
				throw new RuntimeException(
					"Execute non-query can only be called on a DatabaseCommand object that has been associated with a database.");
			deleteHistoryCommand.database.update(deleteHistoryCommand);

			// Create the user question metrics records on the first response involving this question.
			addMetricsCommand = database.createQuery();
			// The metrics command is given the same timestamp parameter as the response insert.
			addMetricsCommand.sql = queryProvider.getQuery("AddUserQuestionMetrics");
			addMetricsCommand.parameters.add(userIDParameter);
			addMetricsCommand.parameters.add(questionIDParameter);
			addMetricsCommand.parameters.add(answerDatetimeParameter);
			if(addMetricsCommand.database == null)
				throw new RuntimeException(
					"Execute non-query can only be called on a DatabaseCommand object that has been associated with a database.");
			addMetricsCommand.database.update(addMetricsCommand);

			// Read the user question metrics data.
			getMetricsCommand = database.createQuery();
			getMetricsCommand.sql = queryProvider.getQuery("GetUserQuestionMetrics");
			getMetricsCommand.parameters.add(userIDParameter);
			getMetricsCommand.parameters.add(questionIDParameter);
			if(getMetricsCommand.database == null)
				throw new RuntimeException(
					"Execute query can only be called on a DatabaseCommand object that has been associated with a database.");
			cursor = getMetricsCommand.database.rawQuery(getMetricsCommand);
			// A metrics row is required at this point. If the read finds none, the method throws
			// and the response insert is rolled back with everything else.
			if(!cursor.moveToNext()) {
				cursor.close();
				throw new RuntimeException(
					"User question metrics record was not created as expected.");
			}
			// NULL dates become MAX_DATE here and are turned back into NULL when the update is
			// written.
			xpAcquired = cursor.getInt(cursor.getColumnIndex("TotalExperiencePointsEarned"));
			consecutiveCorrectCount = cursor.getInt(cursor.getColumnIndex("ConsecutiveCorrectCount"));
			maxConsecutiveCorrectCount =
			cursor.getInt(cursor.getColumnIndex("MaxConsecutiveCorrectCount"));
			questionCorrect = cursor.getInt(cursor.getColumnIndex("OverallCorrectCount"));
			questionIncorrect = cursor.getInt(cursor.getColumnIndex("OverallIncorrectCount"));
			correctDatetime = cursor.isNull(
				cursor.getColumnIndex("WhenLastAnsweredCorrectly")) ? DateFormats.MAX_DATE :
			DateFormats.parseDateTime(
				cursor.getString(cursor.getColumnIndex("WhenLastAnsweredCorrectly")));
			incorrectDatetime = cursor.isNull(
				cursor.getColumnIndex("WhenLastAnsweredIncorrectly")) ? DateFormats.MAX_DATE :
			DateFormats.parseDateTime(
				cursor.getString(cursor.getColumnIndex("WhenLastAnsweredIncorrectly")));
			cursor.close();

			// Update the user question metrics data.
			nConsecutiveCorrectCount = isCorrect ? consecutiveCorrectCount + 1 : 0;
			// Example: a correct answer with a current streak of 3 and a best of 3 gives a new
			// streak of 4, a new best of 4 and 10 points. A wrong answer resets the streak to 0,
			// keeps the best and earns 0.
			nMaxConsecutiveCorrectCount =
			nConsecutiveCorrectCount > maxConsecutiveCorrectCount ? nConsecutiveCorrectCount :
			maxConsecutiveCorrectCount;
			nQuestionCorrect = questionCorrect + (isCorrect ? 1 : 0);
			nQuestionIncorrect = questionIncorrect + (isCorrect ? 0 : 1);
			// Only the timestamp for the outcome just recorded moves. The other keeps its stored
			// value or MAX_DATE.
			nCorrectDatetime = isCorrect ? answerDatetime : correctDatetime;
			nIncorrectDatetime = isCorrect ? incorrectDatetime : answerDatetime;
			// A new best streak earns 5 points for streaks of 1 to 3 and 10 points for a streak of 4.
			xpGained = isCorrect && nConsecutiveCorrectCount > maxConsecutiveCorrectCount ?
			nConsecutiveCorrectCount == 4 ? 10 :
			nConsecutiveCorrectCount >= 1 && nConsecutiveCorrectCount < 4 ? 5 : 0 : 0;
			// Points are given only when the streak beats the stored best, so a streak of 5 or
			// more earns 0, and so does repeating an earlier best. Example: a streak of 1 with a
			// best of 0 earns 5, and a streak of 3 with a best of 5 earns 0.
			xpAcquired = xpAcquired + xpGained;
			updateMetricsCommand = database.createQuery();
			updateMetricsCommand.sql = queryProvider.getQuery("UpdateUserQuestionMetrics");
			updateMetricsCommand.parameters.add(userIDParameter);
			updateMetricsCommand.parameters.add(questionIDParameter);
			nXPAcquiredParameter =
			database.createParameter("@TotalExperiencePointsEarned", DataType.Int32);
			nConsecutiveCorrectCountParameter =
			database.createParameter("@ConsecutiveCorrectCount", DataType.Int32);
			nMaxConsecutiveCorrectCountParameter =
			database.createParameter("@MaxConsecutiveCorrectCount", DataType.Int32);
			nCorrectCountParameter = database.createParameter("@OverallCorrectCount", DataType.Int32);
			nIncorrectCountParameter =
			database.createParameter("@OverallIncorrectCount", DataType.Int32);
			nCorrectDatetimeParameter =
			database.createParameter("@WhenLastAnsweredCorrectly", DataType.DateTime);
			nIncorrectDatetimeParameter =
			database.createParameter("@WhenLastAnsweredIncorrectly", DataType.DateTime);
			updateMetricsCommand.parameters.add(nXPAcquiredParameter);
			updateMetricsCommand.parameters.add(nConsecutiveCorrectCountParameter);
			updateMetricsCommand.parameters.add(nMaxConsecutiveCorrectCountParameter);
			updateMetricsCommand.parameters.add(nCorrectCountParameter);
			updateMetricsCommand.parameters.add(nIncorrectCountParameter);
			// The shared answer timestamp parameter sits third in the list, as @WhenLastAnswered,
			// between the counts and the two last-answered times.
			updateMetricsCommand.parameters.add(answerDatetimeParameter);
			updateMetricsCommand.parameters.add(nCorrectDatetimeParameter);
			updateMetricsCommand.parameters.add(nIncorrectDatetimeParameter);
			nXPAcquiredParameter.value = String.valueOf(xpAcquired);
			nConsecutiveCorrectCountParameter.value = String.valueOf(nConsecutiveCorrectCount);
			nMaxConsecutiveCorrectCountParameter.value =
			String.valueOf(nMaxConsecutiveCorrectCount);
			nCorrectCountParameter.value = String.valueOf(nQuestionCorrect);
			nIncorrectCountParameter.value = String.valueOf(nQuestionIncorrect);
			// MAX_DATE is detected with ==, which matches the constant assigned during the read,
			// and is written as SQL NULL.
			nCorrectDatetimeParameter.value =
			DateFormats.MAX_DATE == nCorrectDatetime ? null :
			DateFormats.formatDateTime(nCorrectDatetime);
			nIncorrectDatetimeParameter.value =
			DateFormats.MAX_DATE == nIncorrectDatetime ? null :
			DateFormats.formatDateTime(nIncorrectDatetime);
			if(updateMetricsCommand.database == null)
				throw new RuntimeException(
					"Execute non-query can only be called on a DatabaseCommand object that has been associated with a database.");
			updateMetricsCommand.database.update(updateMetricsCommand);

			// Update the user's experience point total.
			addXPCommand = database.createQuery();
			addXPCommand.sql = queryProvider.getQuery("AddUserExperiencePoints");
			addXPCommand.parameters.add(userIDParameter);
			addXPParameter = database.createParameter("@AddExperiencePoints", DataType.Int32);
			addXPCommand.parameters.add(addXPParameter);
			// When xpGained is 0, the statement still runs and adds nothing.
			addXPParameter.value = String.valueOf(xpGained);
			if(addXPCommand.database == null)
				throw new RuntimeException(
					"Execute non-query can only be called on a DatabaseCommand object that has been associated with a database.");
			addXPCommand.database.update(addXPCommand);

			// Update the user's experience points in the current user record.
			currentUser.experiencePoints += xpGained;

			// Return the user's experience point gain.
			database.commitTransaction();
			// currentUser.experiencePoints was raised by the same xpGained before the commit, so
			// the return value equals that increase.
			return xpGained;

		} catch(Exception exception) {

			database.rollbackTransaction();
			throw new RuntimeException(exception);

		}


	}

	/**
	 * Sorts answers by their text, with single-character texts given a leading zero. For
	 * example "5" becomes "05" and sorts before "10". Texts of two or more characters are compared
	 * as they are, and an empty text becomes "0". A null text throws NullPointerException.
	 */
	final class AnswerTextComparator implements Comparator {
		// Implements a method to compare two Answer values based soley on their text property.

		private AnswerTextComparator() {
		}

		@Override
		public final int compare(Object a1, Object a2) {
			QuizAnswer answer1;
			QuizAnswer answer2;
			String text1;
			String text2;

			// Compare the two answer values.
			answer1 = (QuizAnswer) a1;
			answer2 = (QuizAnswer) a2;
			// Padding only affects texts of length 0 or 1, so "9" and "10" compare as "09" and
			// "10". Longer texts compare character by character: "100" against "20" compares '1'
			// with '2', so "100" sorts first.
			text1 = answer1.text.length() <= 1 ? "0" + answer1.text :
			answer1.text; // Pad single-character values with a leading zero.
			text2 = answer2.text.length() <= 1 ? "0" + answer2.text :
			answer2.text; // Pad single-character values with a leading zero.
			return text1.compareTo(text2);

		}


	}

	final void insertUserUnlock(
		String code, int userId, Date unlockedDatetime,
		String queryName)
	{

		SqlQuery command;

		// Define the command and parameters.
		command = database.createQuery();
		command.sql = queryProvider.getQuery(queryName);
		SqlParameter userIdParameter = database.createParameter("@UserID", DataType.Int32);
		SqlParameter quizCodeParameter = database.newParameter("@QuizCode", DataType.String);
		SqlParameter unlockedDatetimeParameter =
		database.createParameter("@UnlockedDatetime", DataType.DateTime);
		command.parameters.add(userIdParameter);
		command.parameters.add(quizCodeParameter);
		command.parameters.add(unlockedDatetimeParameter);

		// Add the user unlock into the database.
		userIdParameter.value = String.valueOf(userId);
		quizCodeParameter.value = code;
		unlockedDatetimeParameter.value = DateFormats.formatDateTime(unlockedDatetime);
		if(command.database == null)
			throw new RuntimeException(
				"Execute non-query can only be called on a DatabaseCommand object that has been associated with a database.");
		command.database.update(command);

	}

	// User bookmarks

	public final ArrayList<BookmarkEntry> getBookmarks()
	{

		// Returns all bookmarks of the current user as a new list. @ChapterID is bound to null for
		// this listing, while getBookmark binds the current chapter and page.
		ArrayList<BookmarkEntry> bookmarks;
		SqlQuery command;
		Cursor cursor;
		BookmarkEntry bookmark;
		PageLocation location;

		// Obtain all bookmark that have been created by the current user.
		bookmarks = new ArrayList<BookmarkEntry>();
		command = database.createQuery();
		command.sql = queryProvider.getQuery("GetAllBookmarksForUser");
		SqlParameter userIdParameter = database.createParameter("@UserID", DataType.Int32);
		SqlParameter chapterIdParameter = database.createParameter("@ChapterID", DataType.Int32);
		command.parameters.add(userIdParameter);
		command.parameters.add(chapterIdParameter);
		userIdParameter.value = String.valueOf(currentUser.id);
		chapterIdParameter.value = null;
		if(command.database == null)
			throw new RuntimeException(
				"Execute query can only be called on a DatabaseCommand object that has been associated with a database.");
		cursor = command.database.rawQuery(command);
		// The finally block closes the cursor even when mapping a row throws.
		try {
			while(cursor.moveToNext()) {


				// Load the bookmark info.
				bookmark = new BookmarkEntry();
				bookmark.id = cursor.getInt(cursor.getColumnIndex("BookmarkID"));

				location = new PageLocation();
				location.chapterId = cursor.getInt(cursor.getColumnIndex("ChapterID"));
				location.page = cursor.getInt(cursor.getColumnIndex("PageNumber"));
				bookmark.location = location;

				bookmark.note = cursor.isNull(cursor.getColumnIndex("Note")) ? null :
				cursor.getString(cursor.getColumnIndex("Note"));
				bookmarks.add(bookmark);


			}


		} finally {

			cursor.close();

		}

		// Return the bookmark info.
		return bookmarks;

	}

	/**
	 * Returns the bookmark at the current reading location, or null when there is none, and throws
	 * when more than one row matches. The location comes from getCurrentLocation, so the same
	 * requirements on currentUser and the chapter cache apply.
	 */
	public final BookmarkEntry getBookmark()
	{

		BookmarkEntry bookmark;
		PageLocation location;
		bookmark = null;
		location = getCurrentLocation();

		// Query the record from the user bookmark table.
		SqlQuery command = database.createQuery();
		command.sql = queryProvider.getQuery("GetBookmarkForUser");
		SqlParameter userIdParameter = database.createParameter("@UserID", DataType.Int32);
		SqlParameter chapterIdParameter = database.createParameter("@ChapterID", DataType.Int32);
		SqlParameter pageNumberParameter = database.createParameter("@PageNumber", DataType.Int32);
		command.parameters.add(userIdParameter);
		command.parameters.add(chapterIdParameter);
		command.parameters.add(pageNumberParameter);
		userIdParameter.value = String.valueOf(currentUser.id);
		chapterIdParameter.value = String.valueOf(location.chapterId);
		pageNumberParameter.value = String.valueOf(location.page);
		if(command.database == null)
			throw new RuntimeException(
				"Execute query can only be called on a DatabaseCommand object that has been associated with a database.");
		Cursor cursor = command.database.rawQuery(command);
		try {


			// Read at most one bookmark record.
			if(!cursor.moveToNext())
				return null;
			bookmark = new BookmarkEntry();
			bookmark.id = cursor.getInt(cursor.getColumnIndex("BookmarkID"));

			location = new PageLocation();
			location.chapterId = cursor.getInt(cursor.getColumnIndex("ChapterID"));
			location.page = cursor.getInt(cursor.getColumnIndex("PageNumber"));
			bookmark.location = location;

			bookmark.note = cursor.isNull(cursor.getColumnIndex("Note")) ? null :
			cursor.getString(cursor.getColumnIndex("Note"));
			// A second row throws. Because it is thrown inside try, the finally block still closes
			// the cursor.
			if(cursor.moveToNext())
				throw new RuntimeException(
					"The get bookmark operation did not get exactly one bookmark.");


		} finally {

			cursor.close();

		}

		// Return the bookmark.
		return bookmark;

	}

	/**
	 * Inserts a bookmark at the current location with no note and returns its new ID. More than
	 * one inserted row throws. Zero rows is not rejected here; the identity read afterwards
	 * decides the result.
	 */
	public final int addBookmark()
	{

		PageLocation location;
		int id;
		location = getCurrentLocation();

		// Add the current location to the user's bookmark list.
		SqlQuery command = database.createQuery();
		command.sql = queryProvider.getQuery("AddBookmarkForUser");
		SqlParameter userIdParameter = database.createParameter("@UserID", DataType.Int32);
		SqlParameter chapterIdParameter = database.createParameter("@ChapterID", DataType.Int32);
		SqlParameter pageNumberParameter = database.createParameter("@PageNumber", DataType.Int32);
		SqlParameter noteParameter = database.newParameter("@Note", DataType.String);
		command.parameters.add(userIdParameter);
		command.parameters.add(chapterIdParameter);
		command.parameters.add(pageNumberParameter);
		command.parameters.add(noteParameter);
		userIdParameter.value = String.valueOf(currentUser.id);
		chapterIdParameter.value = String.valueOf(location.chapterId);
		pageNumberParameter.value = String.valueOf(location.page);
		noteParameter.value = null;

		if(command.database == null)
			throw new RuntimeException(
				"Execute non-query can only be called on a DatabaseCommand object that has been associated with a database.");
		int rowsUpdated = command.database.update(command);
		if(rowsUpdated > 1)
			throw new RuntimeException(
				"The add bookmark operation inserted an unexpected number of bookmarks.");
		// The identity result is cast to Integer, and a negative value throws below instead of
		// being returned.
		id = (Integer) database.rawQueryValue(queryProvider.getQuery("LastIdentityInserted"));

		// Throw an exception if the attempt to obtain the added bookmark ID value fails.
		if(id < 0)
			throw new RuntimeException("Unable to retrieve the ID of the new bookmark.");
		return id;

	}

	/**
	 * Changes the note of one bookmark for the current user. Chapter and page are bound as null,
	 * and the note itself may be null. Exactly one updated row is required: zero or several rows
	 * throw RuntimeException. No transaction is opened.
	 */
	public final void updateBookmarkNote(int id, String note)
	{


		// Update the bookmark's note.
		SqlQuery command = database.createQuery();
		command.sql = queryProvider.getQuery("UpdateBookmarkForUser");
		SqlParameter bookmarkIdParameter = database.createParameter("@BookmarkID", DataType.Int32);
		SqlParameter userIdParameter = database.createParameter("@UserID", DataType.Int32);
		SqlParameter chapterIdParameter = database.createParameter("@ChapterID", DataType.Int32);
		SqlParameter pageNumberParameter = database.createParameter("@PageNumber", DataType.Int32);
		SqlParameter noteParameter = database.newParameter("@Note", DataType.String);
		command.parameters.add(bookmarkIdParameter);
		command.parameters.add(userIdParameter);
		command.parameters.add(chapterIdParameter);
		command.parameters.add(pageNumberParameter);
		command.parameters.add(noteParameter);
		bookmarkIdParameter.value = String.valueOf(id);
		userIdParameter.value = String.valueOf(currentUser.id);
		chapterIdParameter.value = null;
		pageNumberParameter.value = null;
		noteParameter.value = note;

		if(command.database == null)
			throw new RuntimeException(
				"Execute non-query can only be called on a DatabaseCommand object that has been associated with a database.");
		if(command.database.update(command) != 1)
			throw new RuntimeException(
				"The update bookmark operation did not update exactly one bookmark.");


	}

	/**
	 * Deletes one bookmark by ID for the current user. As in updateBookmarkNote, anything other
	 * than exactly one deleted row throws, and no transaction is opened.
	 */
	public final void deleteBookmark(int id)
	{


		// Delete the bookmark.
		SqlQuery command = database.createQuery();
		command.sql = queryProvider.getQuery("DeleteBookmarkForUser");
		SqlParameter bookmarkIdParameter = database.createParameter("@BookmarkID", DataType.Int32);
		SqlParameter userIdParameter = database.createParameter("@UserID", DataType.Int32);
		command.parameters.add(bookmarkIdParameter);
		command.parameters.add(userIdParameter);
		bookmarkIdParameter.value = String.valueOf(id);
		userIdParameter.value = String.valueOf(currentUser.id);
		if(command.database == null)
			throw new RuntimeException(
				"Execute non-query can only be called on a DatabaseCommand object that has been associated with a database.");
		if(command.database.update(command) != 1)
			throw new RuntimeException(
				"The delete bookmark operation did not delete exactly one bookmark.");


	}

	// Chapter image operations.

	public final ArrayList<PhotoInfo> getPhotos(int chapterId)
	{

		// Returns the photos of one chapter in the order the GetPhotos rows arrive. @Code is bound
		// to null for this chapter-wide listing.
		Cursor cursor;
		PhotoInfo photo;
		ArrayList<PhotoInfo> photos = new ArrayList<PhotoInfo>();

		SqlQuery command = new SqlQuery(queryProvider.getQuery("GetPhotos"));
		SqlParameter chapterIdParameter = database.createParameter("@ChapterID", DataType.Int32);
		SqlParameter codeParameter = database.newParameter("@Code", DataType.String);
		command.parameters.add(chapterIdParameter);
		command.parameters.add(codeParameter);
		chapterIdParameter.value = String.valueOf(chapterId);
		codeParameter.value = null;
		cursor = database.rawQuery(command);
		try {
			while(cursor.moveToNext()) {


				// Read the photo record.
				photo = new PhotoInfo();
				// Code is trimmed the same way as quiz codes, while Filename and Caption are taken
				// as stored.
				photo.code = cursor.getString(cursor.getColumnIndex("Code")).trim();
				photo.order = cursor.getInt(cursor.getColumnIndex("Order"));
				photo.chapterId = cursor.getInt(cursor.getColumnIndex("ChapterID"));
				photo.fileName = cursor.getString(cursor.getColumnIndex("Filename"));
				photo.caption = cursor.getString(cursor.getColumnIndex("Caption"));
				photos.add(photo);


			}


		} finally {

			cursor.close();

		}
		return photos;

	}


}
