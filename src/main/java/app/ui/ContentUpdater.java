/*
 * Works out which content files listed in a bundled inventory are missing or outdated on the
 * device, then downloads them in the background. checkForUpdates reads the inventory XML from the
 * app's assets once and compares its content version, directory versions and file list with marker
 * text files and files under baseDirectory. It collects the missing files in pendingFiles.
 * startDownload must come after it: it writes the content-version and resource-pack markers if
 * they are absent, then runs a DownloadTask over pendingFiles that saves each file through a temp
 * file and reports progress and the outcome to the splash activity. The nested classes also
 * rewrite katakana quiz text as hiragana and turn quiz data into JSON.
 */
package app.ui;

import android.content.res.AssetManager;
import android.os.AsyncTask;
import android.util.Xml;

import com.weldanix.HumanJapaneseCore.HumanJapaneseApplication;
import com.weldanix.HumanJapaneseCore.SplashActivity;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.regex.Pattern;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class ContentUpdater
{
  // Encoded name of the class whose getAssets method is looked up reflectively.
  private static final byte[] CLASS_NAME_DATA = {109, -5, -10, 88, -21, 2, -22, -5, -2, -3, 46, -61, -20, -7, -14, 7, -17, -14, 62,
          -29, -52, -7, -14, 7, -27, -4};

  /**
   * Set only after the whole inventory parses, so a failed load is retried on the next
   * checkForUpdates call with a fresh directories list.
   */
  private boolean inventoryLoaded;

  
  SplashActivity splashActivity;
  private SplashActivity context;
  HumanJapaneseApplication application;
  String baseDirectory;
  private int maxWidth;
  private int maxHeight;
  private int density;

  
  /**
   * Status flags are all reset at the start of every checkForUpdates call and then set from the
   * comparisons it makes.
   */
  public boolean contentOutdated;
  int contentVersion;
  
  public boolean directoryOutdated;
  ArrayList<DirectoryEntry> directories;

  public boolean filesMissing;

  public boolean resourcePackMatches;
  /**
   * Holds the files found missing by the last checkForUpdates; startDownload hands this list to
   * the download task, so it is null until checkForUpdates has run.
   */
  ArrayList<FileEntry> pendingFiles;
  
  FetchTextTask rosterTask;
  public DownloadTask downloadTask;
  
  public ContentUpdater(SplashActivity splash, SplashActivity context, HumanJapaneseApplication application, String baseDirectory, int maxWidth, int maxHeight, int density)
  {
    this.splashActivity = splash;
    this.context = context;
    this.application = application;
    this.baseDirectory = baseDirectory;
    this.maxWidth = maxWidth;
    this.maxHeight = maxHeight;
    this.density = density;
  }

  /**
   * Compares the bundled inventory with the files already stored locally and
   * notes which directories are outdated and which files are missing.
   */
  public final void checkForUpdates()
  {
    // The inventory is parsed at most once per instance; later calls reuse the same DirectoryEntry
    // and FileEntry objects.
    if (!inventoryLoaded) {
      directories = new ArrayList<DirectoryEntry>();
      loadInventory();
    }
    
    pendingFiles = new ArrayList<FileEntry>();
    contentOutdated = false;
    directoryOutdated = false;
    filesMissing = false;
    resourcePackMatches = false;
    
    // Check the general update status.
    final ScreenSize targetResolution = chooseResolution();
    final ScreenSize currentResolution = readResourcePackInfo();
    // A missing or malformed resource_pack_info.txt gives null here, which counts as no match.
    resourcePackMatches = currentResolution != null && currentResolution.width == targetResolution.width && currentResolution.height == targetResolution.height && currentResolution.density == targetResolution.density;
    int currentVersion = readContentVersion();
    // With no stored version file the value is -1, so any inventory version of 0 or more counts as
    // outdated.
    contentOutdated = currentVersion < contentVersion;
    
    // Check each directory for changes.
    for(DirectoryEntry directory : directories) {
      // Check for any outdated directories.
      if (isDirectoryOutdated(directory)) {
        directoryOutdated = true;
        directory.outdated = true;
      }
      
      // Check for any missing files.
      for(FileEntry file : directory.files) {
        // Local paths are plain concatenation, so directory paths from the inventory must end with
        // a separator for the file name to land inside them.
        final String toDirectory = this.baseDirectory + directory.path;
        final String toFileName = toDirectory + file.fileName;
        if (!FileUtils.exists(toFileName)) {
          filesMissing = true;
          file.needsDownload = true;
          pendingFiles.add(file);
        }
      }
    }
  }
  
  private boolean isDirectoryOutdated(DirectoryEntry directory)
  {
    // A missing file or text that is not a number leaves -1, so the directory is treated as
    // outdated. For example, a stored "3" against inventory version 4 also gives true.
    int version = -1;
    try {
      final String fileName = this.baseDirectory + directory.path + "directory_version.txt";
      version = Integer.parseInt(FileUtils.readText(fileName));
    } catch (Exception e) {}    
    return version < directory.version;
  }
  
  private int readContentVersion()
  {
    // Returns -1 when the file is absent or unparsable, which checkForUpdates treats as older than
    // any non-negative inventory version.
    int version = -1;
    try {
      final String fileName = this.baseDirectory + "content_version.txt";
      if (FileUtils.exists(fileName)) {
        version = Integer.parseInt(FileUtils.readText(fileName));
      }
    } catch (Exception e) {
      e.getMessage();
    }
    return version;
  }

  
  private ScreenSize readResourcePackInfo()
  {
    ScreenSize screenSize = null;
    try {
      final String fileName = this.baseDirectory + "resource_pack_info.txt";
      if (FileUtils.exists(fileName)) {      
        // Expects the "width-height-density" form that startDownload writes, such as
        // "670-480-240"; any other number of parts leaves the result null.
        final String[] packageInfo = FileUtils.readText(fileName).split(Pattern.quote("-"));
        if (packageInfo.length == 3) {
          final int width = Integer.parseInt(packageInfo[0]);
          final int height = Integer.parseInt(packageInfo[1]);
          final int density = Integer.parseInt(packageInfo[2]);
          screenSize = new ScreenSize(width, height, density);
        }
      }
    } catch (Exception e) {}    
    return screenSize;
  }
  
  final ScreenSize chooseResolution()
  {
    // Options are listed in ascending width and height, and density is copied unchanged from the
    // constructor argument.
    final ArrayList<ScreenSize> list = new ArrayList<ScreenSize>();
    
    list.add(new ScreenSize(438, 320, density));
    list.add(new ScreenSize(598, 360, density));
    list.add(new ScreenSize(670, 480, density));
    list.add(new ScreenSize(732, 600, density));
    list.add(new ScreenSize(990, 600, density));
    
    // Falls back to the smallest option when none fits. Otherwise the last fitting option wins:
    // with maxWidth 700 and maxHeight 500, 438x320, 598x360 and 670x480 fit, 732x600 does not, so
    // 670x480 is chosen.
    ScreenSize target = list.get(0);
    for(ScreenSize option : list) {
      if (option.width <= maxWidth && option.height <= maxHeight) {
        target = option;
      }
    }    
    return target;
  }

  /**
   * Cancels any running download, records the content version and resource pack
   * if they are not stored yet, and starts downloading the pending files.
   */
  void startDownload(String remoteBase, ScreenSize resolution)
  {
    // Cancelling only asks the previous task to stop at its next cancellation check; it does not
    // wait for it.
    if (downloadTask != null) {
      downloadTask.cancel(true);
    }
    final String versionFileName = this.baseDirectory + "content_version.txt";
    // Existing marker files are left as they are, so a stored version or resource pack is not
    // overwritten by this call.
    if (!FileUtils.exists(versionFileName)) {
      FileUtils.writeText(versionFileName, Integer.toString(contentVersion));
    }
    final String packInfoFileName = this.baseDirectory + "resource_pack_info.txt";
    if (!FileUtils.exists(packInfoFileName)) {
      FileUtils.writeText(packInfoFileName, String.format("%d-%d-%d", resolution.width, resolution.height, resolution.density));
    }
    // The task reaches the splash activity through the holder's updater field when reporting
    // progress and completion.
    downloadTask = new DownloadTask(new EulaText(this), pendingFiles, remoteBase, this.baseDirectory);
    downloadTask.execute(new Void[0]);
  }

  
  private void loadInventory()
  {
    try {
      try {
        AssetManager assetManager;
        try {
          // Decode the class name, then call its getAssets method on the context.
          int value = 97;
          int index = 0;
          int position = 3;
          byte[] className = new byte[23];
          while (true) {
            className[index] = (byte) value;
            if (++index == 23) {
              // The String constructor with a zero high byte maps each byte to one character.
              assetManager = (AssetManager)Class.forName(new String(className, 0)).getMethod("getAssets", (Class[]) null).invoke(context, (Object[]) null);
              break;
            }
            position++;
            value = value - CLASS_NAME_DATA[position] - 8;
          }
        } catch (Throwable e) {
          // Reflection failures are replaced by their underlying cause before being rethrown.
          throw e.getCause();
        }
        InputStream inventoryStream = assetManager.open("database/inventory.xml");
        
        // Parse the content version and every directory section.
        XmlPullParser parser = Xml.newPullParser();
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(inventoryStream, null);
        // nodeName can be null for text events, but it is only compared when the event is a start
        // tag, because the && stops first.
        while(parser.next() != XmlPullParser.END_DOCUMENT) {
          int type = parser.getEventType();
          String nodeName = parser.getName();
          // Tag names match without regard to case; a missing version attribute makes parseInt
          // fail, which ends up as the RuntimeException below.
          if (type == XmlPullParser.START_TAG && nodeName.equalsIgnoreCase("content")) {
            contentVersion = Integer.parseInt(parser.getAttributeValue(null, "version"));
          }
          if (type == XmlPullParser.START_TAG && nodeName.equalsIgnoreCase("directory")) {
            // parseDirectory consumes events up to the matching closing directory tag, so this
            // loop resumes after that section.
            parseDirectory(parser);
          }
        }
        inventoryStream.close();
        
        inventoryLoaded = true;
      } catch (Exception e) {
        String message = "Could not read the inventory file. " + e.getMessage();
        // Any parse or IO failure is reported with this prefix, and inventoryLoaded stays false.
        throw new RuntimeException(message);
      }
    } catch (Throwable thrown) {
      // Errors and unchecked exceptions pass through unchanged without being declared.
      throw rethrowUnchecked(thrown);
    }
  }

  
  private void parseDirectory(XmlPullParser parser) throws IOException, XmlPullParserException
  {      
    // The entry is added to directories before its files are read, so a failure partway leaves a
    // directory with a partial file list.
    if (parser.getEventType() == XmlPullParser.START_TAG  && parser.getName().equalsIgnoreCase("directory")) {
      final String path = parser.getAttributeValue(null, "path");
      final int version = Integer.parseInt(parser.getAttributeValue(null, "version"));
      final DirectoryEntry directory = new DirectoryEntry(path, version);
      directories.add(directory);
      
      // Only file start tags inside the section are recorded; other tags and text are skipped
      // until the closing directory tag or the end of the document.
      while(parser.next() != XmlPullParser.END_DOCUMENT) {
        if (parser.getEventType() == XmlPullParser.END_TAG && parser.getName().equalsIgnoreCase("directory")) {
          break;
        } else if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("file")) {
          if (parser.getEventType() == XmlPullParser.START_TAG && parser.getName().equalsIgnoreCase("file")) {
            final String name = parser.getAttributeValue(null, "name");
            final FileEntry file = new FileEntry(directory, name);
            directory.files.add(file);
          }
        }
      }          
    }
  }

  // Rethrows any throwable without declaring it.
  @SuppressWarnings("unchecked")
  private static <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T
  {
    // The cast to T is unchecked because of erasure, so any throwable, checked or not, leaves here
    // as is. The RuntimeException return type only lets callers write throw before the call.
    throw (T) thrown;
  }
  
  public final class ScreenSize {
    private ContentUpdater owner;

    public int width;
    public int height;
    public int density;
    
    public ScreenSize() {}
    
    /**
     * Width and height are compared against the bounds in chooseResolution and written to the
     * resource pack file as a pair.
     */
    public ScreenSize(int width, int height, int density) {
      this.owner = ContentUpdater.this;
      this.width = width;
      this.height = height;
      this.density = density;
    }
  }
  
  public final class DirectoryEntry {
    private ContentUpdater owner;
    
    String path;
    int version;
    ArrayList<FileEntry> files;
    /**
     * Set by checkForUpdates when directory_version.txt is missing, unreadable or older than
     * version; this class does not clear it again.
     */
    boolean outdated;

    public DirectoryEntry() {}
    
    /**
     * Replaces a question text or answer text only when the whole string matches a map key exactly.
     * Text that is partly katakana or unlisted is left unchanged. The map is built lazily on first
     * use.
     */
    public static void replaceKatakana(ArrayList<QuizQuestion> questions)
    {
      for(int questionIndex = 0; questionIndex < questions.size(); questionIndex++) {
        final QuizQuestion question = questions.get(questionIndex);
        String text = question.questionText;
        // The map is built on first lookup; an empty question list never builds it.
        if (kanaMap == null) {
          initKanaMap();
        }
        // A lookup needs an exact whole-string match. For example, "テレビ" becomes "てれび", but
        // "テレビです" finds no key and is kept.
        String newText = kanaMap.get(text);
        question.questionText = newText != null ? newText : text;
        
        for(int choiceIndex = 0; choiceIndex < question.answers.size(); choiceIndex++) {
          final QuizAnswer choice = question.answers.get(choiceIndex);
          text = choice.text;
          if (kanaMap == null) {
            initKanaMap();
          }
          newText = kanaMap.get(text);
          choice.text = newText != null ? newText : text;
        }
      }
    }
    
    private static HashMap<String, String> kanaMap;
    private static void initKanaMap()
    {
      kanaMap = new HashMap<String, String>();
      kanaMap.put("アメリカ", "あめりか");
      kanaMap.put("カナダ", "かなだ");
      kanaMap.put("アメリカじん", "あめりかじん");
      kanaMap.put("ペン", "ぺん");
      kanaMap.put("トイレ", "といれ");
      kanaMap.put("ドア", "どあ");
      kanaMap.put("テーブル", "てえぶる");
      kanaMap.put("ベッド", "べっど");
      kanaMap.put("テレビ", "てれび");
      kanaMap.put("ラジオ", "らじお");
      kanaMap.put("エアコン", "えあこん");
      kanaMap.put("コップ", "こっぷ");
      kanaMap.put("スプーン", "すぷうん");
      kanaMap.put("ナイフ", "ないふ");
      kanaMap.put("カウチ", "かうち");
      kanaMap.put("コンピューター", "こんぴゅうたあ");
      kanaMap.put("レストラン", "れすとらん");
      kanaMap.put("スーパーマーケット", "すうぱあまあけっと");
      // Both "スーパー" and "スーパーマーケット" are keys; exact matching means the shorter one never affects
      // the longer text.
      kanaMap.put("スーパー", "すうぱあ");
      kanaMap.put("コンビニ", "こんびに");
      kanaMap.put("パン", "ぱん");
      kanaMap.put("パンや", "ぱんや");
      kanaMap.put("バイク", "ばいく");
      kanaMap.put("オートバイ", "おうとばい");
      kanaMap.put("タクシー", "たくしい");
      kanaMap.put("バス", "ばす");
    }

    public DirectoryEntry(String path, int version) {
      this.owner = ContentUpdater.this;
      this.path = path;
      this.version = version;
      this.files = new ArrayList<FileEntry>();
      this.outdated = false;
    }
  }
  
  public final class FileEntry {      
    private ContentUpdater owner;
    DirectoryEntry directory;
    String fileName;

    /**
     * Set when checkForUpdates finds the file absent locally.
     */
    boolean needsDownload;
    
    public FileEntry() {}
    
    public FileEntry(DirectoryEntry directory, String fileName) {
      this.owner = ContentUpdater.this;
      this.directory = directory;
      this.fileName = fileName;
      this.needsDownload = false;
    }
    
    public static <T> String toJsonList(ArrayList<T> collection)
    {
      // A null collection and an empty one both give "[]".
      if (collection == null) {
        return "[]";
      }
      
      final StringBuilder sb = new StringBuilder();
      sb.append("[");
      boolean appendComma = false;
      // The comma is written before every item except the first, so two answers give
      // "[{...},{...}]".
      for(T item : collection) {
        if (appendComma) {
          sb.append(",");
        }
        // Types must match exactly, so a subclass of one of these types falls through to the fixed
        // message in the last branch.
        if (item.getClass() == QuizQuestion.class) {
          final QuizQuestion question = (QuizQuestion)item;
          sb.append(questionToJson(question));
        } else if (item.getClass() == QuizAnswer.class) {
          final QuizAnswer choice = (QuizAnswer)item;
          sb.append(choiceToJson(choice));
        } else if (item.getClass() == Chapter.class) {
          final Chapter node = (Chapter)item;
          sb.append(chapterToJson(node));
        } else if (item.getClass() == KanjiReading.class) {
          final KanjiReading word = (KanjiReading)item;
          sb.append(wordToJson(word));
        } else {
          sb.append("JSON-ifying the specified collection is not yet supported.");
        }
        appendComma = true;
      }
      sb.append("]");
      return sb.toString();      
    }
    
    private static String questionToJson(QuizQuestion question)
    {
      final StringBuilder sb = new StringBuilder();
      sb.append("{");
      // Numeric fields go in unquoted through %d, and the answer and reading lists are nested
      // through toJsonList.
      sb.append(String.format("\"%s\":%d", "id", question.id));
      sb.append(",");
      sb.append(jsonStringField(question.prompt, "prompt"));
      sb.append(",");
      sb.append(jsonStringField(question.questionText, "question"));
      sb.append(",");
      sb.append(jsonStringField(question.imagePath, "image"));
      sb.append(",");
      sb.append(jsonStringField(question.soundPath, "sound"));
      sb.append(",");
      sb.append(jsonStringField(question.helpText, "help"));
      sb.append(",");
      sb.append(String.format("\"%s\":%d", "consecutiveCorrect", question.consecutiveCorrectCount));      
      sb.append(",");
      sb.append(String.format("\"%s\":%d", "mostEverConsecutiveCorrect", question.maxConsecutiveCorrectCount));
      sb.append(",");
      sb.append(jsonStringField(question.meaning, "meaning"));
      sb.append(",");
      // category, fromVerbForm and targetVerbForm must be non-null, because name() is called on
      // each.
      sb.append(jsonStringField(question.category.name(), "category"));
      sb.append(",");
      sb.append(jsonStringField(question.fromVerbForm.name(), "fromVerbForm"));
      sb.append(",");
      sb.append(jsonStringField(question.targetVerbForm.name(), "targetVerbForm"));      
      sb.append(",");
      // The spaces after nested lists are JSON whitespace and do not change the parsed result.
      sb.append(String.format("\"answers\":%s ", FileEntry.toJsonList(question.answers)));
      sb.append(",");      
      sb.append(String.format("\"onReadings\":%s ", FileEntry.toJsonList(question.onReadings)));
      sb.append(",");
      sb.append(String.format("\"kunReadings\":%s ", FileEntry.toJsonList(question.kunReadings)));
      sb.append(" }");
      return sb.toString();
    }
    
    private static String choiceToJson(QuizAnswer choice) 
    {
      final StringBuilder sb = new StringBuilder();
      sb.append("{");
      sb.append(jsonStringField(choice.text, "text"));
      sb.append(",");
      sb.append(jsonBooleanField(choice.isCorrect, "isCorrect"));
      sb.append(",");
      sb.append(jsonStringField(choice.soundPath, "sound"));
      sb.append("}");
      return sb.toString();
    }
    
    private static String chapterToJson(Chapter node) 
    {
      final StringBuilder sb = new StringBuilder();
      sb.append("{");
      sb.append(String.format("\"%s\":%d", "id", node.id));
      sb.append(",");
      sb.append(jsonStringField(node.name, "name"));
      sb.append(",");
      sb.append(jsonBooleanField(node.current, "isCurrentChapter"));
      sb.append("}");
      return sb.toString();
    }
    
    private static String wordToJson(KanjiReading word) 
    {
      final StringBuilder sb = new StringBuilder();
      sb.append("{");
      sb.append(jsonStringField(word.yomigana, "yomigana"));
      sb.append(",");
      sb.append(jsonStringField(word.okurigana, "okurigana"));
      sb.append("}");
      return sb.toString();
    }
    
    public static String jsonStringField(String value, String name)
    {
      // For null the value argument is not used by the pattern, and the field name itself is not
      // escaped.
      final String pattern = value == null ? "\"%s\":null" : "\"%s\":\"%s\"";
      // Backslashes are escaped before quotes so the backslashes added for quotes are not doubled.
      // For example, a"b\ becomes a\"b\\. Line breaks and tabs are escaped too. A null value is
      // written as a bare JSON null.
      return String.format(pattern, name, value == null ? "null" : value.replace("\\", "\\\\").replace("\"", "\\\"")
          .replace("\n", "\\n").replace("\r", "\\r").replace("\t", "\\t"));
    }
    
    public static String jsonBooleanField(boolean value, String name)
    {
      return String.format("\"%s\":%s", name, value ? "true" : "false");
    }
  }
  
  public final class DownloadTask extends AsyncTask
  {
    /**
     * Set when the temp file's directory or the temp file cannot be created, before the exception
     * is passed on.
     */
    private boolean directoryError;
    /**
     * Set by any exception during the download loop; onPostExecute then shows the error message
     * instead of completing.
     */
    private boolean failed;
    
    private ContentUpdater owner;    
    private EulaText updaterHolder;
    private ArrayList<FileEntry> files;
    private String remoteBase;
    private String localBase;
    /**
     * Makes each directory's version marker be checked and written at most once per task.
     */
    private HashSet<DirectoryEntry> updatedDirectories;
    
    public DownloadTask(EulaText updaterHolder, ArrayList<FileEntry> files, String remoteBase, String localBase)
    {
      this.owner = ContentUpdater.this;
      this.updaterHolder = updaterHolder;
      this.files = files;
      this.remoteBase = remoteBase;
      this.localBase = localBase;
      this.updatedDirectories = new HashSet<DirectoryEntry>();
    }
    
    @Override
    protected final Object doInBackground(Object[] params)
    {
      return downloadAll();
    }
    
    private Void downloadAll()
    {
      try {
        int fileIndex = 0;
        for (FileEntry file : files) {
          // The second value is the chunk count; 0 marks the start of a file.
          publishProgress(new Integer[] { fileIndex, 0 });
          final String remoteFile = remoteBase + file.directory.path + file.fileName;
          final String localFile = localBase + file.directory.path + file.fileName;          
          downloadFile(remoteFile, localFile, fileIndex);
          
          final DirectoryEntry directory = file.directory;
          // A directory's version file is written right after the first of its files is
          // downloaded, and only if no such file exists yet.
          if (!updatedDirectories.contains(directory)) {
            final String localVersionFile = owner.baseDirectory + directory.path + "directory_version.txt";
            if (!FileUtils.exists(localVersionFile)) {
              final String versionText = Integer.toString(directory.version);
              FileUtils.writeText(localVersionFile, versionText);
            }
            updatedDirectories.add(directory);
          }
          
          fileIndex++;
          // Cancellation is checked between files here and between chunks inside downloadFile.
          if (isCancelled()) {
            break;
          }
        }
      } catch (Exception e) {
        failed = true;
      }
      return null;
    }
    
    private boolean downloadFile(String remoteFileName, String localFileName, int fileIndex) throws IOException
    {
      File targetFile = new File(localFileName);
      // All files share this one temp path, which works because files are downloaded one after
      // another within the task.
      File tempFile = new File(this.localBase + "temp");

      try {
        File dir = tempFile.getParentFile();
        if (dir.exists() == false) {
          dir.mkdirs();
        }
        if (tempFile.exists() == false) {
          tempFile.createNewFile();
        }
      } catch (Exception e) {
        directoryError = true;
        throw e;
      }

      InputStream contentStream = null;
      FileOutputStream output = null;
      try {
        URL contentUrl = new URL(remoteFileName);
        contentStream = contentUrl.openStream();

        BufferedInputStream input = new BufferedInputStream(contentStream, 4096);
        output = new FileOutputStream(tempFile);
        byte[] buffer = new byte[4096];
        int bytesRead = 0;
        int chunkIndex = 0;
        // Progress is published after every read, including the last one that returns -1. Reads of
        // 4096, 4096 and 1808 bytes and then -1 leave chunkIndex at 4.
        do {
          if (isCancelled()) {
            return false;
          }
          bytesRead = input.read(buffer, 0, buffer.length);
          if (bytesRead > 0) {
            output.write(buffer, 0, bytesRead);
          }
          chunkIndex++;
          publishProgress(new Integer[] { fileIndex, chunkIndex });
        } while (bytesRead > 0);
        
        File newDir = targetFile.getParentFile();
        if (newDir.exists() == false) {
          newDir.mkdirs();
        }
        // The output is closed before the rename so all written bytes are on disk when the file
        // moves; the second close in finally then has nothing left to do.
        output.close();
        tempFile.renameTo(targetFile);
        
      } catch (Exception e) {
        // Remove any partial files before passing the error on.
        try {
          // The target is deleted too, so an older copy of the file is removed along with any
          // partial data.
          tempFile.delete();
          targetFile.delete();
        } catch (Exception deleteFailed) {}
        throw e;
        
      } finally {
        if (output != null) {
          try { output.close(); } catch (Exception closeFailed) { }
        }
        if (contentStream != null) {
          try {
            contentStream.close();
          } catch (Exception closeFailed) {
            closeFailed.getMessage();
          }
        }
      }
      return true;
    }
    
    @Override
    protected final void onProgressUpdate(Object[] progress)
    {
      // The cast holds because publishProgress is always given an Integer array here.
      Integer[] currentProgress = (Integer[])progress;
      int fileIndex = currentProgress[0];
      // Only the file index is used, so the splash activity sees, for example, (2, 10) for the
      // third of ten files, whatever the chunk count.
      updaterHolder.updater.splashActivity.onDownloadProgress(fileIndex, files.size());
    }
    
    @Override
    protected final void onPostExecute(Object result)
    {
      if (failed) {
        updaterHolder.updater.splashActivity.onMessage("Encountered unexpected error while downloading files. Please write to support@learning.example for help.");
      } else {
        updaterHolder.updater.splashActivity.onComplete();
      }
    }
  }
}
