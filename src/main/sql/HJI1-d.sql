-- The program's database (assets/database/HJI1-d.db): schema and the small sample content.
-- Dates are text in the app's format (DateFormats); booleans are 0/1; user tables ship empty.
-- The sample content is described in README.md (Data).

CREATE TABLE SystemSetting (Code TEXT PRIMARY KEY, DataType TEXT, Value TEXT);
CREATE TABLE User (ID INTEGER PRIMARY KEY, Name TEXT, AvatarImageFilePath TEXT,
  ExperiencePoints INTEGER NOT NULL DEFAULT 0, DeletedSequence INTEGER);
CREATE TABLE UserSetting (UserID INTEGER, Code TEXT, DataType TEXT, Value TEXT,
  PRIMARY KEY (UserID, Code));
CREATE TABLE Chapter (ID INTEGER PRIMARY KEY, "Order" INTEGER, Name TEXT, Length INTEGER,
  PublishOutputPrefix TEXT, MarkupFilename TEXT, IsUnlockedByDefault INTEGER,
  ShowInVocabQuizConfiguration INTEGER, ShowInConjugationQuizConfiguration INTEGER,
  ShowInKanjiFlashCardConfiguration INTEGER, ShowInKanjiStrokeOrderConfiguration INTEGER,
  ShowInKanjiWritingPracticeConfiguration INTEGER);
CREATE TABLE UserChapter (UserID INTEGER, ChapterID INTEGER, UnlockedDatetime TEXT,
  IsLocked INTEGER, PRIMARY KEY (UserID, ChapterID));
CREATE TABLE Quiz (Code TEXT PRIMARY KEY, "Order" INTEGER, QuizTypeCode TEXT,
  QuizConfigCode TEXT, Name TEXT, Subtitle TEXT, Other TEXT, IsUnlockedByDefault INTEGER,
  ShowInMenus INTEGER, IsFreestyle INTEGER);
CREATE TABLE UserQuiz (UserID INTEGER, QuizCode TEXT, UnlockedDatetime TEXT, IsLocked INTEGER,
  FirstPassedDatetime TEXT, MostRecentNumberOfStars INTEGER, MaxNumberOfStars INTEGER,
  PRIMARY KEY (UserID, QuizCode));
CREATE TABLE QuizUnlockChapter (QuizCode TEXT, ChapterID INTEGER);
CREATE TABLE QuizUnlockQuiz (QuizCode TEXT, UnlockedQuizCode TEXT);
CREATE TABLE QuizConfiguration (Code TEXT PRIMARY KEY, QuizTypeCode TEXT, ChapterID INTEGER,
  StartFormCode TEXT, IncludePreviousChapters INTEGER, TopMissedMode INTEGER);
CREATE TABLE ConjugationQuizConfigurationProperty (QuizConfigCode TEXT, VerbPropertyCode TEXT);
CREATE TABLE ConjugationQuizConfigurationCategory (QuizConfigCode TEXT, VerbCategoryCode TEXT);
CREATE TABLE ConjugationQuizConfigurationForm (QuizConfigCode TEXT, VerbFormCode TEXT);
CREATE TABLE Question (ID INTEGER PRIMARY KEY, QuizTypeCode TEXT, PertainsToChapterID INTEGER,
  Prompt TEXT, QuestionText TEXT, QuestionImagePath TEXT, QuestionSoundPath TEXT, HelpText TEXT,
  Meaning TEXT, Category TEXT, FromVerbFormCode TEXT, TargetVerbFormCode TEXT, KanjiID INTEGER);
CREATE TABLE QuestionVerbProperty (QuestionID INTEGER, VerbPropertyCode TEXT);
CREATE TABLE Answer (QuestionID INTEGER, AnswerText TEXT, IsCorrect INTEGER,
  AnswerSoundPath TEXT, SortOrder INTEGER);
CREATE TABLE KanjiReading (KanjiID INTEGER, KanjiReadingTypeCode TEXT, Yomigana TEXT,
  Okurigana TEXT, SortOrder INTEGER);
CREATE TABLE UserQuestionResponse (ID INTEGER PRIMARY KEY, UserID INTEGER, QuestionID INTEGER,
  WhenAnswered TEXT, CorrectInd INTEGER);
CREATE TABLE UserQuestionMetrics (UserID INTEGER, QuestionID INTEGER,
  TotalExperiencePointsEarned INTEGER DEFAULT 0, ConsecutiveCorrectCount INTEGER DEFAULT 0,
  MaxConsecutiveCorrectCount INTEGER DEFAULT 0, OverallCorrectCount INTEGER DEFAULT 0,
  OverallIncorrectCount INTEGER DEFAULT 0, WhenLastAnswered TEXT, WhenLastAnsweredCorrectly TEXT,
  WhenLastAnsweredIncorrectly TEXT, PRIMARY KEY (UserID, QuestionID));
CREATE TABLE UserBookmark (ID INTEGER PRIMARY KEY, UserID INTEGER, ChapterID INTEGER,
  PageNumber INTEGER, Note TEXT, UNIQUE (UserID, ChapterID, PageNumber));
CREATE TABLE Photo (Code TEXT, ChapterID INTEGER, "Order" INTEGER, Filename TEXT, Caption TEXT);

INSERT INTO Chapter VALUES
  (1, 1, 'Greetings', 3, 'chapter1', 'chapter1', 1, 1, 0, 0, 0, 0),
  (2, 2, 'Food', 3, 'chapter2', 'chapter2', 0, 1, 0, 0, 0, 0),
  (3, 3, 'Travel', 3, 'chapter3', 'chapter3', 0, 1, 0, 0, 0, 0);

INSERT INTO Quiz VALUES
  ('Review1', 1, 'Grammar', 'Review1', 'Chapter 1 Review', 'Greetings', NULL, 1, 1, 0),
  ('Review2', 2, 'Grammar', 'Review2', 'Chapter 2 Review', 'Food', NULL, 0, 1, 0),
  ('Review3', 3, 'Grammar', 'Review3', 'Chapter 3 Review', 'Travel', NULL, 0, 1, 0),
  ('Vocab1', 4, 'Vocab', 'Vocab1', 'Chapter 1 Vocabulary', 'Greetings', NULL, 1, 1, 0),
  ('Vocab2', 5, 'Vocab', 'Vocab2', 'Chapter 2 Vocabulary', 'Food', NULL, 0, 1, 0),
  ('Vocab3', 6, 'Vocab', 'Vocab3', 'Chapter 3 Vocabulary', 'Travel', NULL, 0, 1, 0);

INSERT INTO QuizConfiguration VALUES
  ('Review1', 'Grammar', 1, NULL, 0, 0), ('Review2', 'Grammar', 2, NULL, 0, 0),
  ('Review3', 'Grammar', 3, NULL, 0, 0), ('Vocab1', 'Vocab', 1, NULL, 0, 0),
  ('Vocab2', 'Vocab', 2, NULL, 0, 0), ('Vocab3', 'Vocab', 3, NULL, 0, 0);

INSERT INTO QuizUnlockChapter VALUES ('Review1', 2), ('Review2', 3);
INSERT INTO QuizUnlockQuiz VALUES
  ('Review1', 'Review2'), ('Review1', 'Vocab2'), ('Review2', 'Review3'), ('Review2', 'Vocab3');

INSERT INTO Question (ID, QuizTypeCode, PertainsToChapterID, Prompt, QuestionText, Meaning) VALUES
  (1, 'Grammar', 1, 'Choose the right answer.', '"Good morning" is ___.', NULL),
  (2, 'Grammar', 1, 'Choose the right answer.', '"Thank you" is ___.', NULL),
  (3, 'Grammar', 1, 'Choose the right answer.', '"Goodbye" is ___.', NULL),
  (4, 'Vocab', 1, 'What does this mean?', 'はい', 'yes'),
  (5, 'Vocab', 1, 'What does this mean?', 'いいえ', 'no'),
  (6, 'Vocab', 1, 'What does this mean?', 'こんにちは', 'hello'),
  (7, 'Grammar', 2, 'Choose the right answer.', '"I eat sushi" is すしを___。', NULL),
  (8, 'Grammar', 2, 'Choose the right answer.', '"I drink water" is みずを___。', NULL),
  (9, 'Grammar', 2, 'Choose the right answer.', '"It is delicious" is ___です。', NULL),
  (10, 'Vocab', 2, 'What does this mean?', 'すし', 'sushi'),
  (11, 'Vocab', 2, 'What does this mean?', 'みず', 'water'),
  (12, 'Vocab', 2, 'What does this mean?', 'ごはん', 'rice'),
  (13, 'Grammar', 3, 'Choose the right answer.', '"I go to Tokyo" is とうきょうに___。', NULL),
  (14, 'Grammar', 3, 'Choose the right answer.', '"Where is the station?" is えきは___ですか。', NULL),
  (15, 'Grammar', 3, 'Choose the right answer.', '"By train" is でんしゃ___。', NULL),
  (16, 'Vocab', 3, 'What does this mean?', 'えき', 'station'),
  (17, 'Vocab', 3, 'What does this mean?', 'でんしゃ', 'train'),
  (18, 'Vocab', 3, 'What does this mean?', 'ホテル', 'hotel');

INSERT INTO Answer (QuestionID, AnswerText, IsCorrect, SortOrder) VALUES
  (1, 'おはよう', 1, 1), (1, 'こんばんは', 0, 2), (1, 'さようなら', 0, 3),
  (2, 'ありがとう', 1, 1), (2, 'すみません', 0, 2), (2, 'はい', 0, 3),
  (3, 'さようなら', 1, 1), (3, 'おはよう', 0, 2), (3, 'いいえ', 0, 3),
  (4, 'yes', 1, 1), (4, 'no', 0, 2), (4, 'hello', 0, 3),
  (5, 'no', 1, 1), (5, 'yes', 0, 2), (5, 'thank you', 0, 3),
  (6, 'hello', 1, 1), (6, 'goodbye', 0, 2), (6, 'sorry', 0, 3),
  (7, 'たべます', 1, 1), (7, 'のみます', 0, 2), (7, 'いきます', 0, 3),
  (8, 'のみます', 1, 1), (8, 'たべます', 0, 2), (8, 'みます', 0, 3),
  (9, 'おいしい', 1, 1), (9, 'たかい', 0, 2), (9, 'おおきい', 0, 3),
  (10, 'sushi', 1, 1), (10, 'rice', 0, 2), (10, 'tea', 0, 3),
  (11, 'water', 1, 1), (11, 'tea', 0, 2), (11, 'fish', 0, 3),
  (12, 'rice', 1, 1), (12, 'bread', 0, 2), (12, 'water', 0, 3),
  (13, 'いきます', 1, 1), (13, 'きます', 0, 2), (13, 'かえります', 0, 3),
  (14, 'どこ', 1, 1), (14, 'なに', 0, 2), (14, 'だれ', 0, 3),
  (15, 'で', 1, 1), (15, 'を', 0, 2), (15, 'が', 0, 3),
  (16, 'station', 1, 1), (16, 'airport', 0, 2), (16, 'hotel', 0, 3),
  (17, 'train', 1, 1), (17, 'car', 0, 2), (17, 'bus', 0, 3),
  (18, 'hotel', 1, 1), (18, 'station', 0, 2), (18, 'ticket', 0, 3);

INSERT INTO Photo VALUES
  ('Photo1', 1, 1, 'photo1.png', 'Bowing in greeting'),
  ('Photo2', 1, 2, 'photo2.png', 'A shop entrance');
