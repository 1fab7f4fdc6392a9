-- Looked up by prefix on Entry; SoundFile is a sound name without .mp3.
INSERT INTO DictionaryTerm (Title, Definition, PartOfSpeech, SoundFile, Entry) VALUES ('konnichiwa', 'hello', 'expression', '', 'konnichiwa');
