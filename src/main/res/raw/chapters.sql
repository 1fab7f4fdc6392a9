-- Row order is the chapter index; pages are html/<Name>/<Name>_<page>.html.
INSERT INTO Chapter (Name, Description, Length) VALUES ('Chapter1', 'Chapter 1', 1);
