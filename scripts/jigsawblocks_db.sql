-- The app's bundled database (src/main/assets/jigsawblocks.sqlite), rebuilt with:
--   python3 -c "import sqlite3,os;os.path.exists('src/main/assets/jigsawblocks.sqlite') and os.remove('src/main/assets/jigsawblocks.sqlite');sqlite3.connect('src/main/assets/jigsawblocks.sqlite').executescript(open('scripts/jigsawblocks_db.sql').read())"
-- LocalWS reads an API's master row by vWSFunction, then runs its flow steps from iWSFlowId on.
PRAGMA user_version = 1;

CREATE TABLE sys_ws_master (iWSMasterId INTEGER PRIMARY KEY, vWSFunction TEXT NOT NULL, iWSFlowId INTEGER);
CREATE TABLE sys_ws_flow (iWSFlowId INTEGER PRIMARY KEY, iWSMasterId INTEGER, eFlowType TEXT, vFlowLabel TEXT,
    tSettingsJSON TEXT, iChildTrueFlowId INTEGER, iChildFalseFlowId INTEGER);
CREATE TABLE sys_ws_params (iWSParamsId INTEGER PRIMARY KEY, iWSMasterId INTEGER, vParamName TEXT, vParamType TEXT);

CREATE TABLE languages (l_id INTEGER PRIMARY KEY, l_code TEXT NOT NULL, l_language1 TEXT NOT NULL);
CREATE TABLE rating_dummy (rd_id INTEGER PRIMARY KEY, rd_rating_dummy TEXT NOT NULL);

INSERT INTO sys_ws_master VALUES (1, 'language', 10), (2, 'rating_dummy', 20);
INSERT INTO sys_ws_params VALUES (1, 1, 'lang_id', 'string'), (2, 2, 'lang_id', 'string');
-- One QUERY step each: the flow ends there and hands back its params, which hold the rows under
-- the step label and the (last) row's columns at the top level.
INSERT INTO sys_ws_flow VALUES
    (10, 1, 'QUERY', 'languages', '{"query":{"main_type":"Custom","custom_query":"SELECT l_code, l_language1 FROM languages ORDER BY l_id"}}', NULL, NULL),
    (20, 2, 'QUERY', 'rating', '{"query":{"main_type":"Custom","custom_query":"SELECT rd_rating_dummy FROM rating_dummy","max_rec":"1"}}', NULL, NULL);

INSERT INTO languages (l_code, l_language1) VALUES
    ('EN', 'English'), ('HI', 'हिन्दी'), ('FR', 'Français'), ('DE', 'Deutsch'), ('ES', 'Español'),
    ('ID', 'Bahasa Indonesia'), ('PT', 'Português'), ('RU', 'Русский'), ('IT', 'Italiano'),
    ('NL', 'Nederlands'), ('RO', 'Română'), ('MS', 'Bahasa Melayu'), ('TR', 'Türkçe'), ('TL', 'Tagalog'),
    ('PL', 'Polski'), ('BG', 'Български'), ('HU', 'Magyar'), ('SR', 'Српски'), ('VI', 'Tiếng Việt');

INSERT INTO rating_dummy (rd_rating_dummy) VALUES ('1');
