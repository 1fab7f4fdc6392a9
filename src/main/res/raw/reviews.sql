-- URL names html/Reviews/<URL>.html; Code is the key of hj://quiz:<Code> links.
INSERT INTO Review (Code, Title, URL, JavaScriptToInit, ShowInIndex) VALUES ('Review1', 'Review 1', 'Review1', '', 1);
