-- Rows of the user-tables DB (data/userTables.mp3): its tables (pending downloads, purchase transactions) come
-- from the entity classes and start empty; the build sets user_version 1.

CREATE TABLE android_metadata (locale TEXT);
INSERT INTO android_metadata (locale) VALUES ('en_US');
