-- Runs first, on a new database: removes any older tables.
DROP TABLE IF EXISTS Chapter;
DROP TABLE IF EXISTS Review;
DROP TABLE IF EXISTS DictionaryTerm;
DROP TABLE IF EXISTS GameState;
