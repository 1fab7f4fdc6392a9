/*
 * Connects a WebView quiz page to the app: methods marked @JavascriptInterface play sounds,
 * forward UI actions to the host activity's UI thread, return quiz, chapter and question data, and
 * record results in the database. Data goes back to the page as JSON, Base64-encoded and passed to
 * a JavaScript callback that is posted on webView. The bridge shares the application's AppData and
 * sound player. The constructor leaves quiz and webView unset, so both must be assigned before any
 * load or record method runs, because those methods dereference them. Recording a quiz result
 * writes stars first and, for a pass, unlocks and first-passed rows in a second transaction.
 */
package app.ui;

import android.app.AlertDialog;
import android.util.Base64;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

import app.ui.ContentUpdater.DirectoryEntry;
import app.ui.ContentUpdater.FileEntry;

import o.\u0456;

public final class QuizJsBridge {
	/**
	 * Byte table read by decodeName. Its first entry also gives the constructor's index.
	 */
	private static final byte[] encodedKey = { 1, -42, 105, 91, -21,
			2, -22, -5, -2, -3, 46,
			-61, -20, -7, -14, 7,
			-17, -14, 62, -29, -52, 
			-7, -14, 7, -27, -4 };

	
	/**
	 * Activity used for the reflective application-context lookup and as the owner of the
	 * most-missed dialog.
	 */
	ReaderActivity context;
	/**
	 * Supplies the host activity whose UI thread runs every UI runnable posted here.
	 */
	ReaderActivity activityHolder;
	HumanJapaneseApplication app;
	private AppData dataStore;
	WebView webView;
	/**
	 * Set to true when freestyle questions are requested for a quiz that is not itself freestyle.
	 */
	boolean freestyleStarted;
	/**
	 * Current quiz; its type, code and configuration drive every load and record method.
	 */
	Quiz quiz;
	
	public QuizJsBridge(ReaderActivity context, ReaderActivity activityHolder) {
		try {
			this.context = context;
			Object appContext;
			try {
				// encodedKey[0] is 1, so all three decodeName arguments are 0.
				int index = encodedKey[0] - 1;
				appContext = Class.forName(decodeName(index, index, index)).getMethod("getApplicationContext").invoke(context);
			} catch (Throwable sneakyThrow) {
				// Reflective invoke wraps the callee's exception in InvocationTargetException;
				// rethrowing the cause surfaces the real one.
				throw sneakyThrow.getCause();
			}
			app = (HumanJapaneseApplication) appContext;
			dataStore = app.appData;		
			this.activityHolder = activityHolder;
		} catch (Throwable thrown) {
			// rethrow always throws, so this throw is never reached; it lets a checked Throwable
			// leave a constructor that declares none.
			throw QuizJsBridge.<RuntimeException>rethrow(thrown);
		}
	}
	
	@JavascriptInterface
	public final void playSound(String fileName) {
		SoundPlayer soundPlayer = app.soundPlayer;
		// Clearing first makes this sound replace anything still pending rather than wait behind
		// it.
		soundPlayer.queue.clear();
		soundPlayer.queue.offer(fileName);
		soundPlayer.playNext();
	}
	
	@JavascriptInterface
	public final void playSounds(String soundList) {
		// Comma-separated names, for example "a.mp3,b.mp3" queues two entries in that order; an
		// empty string yields one empty entry.
		String[] sounds = soundList.split(",");
		
		SoundPlayer soundPlayer = app.soundPlayer;
		if (sounds != null) {
			soundPlayer.queue.clear();
			for (int i = 0; i < sounds.length; i++) {
				soundPlayer.queue.offer(sounds[i]);		
			}

			soundPlayer.playNext();
		}
	}
	
	/**
	 * JavaScript interface calls arrive on a WebView background thread, so UI work is handed to
	 * runOnUiThread.
	 */
	@JavascriptInterface
	public final void showIngredients(String data) {
		activityHolder.getHostActivity().runOnUiThread(new ContentPageRunnable(this, data));
	}
	
	@JavascriptInterface
	public final void dismissIngredients() {
		activityHolder.getHostActivity().runOnUiThread(new DismissIngredientsRunnable(this));
	}
	
	@JavascriptInterface
	public final void showFullScreenPhoto(String name) {
		activityHolder.getHostActivity().runOnUiThread(new FullScreenPhotoRunnable(this, name));
	}
	
	@JavascriptInterface
	public final void handleButtonPress(String name) {
		// Names match case-insensitively; four have their own runnable, and any other name goes to
		// ButtonPressRunnable with the name.
		if (name.equalsIgnoreCase("kanji_practice_pdf")) {
			activityHolder.getHostActivity().runOnUiThread(new KanjiPracticePdfRunnable(this));
		} else if (name.equalsIgnoreCase("appendix_deducing_dictionary_form")) {
			activityHolder.getHostActivity().runOnUiThread(new DeducingDictionaryRunnable(this));
		} else if (name.equalsIgnoreCase("upgrade_to_full_version")) {
			activityHolder.getHostActivity().runOnUiThread(new UpgradeRunnable(this));
		} else if (name.equalsIgnoreCase("launch_facebook_page")) {
			activityHolder.getHostActivity().runOnUiThread(new FacebookRunnable(this));
		} else {
			activityHolder.getHostActivity().runOnUiThread(new ButtonPressRunnable(this, name));
		}
	}
	
	@JavascriptInterface
	public final void loadQuizData() {
		StringBuilder sb = new StringBuilder();
		sb.append("{");
		sb.append(FileEntry.jsonStringField(quiz.name, "name"));
		sb.append(",");
		sb.append(FileEntry.jsonStringField(quiz.subtitle, "subtitle"));
		sb.append(",");
		sb.append(FileEntry.jsonStringField(quiz.type.name(), "type"));
		sb.append(",");
		sb.append(FileEntry.jsonStringField(quiz.code, "code"));
		sb.append(",");
		
		// first passed date
		if (quiz.firstPassedDate == null) {
			// No date is sent as a JSON null, not as an empty string.
			sb.append(String.format("\"%s\":null", "firstPassedDatetime"));
		} else {
			sb.append(String.format("\"%s\":\"%s\"", "firstPassedDatetime", DateFormats.formatDateTime(quiz.firstPassedDate)));
		}
		sb.append(",");
		
		// isPassed is false when there is no date or when the date is DateFormats.MAX_DATE,
		// compared with != (by reference).
		sb.append(FileEntry.jsonBooleanField(quiz.firstPassedDate != null && quiz.firstPassedDate != DateFormats.MAX_DATE, "isPassed"));
		sb.append(",");
		sb.append(String.format("\"%s\":%d", "maxNumberOfStars", quiz.maxNumberOfStars));
		sb.append(",");
		sb.append(String.format("\"%s\":%d", "previousNumberOfStars", quiz.mostRecentNumberOfStars));
		sb.append(",");
		sb.append(FileEntry.jsonBooleanField(quiz.isFreestyle, "isFreestyle"));
		sb.append(",");
		sb.append(FileEntry.jsonStringField(quiz.other, "other"));
		sb.append("}");
		
		// Base64 lets the JSON sit inside a single-quoted JavaScript literal without escaping
		// quotes or line breaks; the script is posted to run on the WebView's thread.
		String callback = String.format("quizDataCallback('%s');", base64Encode(sb.toString()));
		webView.post(new JavascriptRunnable(this, webView, callback));
	}
    
	@JavascriptInterface
	public final void loadChapterData() throws Throwable {
		ArrayList<Chapter> allChapters = dataStore.getChapters();
		
		// The free-user flag comes from a reflective call on the page engine; exceptions are
		// unwrapped as in the constructor.
		Object session = app.pageEngine;
		boolean isFreeUser = false;
		try {
			isFreeUser = (Boolean) \u0456.ClassResolver.resolve("o.\u0456").getMethod("\u02cb").invoke(session);
		} catch (Throwable sneakyThrow) {
			throw sneakyThrow.getCause();
		}
		
		PageLocation currentLocation = dataStore.getCurrentLocation();
		
		ArrayList<Chapter> filteredChapters = new ArrayList<Chapter>();
		for (int i = 0; i < allChapters.size(); i++) {
			Chapter b = allChapters.get(i);
			// Marks the chapter holding the reader's current location, whether or not it is kept
			// below. The others are cleared: these are AppData's cached chapters, kept from earlier calls.
			b.current = false;
			if (b.id == currentLocation.chapterId) {
				b.current = true;
			}
			
			if (matchesMode(b, quiz.type)) {
				// i indexes the full chapter list before the mode filter, so free users only see
				// matching chapters among the first nine entries; a matching chapter at index 9 is
				// dropped.
				if (!isFreeUser || i <= 8) {
					filteredChapters.add(b);
				}
			}
		}
		
		String callback = String.format("chapterDataCallback('%s');", base64Encode(FileEntry.toJsonList(filteredChapters)));
		webView.post(new JavascriptRunnable(this, webView, callback));
	}

	@JavascriptInterface
	public final void loadQuestionData() {
		// Kanji quiz image paths get their folder prefix, and intro-level vocab for chapters up to
		// 14 has katakana replaced, before encoding.
		ArrayList<QuizQuestion> qData = dataStore.getQuizQuestions(quiz.type, quiz.configuration);
		prefixImagePaths(qData);
		
		// The chapter-id check reads quiz.configuration, not the configuration built for a freestyle quiz.
		if (isIntroLocked(quiz, quiz.configuration)) {
			DirectoryEntry.replaceKatakana(qData);
		}
		
		String callback = String.format("questionDataCallback('%s');", base64Encode(FileEntry.toJsonList(qData)));
		webView.post(new JavascriptRunnable(this, webView, callback));
	}
	
	@JavascriptInterface
	public final void loadFreestyleQuestionData(String data) {
		if (!quiz.isFreestyle) {
			freestyleStarted = true;
		}
		
		// Reads fields from the page's query-style string; the flags below need chapterID,
		// includePrevious, filter and form values present for the matching quiz type.
		QueryParser parser = new QueryParser(data);
		ArrayList<Chapter> allChapters = dataStore.getChapters();
		
		QuizConfiguration configuration = new QuizConfiguration();
		configuration.code = null;
		
		boolean mostMissedMode = false;
		String temp = parser.getString("mostMissedMode");
		if (temp != null) {
			mostMissedMode = Boolean.parseBoolean(temp);
		}
		
		if (quiz.type != QuizType.Conjugation) {
			// Integer.parseInt throws NumberFormatException when chapterID is missing or not
			// numeric.
			configuration.chapterId = Integer.parseInt(parser.getString("chapterID"));
			configuration.includePreviousChapters = Boolean.parseBoolean(parser.getString("includePrevious"));
			configuration.topMissedMode = mostMissedMode;
		} else {
			configuration.forms = new ArrayList<WordForm>();
			configuration.categories = new ArrayList<VerbGroup>();
			configuration.properties = new ArrayList<VerbProperty>();
			
			// Any filter other than "chapter" selects by verb properties across all three verb
			// groups instead.
			boolean filterByChapter = parser.getString("filter").trim().equalsIgnoreCase("chapter");
			
			configuration.startForm = WordForm.fromName(parser.getString("fromForm"));
			for (String form : parser.getStringArray("targetForms")) {
				configuration.forms.add(WordForm.fromName(form));
			}
			
			if (filterByChapter) {
				for (String category : parser.getStringArray("category")) {
					configuration.categories.add(VerbGroup.fromName(category));
				}
			} else {
				for (String property : parser.getStringArray("properties")) {
					configuration.properties.add(VerbProperty.fromName(property));
				}
				
				configuration.categories.add(VerbGroup.Ichidan);
				configuration.categories.add(VerbGroup.Godan);
				configuration.categories.add(VerbGroup.Irregular);
				
				// Property-filtered conjugation quizzes use the last chapter in the list, so every
				// chapter up to it is in scope.
				if (allChapters != null && allChapters.size() > 0) {
					Chapter last = allChapters.get(allChapters.size() - 1);
					if (last != null) {
						configuration.chapterId = last.id;
					}
				}
			}
		}
		
		ArrayList<QuizQuestion> qData = dataStore.getQuizQuestions(quiz.type, configuration);
		
		if (mostMissedMode) {
			// Fewer than 5 questions triggers a fallback quiz; 5 to 9 are padded to 10 by
			// repetition.
			if (qData.size() < 10) {
				if (qData.size() < 5) {
					// The dialog is shown on the UI thread; this method runs on the WebView's bridge thread.
					activityHolder.getHostActivity().runOnUiThread(new Runnable() { public void run() { new AlertDialog.Builder(context)
			        .setIcon(android.R.drawable.ic_dialog_info)
			        .setTitle("Missed history too short")
			        .setMessage("You've selected most-missed mode, but you haven't yet missed enough questions for us to put together such a quiz. Try again after you've missed a few more. In the meantime, here are a few lovely questions from an early chapter.")
			        .setNegativeButton("OK", null).show(); } });
					
					// Takes the first chapter in list order that matches the quiz type.
					Chapter selected = null;
					if (allChapters != null) {
						for (int i = 0; i < allChapters.size(); i++) {
							Chapter b = allChapters.get(i);
							if (matchesMode(b, quiz.type)) {
								selected = b;
								break;
							}
						}
					}
					
					if (selected == null) {
						throw new RuntimeException("Could not find any chapters related to the requested quiz type.");
					}
					
					QuizConfiguration c = new QuizConfiguration();
					c.chapterId = selected.id;
					// The fallback query includes the previous chapters.
					c.includePreviousChapters = true;
					c.topMissedMode = false;
					qData = dataStore.getQuizQuestions(quiz.type, c);						
				} else {
					// Appends from the start until ten: 7 questions gain items 0, 1 and 2; 5
					// questions gain items 0 to 4. i stays below the size, so get never overruns.
					for (int i = 0; qData.size() < 10; i++) {
						qData.add(qData.get(i));
					}
				}
			}
		}
		
		prefixImagePaths(qData);
		// The chapter check uses the freestyle configuration built above.
		if (isIntroLocked(quiz, configuration)) {
			DirectoryEntry.replaceKatakana(qData);
		}
		
		String callback = String.format("questionDataCallback('%s');", base64Encode(FileEntry.toJsonList(qData)));
		webView.post(new JavascriptRunnable(this, webView, callback));
	}
	
	@JavascriptInterface
	public final void updateMasterTheQuestionInterface(int enteredStep, int masterStep) {
		// The trailing 0 is passed as the points value, since no answer is recorded here.
		activityHolder.getHostActivity().runOnUiThread(new MasterRunnable(this, enteredStep, masterStep, 0));
	}
	
	@JavascriptInterface
	public final void recordQuizQuestionResult(int questionId, boolean isPositive, int enteredStep, int masterStep) {
		// The UI update below runs even when no points were awarded, receiving 0.
		int awardedPoints = dataStore.recordUserQuestionResponse(questionId, isPositive);
		
		if (awardedPoints > 0) {		
			String callback = String.format("experiencePointsEarnedCallback(%d);", awardedPoints);
			webView.post(new JavascriptRunnable(this, webView, callback));
		}
		
		activityHolder.getHostActivity().runOnUiThread(new DeferredIntCall(this, enteredStep, masterStep, awardedPoints));
	}
	
	@JavascriptInterface
	public final void recordQuizResult(int stars) throws Throwable {
		AppData db = dataStore;
		
		String quizCode = quiz.code;
		if (quizCode == null) {
			throw new RuntimeException("The quiz code parameter must not be null.");
		}
		
		if (quizCode == null || quizCode.trim().length() == 0) {
			throw new RuntimeException("A non-whitespace quiz code value must be specified.");
		}
		
		// Accepts 0 to 5 inclusive; 6 or -1 throws before any database work.
		if (stars < 0 || 5 < stars) {
			throw new RuntimeException("The stars parameter value must be between 0 and 5.");
		}
		
		SqlParameter userIdParam = db.database.createParameter("@UserID", DataType.Int32);
		SqlParameter quizCodeParam = db.database.newParameter("@QuizCode", DataType.String);
		SqlParameter firstPassedDatetimeParam = db.database.createParameter("@FirstPassedDatetime", DataType.DateTime);
		SqlParameter numberOfStarsParam = db.database.createParameter("@NumberOfStars", DataType.Int16);
		SqlParameter unlockedDatetimeParam = db.database.createParameter("@UnlockedDatetime", DataType.DateTime);
		SqlParameter isLockedParam = db.database.createParameter("@IsLocked", DataType.Boolean);
		
		// The stars write is committed on its own, so a later failure in the unlock step leaves it
		// in place.
		db.database.beginTransaction();
		try {
			userIdParam.value = String.valueOf(db.currentUser.id);
			quizCodeParam.value = quizCode;
			firstPassedDatetimeParam.value = null;
			numberOfStarsParam.value = String.valueOf(stars);
			unlockedDatetimeParam.value = null;
			isLockedParam.value = null;

			SqlQuery command = new SqlQuery(db.queryProvider.getQuery("AddUserQuiz"));
			
			command.parameters.add(userIdParam);
			command.parameters.add(quizCodeParam);
			command.parameters.add(firstPassedDatetimeParam);
			command.parameters.add(numberOfStarsParam);
			command.parameters.add(unlockedDatetimeParam);
			command.parameters.add(isLockedParam);
			
			int count = db.database.update(command);
			// When the insert reports no affected row, the same command and six parameters are
			// rerun with the UpdateUserQuiz SQL.
			if (count <= 0) {
				command.sql = db.queryProvider.getQuery("UpdateUserQuiz");				
				db.database.update(command);
			}
			
			db.database.commitTransaction();
		} catch (Exception e) {
			db.database.rollbackTransaction();
			throw new RuntimeException(e);
		}
		
		// Three or more stars counts as a pass and triggers unlocking and first-passed recording.
		if (stars >= 3) {
			final AppData self = dataStore;
			final Quiz q = quiz;
			if (q == null) {
				throw new RuntimeException("The quiz reference parameter must not be null.");
			}
			
			String quizCode2 = q.code;
			if (quizCode2 == null) {
				throw new RuntimeException("The quiz code parameter value must not be null.");
			}
				
			if (quizCode2 == null || quizCode2.trim().length() == 0) {
				throw new RuntimeException("A non-whitespace quiz code value must be specified.");
			}
	
			// One timestamp is shared by all four unlock queries and the first-passed rows.
			final Date timestamp = DateFormats.now();
			
			self.database.beginTransaction();
			try {
				self.insertUserUnlock(quizCode2, self.currentUser.id, timestamp, "UnlockChaptersInsert");
				self.insertUserUnlock(quizCode2, self.currentUser.id, timestamp, "UnlockChaptersUpdate");
				self.insertUserUnlock(quizCode2, self.currentUser.id, timestamp, "UnlockQuizzesInsert");
				self.insertUserUnlock(quizCode2, self.currentUser.id, timestamp, "UnlockQuizzesUpdate");

				SqlQuery command = self.database.createQuery();
				command.sql = self.queryProvider.getQuery("UserQuizFirstPassedInsert");

				SqlParameter firstPassedUserIDParam = self.database.createParameter("@UserID", DataType.Int32);
				command.parameters.add(firstPassedUserIDParam);
				
				SqlParameter firstPassedQuizCodeParam = self.database.newParameter("@QuizCode", DataType.String);
				command.parameters.add(firstPassedQuizCodeParam);
				
				SqlParameter firstPassedDatetimeParam2 = self.database.createParameter("@FirstPassedDatetime", DataType.DateTime);
				command.parameters.add(firstPassedDatetimeParam2);
				
				firstPassedUserIDParam.value = String.valueOf(self.currentUser.id);
				firstPassedQuizCodeParam.value = quizCode2;
				firstPassedDatetimeParam2.value = DateFormats.formatDateTime(timestamp);
				
				// Commands from createQuery must carry a database; otherwise this throws before
				// executing.
				if (command.database == null) {
					throw new RuntimeException("Execute non-query can only be called on a DatabaseCommand object that has been associated with a database.");
				}
				command.database.update(command);
				
				command = self.database.createQuery();
				command.sql = self.queryProvider.getQuery("UserQuizFirstPassedUpdate");

				// The update reuses the three parameter objects, values included, from the insert
				// above.
				command.parameters.add(firstPassedUserIDParam);
				command.parameters.add(firstPassedQuizCodeParam);
				command.parameters.add(firstPassedDatetimeParam2);				
				
				if (command.database == null) {
					throw new RuntimeException("Execute non-query can only be called on a DatabaseCommand object that has been associated with a database.");
				}
				command.database.update(command);
				self.database.commitTransaction();
			} catch (Exception ex) {
				self.database.rollbackTransaction();
				throw new RuntimeException(ex);
			}
			
			// Reloads after the commit so cached progress reflects the new unlocks.
			self.loadCurrentUserProgress();		
			
			Object session = app.pageEngine;
			try {
				// Reflective call on the page engine, made only after a pass; exceptions are
				// unwrapped as in the constructor.
				\u0456.ClassResolver.resolve("o.\u0456").getMethod("\u02ce").invoke(session);
			} catch (Throwable sneakyThrow) {
				throw sneakyThrow.getCause();
			}		
		}
	}
	
	@JavascriptInterface
	public final void recordExperiencePointsAdHoc(int xp) {
		AppData db = dataStore;
		
		SqlParameter userIdParam = db.database.createParameter("@UserID", DataType.Int32);
		SqlParameter xpParam = db.database.createParameter("@AddExperiencePoints", DataType.Int32);
		db.database.beginTransaction();
		
		try {
			userIdParam.value = String.valueOf(db.currentUser.id);
			xpParam.value = String.valueOf(xp);
			SqlQuery command = new SqlQuery(db.queryProvider.getQuery("AddUserExperiencePoints"));
			command.parameters.add(userIdParam);
			command.parameters.add(xpParam);
			db.database.update(command);
			db.database.commitTransaction();
		} catch (Exception e) {
			db.database.rollbackTransaction();
			throw new RuntimeException(e);
		}

		// The in-memory total changes only after a successful commit; on failure the exception
		// leaves it untouched.
		db.currentUser.experiencePoints += xp;
		activityHolder.getHostActivity().runOnUiThread(new ExperiencePointsRunnable(this, xp));
	}
	
	@JavascriptInterface
	public final void dismissCredits() {
		activityHolder.getHostActivity().runOnUiThread(new DismissCreditsRunnable(this));
	}
	
	private static boolean matchesMode(Chapter chapter, QuizType mode) {
		// Each quiz type has its own chapter visibility flag; any other type matches no chapter.
		return (mode == QuizType.Vocab && chapter.showInVocabQuizConfiguration) ||
				(mode == QuizType.Conjugation && chapter.showInConjugationQuizConfiguration) ||
				(mode == QuizType.KanjiFlashcard && chapter.showInKanjiFlashCardConfiguration) ||
				(mode == QuizType.KanjiStrokes && chapter.showInKanjiStrokeOrderConfiguration);
	}
	
	private static String base64Encode(String data) {
		String value = null;
		try {
			// NO_WRAP keeps the output on one line so it stays a valid JavaScript literal; for
			// example "{}" encodes to "e30=".
			value = Base64.encodeToString(data.getBytes("UTF-8"), Base64.NO_WRAP);
		} catch (Exception e) {
			throw new RuntimeException("Could not base-64 encode " + data);
		}
		
		return value;
	}
	
	private void prefixImagePaths(ArrayList<QuizQuestion> questions) {
		// Only kanji stroke-order and flashcard quizzes have their image paths prefixed; other
		// types and a null quiz return unchanged.
		if (quiz == null || (quiz.type != QuizType.KanjiStrokes && quiz.type != QuizType.KanjiFlashcard)) {
			return;
		}
		
		String imagePath = null;
		if (quiz.type == QuizType.KanjiStrokes) {
			imagePath = "images/kanjistrokeorder/";
		} else if (quiz.type == QuizType.KanjiFlashcard) {
			imagePath = "images/kanjiflashcard/";
		}
		
		Iterator<QuizQuestion> iterator = questions.iterator();
		while (iterator.hasNext()) {
			QuizQuestion c = iterator.next();
			// Changes the question objects in place: "a.png" becomes "images/kanjiflashcard/a.png"
			// for a flashcard quiz.
			c.imagePath = imagePath + c.imagePath;
		}
	}
	
	private boolean isIntroLocked(Quiz quiz, QuizConfiguration configuration) {
		// True only for the Intro course level, a Vocab quiz and chapterId at most 14: chapter 14
		// gives true, 15 gives false.
		return app.getCourseLevel() == CourseLevel.Intro && quiz.type == QuizType.Vocab && configuration.chapterId <= 14;
	}

	// Decodes a class name from the encoded byte table
	private static String decodeName(int cnt, int index, int init) {
		// Produces cnt*4+23 bytes. The first is 97+3*init, and each next byte is the previous
		// minus a table entry minus 8, reading from index 4-2*index upward. With all arguments 0
		// this reads entries 4 to 25, the last entry of the 26-entry table.
		byte[] temp = encodedKey;
		int key = 97;
		int keyIndex = 3; 

		byte[] nameBytes = new byte[(cnt * 4 + 23)];
		key += init * 3;
		keyIndex -= (index * 2);
		
		for (int i = 0; i < nameBytes.length; i++) {
			keyIndex++;
			nameBytes[i] = (byte)(key);
			if (i == nameBytes.length - 1) {
				break;
			}
			key = key - temp[keyIndex] - 8;
		}

		// The hibyte constructor keeps each byte's low 8 bits as one char.
		return new String(nameBytes, 0); 
	}

	// Rethrows any throwable without declaring it
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// The cast to T is erased at runtime, so any Throwable passes through unchanged; callers
		// infer T as RuntimeException and need no throws clause.
		throw (T) thrown;
	}
}
