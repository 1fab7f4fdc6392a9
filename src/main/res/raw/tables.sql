-- One statement per line, CRLF line endings (DataManager splits on them).
CREATE TABLE Chapter (Name TEXT, Description TEXT, Length INTEGER);
CREATE TABLE Review (Code TEXT, Title TEXT, URL TEXT, JavaScriptToInit TEXT, ShowInIndex INTEGER);
CREATE TABLE DictionaryTerm (Title TEXT, Definition TEXT, PartOfSpeech TEXT, SoundFile TEXT, Entry TEXT);
CREATE TABLE GameState (DatabaseVersion INTEGER);
INSERT INTO GameState (DatabaseVersion) VALUES (1);
