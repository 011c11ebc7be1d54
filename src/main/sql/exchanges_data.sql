CREATE TABLE android_metadata (locale TEXT); PRAGMA user_version = 29;
