/*
 * Holds the app's reading state and the operations on it. The saved chapter and page live in
 * SharedPreferences, and the asset paths of the current, next and previous pages are held in
 * fields. The constructor loads the saved position and works out the highest chapter this edition
 * allows. It then calls goToPage, which resolves the paths through getFilePathForPage. Each move
 * commits the new position first and then recomputes both neighbours from it. Page, review and
 * edition text is read from assets, while the audio and image URLs point into the package's
 * external storage directory.
 */
package com.weldanix.HumanJapanese.Core;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import java.io.Closeable;
import java.io.IOException;
import java.io.InputStream;
import java.net.URLEncoder;
import java.util.List;

/**
 * This class represents the main application state and operations.
 */
public class HumanJapaneseApplication {
	// Preference variable names
	private String PREFERENCES_CURRENT_CHAPTER = "CurrentChapterIndex";
	/**
	 * The key string is what is stored on the device, so changing it makes existing installs fall
	 * back to the default page of 1.
	 */
	private String PREFERENCES_CURRENT_PAGE = "CurrentPagenNumber";
	private String PREFERENCES_TEXT_SIZE = "TextSize";
	private String PREFERENCES_BACK_BUTTON_ENABLED = "BackButtonEnabled";
	private String PREFERENCES_DOWNLOADED_CONTENT = "HasSuccessfullyDownloadedContent";
	private String DEFAULT_TEXT_SIZE = "large";
	private String PREFERENCES_DATA_VERSION = "DataVersion";
	
	// Contains objects being passed between activities.
  private Object[] interActivityArguments;

	// Asset file naming the edition
	private final String ASSET_EDITION = "Edition";
	
	// Result values and argument ids to be exchanged between activities.
	public int CHAPTER_SELECTED = 1;
	/**
	 * These travel as activity result codes: MainMenuActivity sets CHAPTER_SELECTED or
	 * PREFERENCES_EDITED and MainTextActivity matches them, so none may equal RESULT_CANCELED (0),
	 * which the menu uses for nothing chosen.
	 */
	public int REVIEW_SELECTED = 2;
	public int DICTIONARY_TERM_SELECTED = 3;
	public int DICTIONARY_TERMS_SELECTED = 4;
	public int PREFERENCES_EDITED = 5;
	public int OTHER_ACTION = 99999;	// Generic value for if we need to know that we're doing something but nothing beyond that.
	
	/**
	 * Highest chapter index readable in the lite edition; the chapter after it shows the thank-you
	 * page instead of lesson content.
	 */
	private final int maxChapterAllowedLiteVersion = 8;
	
	// Initialization objects
	private DataManager dataManager;
	private DownloadManager downloadManager;
	private AudioPlayer audioPlayer;
	private SharedPreferences preferences;
	
	private String liteEditionString = "lite";
	/**
	 * Index of the last chapter, one less than the chapter count; with 20 chapters it is 19.
	 */
	private int maxChapter;
	/**
	 * Equals maxChapter in the full edition; in lite, chapters above it resolve to the thank-you
	 * page or to null.
	 */
	private int maxChapterAllowedThisVersion;
  private boolean textSizeRefreshPending;
  private String currentTextSize;
  
  // Variables to track current position
  private int currentChapterIndex;
  private int currentPageNumber;
  /**
   * Asset paths relative to the assets root for the shown page and its neighbours; null where no
   * such page exists.
   */
  private String currentPageFilePath;
  private String nextPageFilePath;
  private String previousPageFilePath;
  private boolean isLiteEdition;
  private boolean isLiteEditionChecked;
  private Activity activity;
  private boolean backButtonEnabledSettingRead;
  private boolean currentBackButtonEnabledSetting;
  private String mainContentBaseUrlPrefix;
  private String reviewBaseUrlPrefix;
  
  // Root paths for application data
  private final String SDCARD_CONTENT_ROOT_V200 = "/HumanJapanese/";
  /**
   * Formatted with the package name, e.g. /Android/data/<package>/files/, then appended to the
   * external storage root.
   */
  private final String SDCARD_CONTENT_ROOT_FORMAT = "/Android/data/%1$s/files/";	// /Android/data/<package name>/files/

  public HumanJapaneseApplication(Activity activity) {
  	this.activity = activity;
  	
  	dataManager = new DataManager(activity);
  	downloadManager = new DownloadManager(activity);
  	// AudioPlayer is given the same external root that the image and review URLs are built on.
  	audioPlayer = new AudioPlayer(this.getExternalStorageRootDirectoryPath());
  	
  	preferences = activity.getSharedPreferences("HumanJapanesePreferences", Context.MODE_PRIVATE);
  	currentChapterIndex = preferences.getInt(PREFERENCES_CURRENT_CHAPTER, 0);
  	currentPageNumber = preferences.getInt(PREFERENCES_CURRENT_PAGE, 1);
  	currentTextSize = preferences.getString(PREFERENCES_TEXT_SIZE, "large");
  	  	
  	// Chapters are indexed from 0, so this is the last valid index.
  	maxChapter = dataManager.getChapters().size() - 1;
  	
  	// Must be set before goToPage below, because getFilePathForPage compares against it;
  	// isLiteEdition reads the edition asset through activity, which is assigned first.
  	if (this.isLiteEdition()) maxChapterAllowedThisVersion = maxChapterAllowedLiteVersion;
  	else maxChapterAllowedThisVersion = maxChapter;

  	// Restores the saved position; if it no longer resolves (e.g. saved page 12 in a chapter now
  	// 10 pages long) this returns false, currentPageFilePath stays null and getCurrentPageContents
  	// returns null.
  	goToPage(currentChapterIndex, currentPageNumber);
  }
  
  public Object[] getInterActivityArguments() {
  	return this.interActivityArguments;
  }
  
  public void setInterActivityArguments(Object[] arguments) {
  	this.interActivityArguments = arguments;
  }
  
  public Activity getHumanJapaneseActivity() {
    return this.activity;
  }
  
  public DownloadManager getDownloadManager() {
    return this.downloadManager;
  }
  
  
  /**
   * Example: with external root /sdcard this gives /sdcard/Android/data/<package>/files/, ending
   * in a slash.
   */
  public String getExternalStorageRootDirectoryPath() {
  	String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
  	String packageName = getPackageName();
  	String relativePath = String.format(SDCARD_CONTENT_ROOT_FORMAT, packageName);
  	String externalStorageRootDirectoryPath = sdcardRoot + relativePath;
  	  	
  	return externalStorageRootDirectoryPath;
  }
  
  /**
   * Root directly under external storage, e.g. /sdcard/HumanJapanese/, independent of the package
   * name.
   */
  public String getV200ExternalStorageRootDirectoryPath() {
  	String sdcardRoot = Environment.getExternalStorageDirectory().getAbsolutePath();
  	return sdcardRoot + SDCARD_CONTENT_ROOT_V200;
  }
  
  private String getPackageName() {
  	return activity.getPackageName();
  }

  /**
   * Returns null when the path is null, that is when no page resolved.
   */
  public String getCurrentPageContents() {
    return getAssetFileContentAsString(currentPageFilePath);
  }

  public String getNextPageContents() {
    return getAssetFileContentAsString(nextPageFilePath);
  }

  public String getPreviousPageContents() {
    return getAssetFileContentAsString(previousPageFilePath);
  }
  
  public String getMainContentBaseUrlPrefix() {
    // Built once and cached; the text size is appended per call in getMainContentBaseUrl, so size
    // changes need no rebuild.
    if (mainContentBaseUrlPrefix == null) {
      String sdcardPath = getExternalStorageRootDirectoryPath();
      mainContentBaseUrlPrefix = "file://" + sdcardPath + "/images/?style=";
    }
    
    return mainContentBaseUrlPrefix;
  }

  public String getMainContentBaseUrl() {
    if (mainContentBaseUrlPrefix == null)
      getMainContentBaseUrlPrefix();
    
    return mainContentBaseUrlPrefix + currentTextSize;
  }

  public boolean goNextPage() {
    // Commits first so currentChapterIndex and currentPageNumber already point at the new page
    // when the neighbours are recomputed; on null the three path fields are left unchanged.
    String path = getNextPageWithCommit(true);
    boolean result = false;
    if (path == null) {
      result = false;
    } else {
      this.currentPageFilePath = path;
      this.nextPageFilePath = getNextPageWithCommit(false);
      this.previousPageFilePath = getPreviousPageWithCommit(false);
      result = true;
    }

    return result;
  }

  public boolean goPreviousPage() {
    // Same order as goNextPage: commit, then preload both neighbours from the new position.
    String path = getPreviousPageWithCommit(true);
    
    boolean result = false;
    if (path == null) {
	    result = false;
	  } else {
	    this.currentPageFilePath = path;
	    this.nextPageFilePath = getNextPageWithCommit(false);
	    this.previousPageFilePath = getPreviousPageWithCommit(false);
	    result = true;
	  }
    
    return result;
  }

  public boolean goToPage(int chapter, int page) {
    // Commits directly to the requested place; an unknown chapter, or a page outside 1..length of
    // an allowed chapter, gives null with nothing committed.
    String newCurrentFilePath = getFilePathForPage(page, chapter, true);
    boolean result = false;
    if (newCurrentFilePath == null) {
      result = false;
    } else {
      this.currentPageFilePath = newCurrentFilePath;
      this.nextPageFilePath = getNextPageWithCommit(false);
      this.previousPageFilePath = getPreviousPageWithCommit(false);
      result = true;
    }
    
    return result;
  }
  
  public boolean goToChapter(int chapter) {
    return goToPage(chapter, 1);
  }
  
  public int getCurrentChapter() {
    return this.currentChapterIndex;
  }
  
  public List<Chapter> getAllChapters() {
    return dataManager.getChapters();
  }
  
  private int getLastPageForChapter(int chapter) {
    int length;
    
    List<Chapter> chapters = dataManager.getChapters();
    
    // A chapter past the last one has no pages.
    if (chapters.size() <= chapter) {
      // -1 is below every valid page number, so a caller testing page > length treats the chapter
      // as exhausted.
      length = -1;
    } else {
      Chapter thisChapter = chapters.get(chapter);
      length = thisChapter.getLength();
    }
    
    return length;
  }

  /**
   * Returns the path to the next page from the current page if successful and null if not.
   * 
   * @param doCommit True if the motion has been confirmed.  False if this is only a preloading call.
   */
  String getNextPageWithCommit(boolean doCommit) {
    // Example: lite with limit 8, on the last page of chapter 8, page becomes 1 and chapter 9,
    // which passes both checks and yields the thank-you page. The next call then yields null,
    // either via page 2 of chapter 9 (only page 1 maps to the thank-you page) or via chapter 10
    // exceeding 8 + 1.
    int page = currentPageNumber + 1;
    int chapter = currentChapterIndex;
    int lastPageForChapter = getLastPageForChapter(chapter);
    if (page > lastPageForChapter) {
      page = 1;
      chapter++;
      
      // If we're at the last allowed chapter indicate there are no more pages
      if (chapter > maxChapterAllowedThisVersion + 1)
      	return null;
      else if (chapter > maxChapter) return null;    
    }
    
    // With doCommit false this only computes the path; with true it also moves the stored
    // position.
    String targetPath = getFilePathForPage(page, chapter, doCommit);

    return targetPath;
  }

  /**
   * Returns the path to the previous page from the current page if successful and null if not.
   * 
   * @param doCommit True if the motion has been confirmed.  False if this is only a preloading call.
   */
  String getPreviousPageWithCommit(boolean doCommit) {
    int page = currentPageNumber - 1;
    int chapter = currentChapterIndex;

    // Example: on page 1 of chapter 3 this steps to the last page of chapter 2; on page 1 of
    // chapter 0 there is no previous page. From the thank-you page it returns to the last page of
    // the last allowed chapter.
    if (page < 1) {
      chapter--;
      if (chapter < 0) {
        return null;
      } else {
        page = getLastPageForChapter(chapter);
      }
    }
    
    String targetPath = getFilePathForPage(page, chapter, doCommit);

    return targetPath;
  }

  private String getFilePathForPage(int page, int chapter, boolean doCommit) {
	  String path = null;
	  
	  // Three cases: a chapter outside 0..maxChapter gives null; a chapter above the edition's
	  // limit gives the thank-you page for page 1 and null otherwise; an allowed chapter gives a
	  // lesson page if the page is in range.
	  if (chapter > maxChapter || chapter < 0) {
	    path = null;
	  } else if (chapter > maxChapterAllowedThisVersion) {
	  	// This version doesn't allow me to see this page.  Show special placeholder page.
	  	if (page == 1) path = getFilePathForTrialThankYouPage();
	  	
	  	// Pins the position to page 1 of the first disallowed chapter for any requested page, and
	  	// writes no preferences, so a restart resumes at the last saved lesson page.
	  	if (doCommit) {
	      currentPageNumber = 1;
	      currentChapterIndex = maxChapterAllowedThisVersion + 1;
	    }
	  } else {
	    int pageLength = getLastPageForChapter(chapter);
	    
	    if (page > pageLength || page < 1) {
	      path = null;
	  	} else {
	
	      List<Chapter> chapters = dataManager.getChapters();
	  
	      Chapter thisChapter = chapters.get(chapter);
	      // Example: page 3 of a chapter named Intro maps to html/Intro/Intro_3.html.
	      path = "html/" + thisChapter.getName() + "/" + thisChapter.getName() + "_" + page + ".html";
	      if (doCommit) {
	        currentPageNumber = page;
	        currentChapterIndex = chapter;
	        // Only lesson pages are persisted, so the saved position is a lesson page within the
	        // allowed chapters.
	        SharedPreferences.Editor editor = preferences.edit();
	        editor.putInt(PREFERENCES_CURRENT_CHAPTER, currentChapterIndex);
	        editor.putInt(PREFERENCES_CURRENT_PAGE, currentPageNumber);
	        editor.commit();
	      }
	    }
	  }
      
	  return path;
  }
  
  private String getFilePathForTrialThankYouPage() {
  	return "html/ThankYou/ThankYou_1.html";
  }
  
  public List<Review> getAllReviews() {
    return dataManager.getReviews();
  }
  
  public Review getReviewByCode(String code) {
	  List<Review> reviews = dataManager.getReviews();
	  
	  Review selectedReview = null;
	  // Linear scan returning the first review whose code equals the argument, or null if none
	  // match.
	  for (int i = 0; i < reviews.size(); i++) {
	    Review review = reviews.get(i);
	    if (review.getCode().equals(code)) {
	      selectedReview = review;
	      break;
	    }
	  }
	  
	  return selectedReview;
  }

  public String getReviewBaseUrl(String script) {
    if (reviewBaseUrlPrefix == null) {
      String sdcardPath = getExternalStorageRootDirectoryPath();
      reviewBaseUrlPrefix = "file://" + sdcardPath + "/images/?script=";
    }
    
    // The one-argument URLEncoder.encode uses the platform default charset; a script of "a b"
    // becomes a+b.
    return reviewBaseUrlPrefix + URLEncoder.encode(script);
  }
  
  /**
   * Given the code corresponding to a review, returns the HTML string for that particular review.
   */
  public String getReviewContent(String code) {
  	// E.g. code R1 reads html/Reviews/R1.html; an unknown code yields the error text from
  	// getAssetFileContentAsString, not null.
  	String path = "html/Reviews/" + code + ".html";
  	return getAssetFileContentAsString(path);
  }
  
  public void playSound(String soundPath) {
    audioPlayer.playSound(soundPath);
  }

  public void playSounds(String[] soundPaths) {
    audioPlayer.playSounds(soundPaths);
  }
  
  public void stopAllSounds() {
    audioPlayer.stop();
  }
  
  public boolean soundFileExists(String filePath) {
  	return audioPlayer.soundFileExists(filePath);
  }
  
  public String getCurrentTextSize() {
    if (currentTextSize == null) {
      currentTextSize = preferences.getString(PREFERENCES_TEXT_SIZE, DEFAULT_TEXT_SIZE);
    }
    
    return currentTextSize;
  }
  
  public void setCurrentTextSize(String newSize) {
    // newSize must not be null, since equals is called on it; preferences are written only when
    // the size actually changes.
    if (newSize.equals(this.currentTextSize) == false) {
      SharedPreferences.Editor editor = this.preferences.edit();
      editor.putString(PREFERENCES_TEXT_SIZE, newSize);
      editor.commit();
      
      this.currentTextSize = newSize;
    }
  }
  
  public String getTextSizeTextPageContents() {
  	return getAssetFileContentAsString("html/Prefs/Prefs_1.html");
  }
  
  public boolean getTextSizeRefreshPending() {
    return this.textSizeRefreshPending;
  }
  
  public void setTextSizeRefreshPending(boolean refreshPending) {
    this.textSizeRefreshPending = refreshPending;
  }
  
  public List<DictionaryEntry> dictionaryLookup(String term) {
    return dataManager.dictionaryLookup(term);
  }
  
  /**
   * Indicates whether this is the Lite version, judged by the contents of the edition asset file.
   * 
   * Lite only lets the user progress through the main lesson up to chapter index maxChapterAllowedLiteVersion.
   */
  public boolean isLiteEdition() {
  	if (isLiteEditionChecked == true) {
    	return isLiteEdition;
    }
    
  	// The edition asset's text is lowercased and checked for a leading "lite"; any other content
  	// leaves isLiteEdition false, and so does a read failure, whose error text does not start that
  	// way.
  	String editionFileContents = getAssetFileContentAsString(ASSET_EDITION);
  	
  	if (editionFileContents.toString().toLowerCase().startsWith(this.liteEditionString))
  		this.isLiteEdition = true;
  	
  	return this.isLiteEdition;
  }
  
  public int getMaxChapterAllowedThisVersion() {
  	return this.maxChapterAllowedThisVersion;
  }
  
  /**
   * Indicates whether the back button should display onscreen or not
   */
  public boolean getBackButtonEnabled() {
    if (!backButtonEnabledSettingRead) {
      // Defaults to true.
      currentBackButtonEnabledSetting = preferences.getBoolean(PREFERENCES_BACK_BUTTON_ENABLED, true);
    }
    
    return currentBackButtonEnabledSetting;
  }
  
  /**
   * Sets the setting for whether a back button is displayed when the user is in the application.
   */
  public void setBackButtonEnabled(boolean enabled) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(PREFERENCES_BACK_BUTTON_ENABLED, enabled);
    editor.commit();
    this.currentBackButtonEnabledSetting = enabled;
  }
  
  /**
   * Indicates whether we have successfully downloaded audio content.
   */
  public boolean getHasSuccessfullyDownloadedContent() {
    // Defaults to false, so a fresh install reports no downloaded content.
    boolean hasDownloaded = preferences.getBoolean(PREFERENCES_DOWNLOADED_CONTENT, false);

    return hasDownloaded;
  }
  
  public void setHasSuccessfullyDownloadedContent(boolean successfullyDownloaded) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putBoolean(PREFERENCES_DOWNLOADED_CONTENT, successfullyDownloaded);
    editor.commit();
  }
  
  public int getCurrentDataVersion() {
    // 0 when no version has been stored.
    int version = preferences.getInt(PREFERENCES_DATA_VERSION, 0);
    
    return version;
  }
  
  public void setCurrentDataVersion(int version) {
    SharedPreferences.Editor editor = preferences.edit();
    editor.putInt(PREFERENCES_DATA_VERSION, version);
    editor.commit();
  }
  
  private String getAssetFileContentAsString(String path) {
  	String contents = null;
  	// A null path, such as a missing neighbour page, returns null without touching assets.
  	if (path != null) {
	    InputStream inputStream = null;
	    try {
	      inputStream = this.activity.getAssets().open(path);
	      // Read the entire asset into a local byte buffer.
	      int length = inputStream.available();
	      byte[] buffer = new byte[length];
	      inputStream.read(buffer, 0, length);
	      
	      contents = new String(buffer, "UTF-8");
	      inputStream.close();
	    } catch (Exception e) {
        contents = "Error reading resource: " + e.getMessage();
      } finally {
	      // Properly close the input stream.
	      closeStream(inputStream);
	    }
  	}
  	
  	return contents;
  }
  
  /**
   * Swallows IOException from close so cleanup in the finally block does not replace the result.
   */
  private void closeStream(Closeable stream) {
    if (stream != null) {
      try {
        stream.close();
      } catch (IOException e) {
        // Nothing to do about it.
      }
    }
  }
}
