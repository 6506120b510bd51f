-- Sample show database (en_US). The build turns this file into assets/db/show.en_US.sqlite,
-- which DataProvider copies to the app's databases at the first start.
-- Dates are text 'yyyy-MM-dd HH:mm:ss', show days 'yyyy-MM-dd'; user_data times are epoch
-- milliseconds. Flags are 0/1. Floor plans are named by floorplan.name; geometries are
-- "x y,x y,..." in floor plan units.

-- Revisions of the show data applied to this file. DatabaseService counts the database as
-- loaded when this table exists.
CREATE TABLE synced_revision (
    revision INTEGER PRIMARY KEY,
    sync_dt TEXT
);
INSERT INTO synced_revision VALUES (1, '2031-05-02 08:00:00');

-- Show settings, one row per name.
CREATE TABLE edition_config (
    name TEXT PRIMARY KEY,
    value TEXT
);
INSERT INTO edition_config VALUES ('show_name', 'Sample Trade Show');
INSERT INTO edition_config VALUES ('timezone', 'America/New_York');
INSERT INTO edition_config VALUES ('show_start', '2031-06-10 09:00:00');
INSERT INTO edition_config VALUES ('show_end', '2031-06-12 18:00:00');
INSERT INTO edition_config VALUES ('paid_session_warning_message', 'This session needs a conference pass.');

CREATE TABLE edition_day (
    day TEXT PRIMARY KEY,
    open_time TEXT,
    close_time TEXT
);
INSERT INTO edition_day VALUES ('2031-06-10', '09:00', '18:00');
INSERT INTO edition_day VALUES ('2031-06-11', '09:00', '18:00');
INSERT INTO edition_day VALUES ('2031-06-12', '09:00', '16:00');

-- Floor plans (halls). is_default marks the one the map opens first.
CREATE TABLE floorplan (
    name TEXT PRIMARY KEY,
    exhibit_hall TEXT,
    level INTEGER,
    is_default INTEGER
);
INSERT INTO floorplan VALUES ('hall_a', 'Hall A', 0, 1);
INSERT INTO floorplan VALUES ('hall_b', 'Hall B', 1, 0);

-- Areas of a floor plan: booths, rooms and services.
CREATE TABLE geozone (
    id INTEGER PRIMARY KEY,
    foreignid TEXT UNIQUE,
    floorplan TEXT REFERENCES floorplan(name),
    name TEXT,
    geometry TEXT
);
INSERT INTO geozone VALUES (1, 'A101', 'hall_a', 'Booth A101', '10 10,30 10,30 30,10 30');
INSERT INTO geozone VALUES (2, 'A102', 'hall_a', 'Booth A102', '40 10,60 10,60 30,40 30');
INSERT INTO geozone VALUES (3, 'A103', 'hall_a', 'Booth A103', '70 10,90 10,90 30,70 30');
INSERT INTO geozone VALUES (4, 'B201', 'hall_b', 'Booth B201', '10 10,30 10,30 30,10 30');
INSERT INTO geozone VALUES (5, 'B202', 'hall_b', 'Booth B202', '40 10,60 10,60 30,40 30');
INSERT INTO geozone VALUES (6, 'R1', 'hall_a', 'Room 1', '10 50,50 50,50 90,10 90');
INSERT INTO geozone VALUES (7, 'R2', 'hall_b', 'Room 2', '10 50,50 50,50 90,10 90');
INSERT INTO geozone VALUES (8, 'INFO', 'hall_a', 'Information desk', '70 50,90 50,90 70,70 70');

CREATE TABLE booth (
    id INTEGER PRIMARY KEY,
    number TEXT,
    foreignid TEXT UNIQUE,
    floorplan TEXT REFERENCES floorplan(name),
    geozone_id INTEGER REFERENCES geozone(id)
);
INSERT INTO booth VALUES (1, 'A101', 'A101', 'hall_a', 1);
INSERT INTO booth VALUES (2, 'A102', 'A102', 'hall_a', 2);
INSERT INTO booth VALUES (3, 'A103', 'A103', 'hall_a', 3);
INSERT INTO booth VALUES (4, 'B201', 'B201', 'hall_b', 4);
INSERT INTO booth VALUES (5, 'B202', 'B202', 'hall_b', 5);

-- Files on the resource server: resource url + full_path + file_name.
CREATE TABLE file_resource (
    id INTEGER PRIMARY KEY,
    full_path TEXT,
    file_name TEXT
);
INSERT INTO file_resource VALUES (1, 'logos/', 'acme.png');
INSERT INTO file_resource VALUES (2, 'products/', 'drill.png');
INSERT INTO file_resource VALUES (3, 'products/', 'lamp.png');
INSERT INTO file_resource VALUES (4, 'deals/', 'drill-deal.png');
INSERT INTO file_resource VALUES (5, 'markers/', 'coffee.png');

CREATE TABLE exhibitor (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    description TEXT,
    featured INTEGER DEFAULT 0,
    website TEXT,
    email TEXT,
    phone TEXT,
    logo_file_resource_id INTEGER REFERENCES file_resource(id)
);
INSERT INTO exhibitor VALUES (1, 'Acme Tools', 'Hand and power tools: drills and saws.', 1, 'http://127.0.0.1:8703/acme', 'info@acme.example', '555-0101', 1);
INSERT INTO exhibitor VALUES (2, 'Brightlight', 'Lamps and lighting for work and home.', 0, 'http://127.0.0.1:8703/brightlight', 'hello@brightlight.example', '555-0102', NULL);
INSERT INTO exhibitor VALUES (3, 'Cobalt Paints', 'Paints and coatings.', 0, NULL, 'sales@cobalt.example', NULL, NULL);
INSERT INTO exhibitor VALUES (4, 'Delta Fasteners', 'Screws, bolts and anchors.', 0, NULL, NULL, '555-0104', NULL);

-- An exhibitor may have several booths, and a booth several exhibitors.
CREATE TABLE exhibitor_booth (
    exhibitor_id INTEGER REFERENCES exhibitor(id),
    booth_id INTEGER REFERENCES booth(id)
);
INSERT INTO exhibitor_booth VALUES (1, 1);
INSERT INTO exhibitor_booth VALUES (2, 2);
INSERT INTO exhibitor_booth VALUES (3, 2);
INSERT INTO exhibitor_booth VALUES (4, 4);
INSERT INTO exhibitor_booth VALUES (1, 5);

CREATE TABLE product (
    id INTEGER PRIMARY KEY,
    exhibitor_id INTEGER REFERENCES exhibitor(id),
    name TEXT NOT NULL,
    description TEXT,
    featured INTEGER DEFAULT 0,
    file_resource_id INTEGER REFERENCES file_resource(id),
    flag_1 INTEGER DEFAULT 0,
    flag_2 INTEGER DEFAULT 0,
    flag_3 INTEGER DEFAULT 0
);
INSERT INTO product VALUES (1, 1, 'Cordless Drill', 'An 18 V drill with two batteries.', 1, 2, 1, 0, 0);
INSERT INTO product VALUES (2, 2, 'Desk Lamp', 'A dimmable LED lamp.', 0, 3, 0, 1, 0);
INSERT INTO product VALUES (3, 3, 'Outdoor Paint', 'Weatherproof paint in 40 colours.', 0, NULL, 0, 0, 1);

CREATE TABLE exhibitor_deal (
    id INTEGER PRIMARY KEY,
    exhibitor_id INTEGER REFERENCES exhibitor(id),
    name TEXT NOT NULL,
    description TEXT,
    featured INTEGER DEFAULT 0,
    file_resource_id INTEGER REFERENCES file_resource(id),
    flag_1 INTEGER DEFAULT 0,
    flag_2 INTEGER DEFAULT 0,
    flag_3 INTEGER DEFAULT 0,
    start_dt TEXT,
    end_dt TEXT
);
INSERT INTO exhibitor_deal VALUES (1, 1, '20% off drills', 'Show price on every drill.', 1, 4, 1, 0, 0, '2031-06-10 09:00:00', '2031-06-12 16:00:00');
INSERT INTO exhibitor_deal VALUES (2, 2, 'Two lamps for one', 'Buy one lamp, get one free.', 0, NULL, 0, 1, 0, '2031-06-11 09:00:00', '2031-06-11 18:00:00');

CREATE TABLE session (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    description TEXT,
    geozone_id INTEGER REFERENCES geozone(id),
    starttime TEXT,
    endtime TEXT,
    free INTEGER DEFAULT 1,
    requires_warning INTEGER DEFAULT 0,
    featured INTEGER DEFAULT 0
);
INSERT INTO session VALUES (1, 'Opening keynote', 'The year ahead for the trade.', 6, '2031-06-10 09:30:00', '2031-06-10 10:30:00', 1, 0, 1);
INSERT INTO session VALUES (2, 'Safe power tool use', 'A hands-on workshop with drills and saws.', 6, '2031-06-10 14:00:00', '2031-06-10 15:30:00', 0, 1, 0);
INSERT INTO session VALUES (3, 'Lighting trends', 'What is new in LED lamps and lighting.', 7, '2031-06-11 11:00:00', '2031-06-11 12:00:00', 1, 0, 0);
INSERT INTO session VALUES (4, 'Closing panel', 'Questions to the exhibitors.', 7, '2031-06-12 15:00:00', '2031-06-12 16:00:00', 1, 0, 0);

CREATE TABLE speaker (
    id INTEGER PRIMARY KEY,
    first_name TEXT,
    last_name TEXT,
    title TEXT,
    company TEXT,
    biography TEXT,
    featured INTEGER DEFAULT 0
);
INSERT INTO speaker VALUES (1, 'Dana', 'Reyes', 'Dana Reyes', 'Acme Tools', 'Head of product at Acme Tools.', 1);
INSERT INTO speaker VALUES (2, 'Lee', 'Park', 'Lee Park', 'Brightlight', 'Lighting designer.', 0);

CREATE TABLE session_speaker (
    session_id INTEGER REFERENCES session(id),
    speaker_id INTEGER REFERENCES speaker(id)
);
INSERT INTO session_speaker VALUES (1, 1);
INSERT INTO session_speaker VALUES (2, 1);
INSERT INTO session_speaker VALUES (3, 2);
INSERT INTO session_speaker VALUES (4, 1);
INSERT INTO session_speaker VALUES (4, 2);

-- Documents handed out at a session.
CREATE TABLE handout (
    id INTEGER PRIMARY KEY,
    session_id INTEGER REFERENCES session(id),
    title TEXT NOT NULL,
    description TEXT
);
INSERT INTO handout VALUES (1, 1, 'Keynote figures', 'The market figures of the year ahead, one page per trade.');
INSERT INTO handout VALUES (2, 2, 'Power tool safety checklist', 'Ten checks to make before switching a power tool on.');

-- Show specials: events of the show outside the sessions.
CREATE TABLE show_special (
    id INTEGER PRIMARY KEY,
    name TEXT NOT NULL,
    description TEXT,
    geozone_id INTEGER REFERENCES geozone(id),
    starttime TEXT,
    endtime TEXT
);
INSERT INTO show_special VALUES (1, 'Welcome coffee', 'Free coffee for the first visitors of the day.', 8, '2031-06-10 08:30:00', '2031-06-10 09:30:00');
INSERT INTO show_special VALUES (2, 'Lighting happy hour', 'Drinks among the lamps of Hall B.', 7, '2031-06-11 17:00:00', '2031-06-11 18:00:00');

-- News articles of the show inbox.
CREATE TABLE article (
    id INTEGER PRIMARY KEY,
    title TEXT NOT NULL,
    author_name TEXT,
    publication_time TEXT,
    content TEXT,
    featured INTEGER DEFAULT 0
);
INSERT INTO article VALUES (1, 'Welcome to the show', 'The organisers', '2031-06-01 10:00:00', 'Three days, four halls of tools and lights.', 1);
INSERT INTO article VALUES (2, 'Parking and shuttles', 'The organisers', '2031-06-05 12:00:00', 'Shuttles leave the north car park every 15 minutes.', 0);

-- Points of interest drawn on the floor plans. A marker with an icon name uses that bundled
-- icon; one without uses its file resource image.
CREATE TABLE marker (
    id INTEGER PRIMARY KEY,
    geozone_id INTEGER REFERENCES geozone(id),
    group_name TEXT,
    icon TEXT,
    file_resource_id INTEGER REFERENCES file_resource(id),
    priority INTEGER DEFAULT 0,
    description TEXT,
    name TEXT
);
INSERT INTO marker VALUES (1, 8, 'services', 'info', NULL, 2, 'Questions, lost and found.', 'Information');
INSERT INTO marker VALUES (2, 6, 'services', NULL, 5, 1, 'Coffee all day.', 'Coffee');

-- Notifications shown near a beacon or a geozone.
CREATE TABLE notification (
    id INTEGER PRIMARY KEY,
    foreignid TEXT,
    action TEXT,
    message TEXT,
    start_time TEXT,
    end_time TEXT
);
INSERT INTO notification VALUES (1, 'A101', 'exhibitordetail/1', 'Acme Tools: 20% off drills today.', '2031-06-10 09:00:00', '2031-06-12 16:00:00');

-- Answers to the registration questions; cleared with the user data at logout.
CREATE TABLE registration_demog_answer (
    id INTEGER PRIMARY KEY,
    question TEXT,
    answer TEXT
);

-- The user's own data (favourites, visited booths, notes, read articles, appointments, shared
-- locations, searches). sherpa_key is made by the device; id is the local row number. A row is
-- dirty (to be synced) while update_dt > last_sync_dt; a deleted row keeps its data with
-- delete_dt > 0 until the sync has sent it.
CREATE TABLE user_data (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    sherpa_key TEXT NOT NULL UNIQUE,
    user_id TEXT,
    class TEXT,
    group_name TEXT,
    target_type TEXT,
    target_id INTEGER,
    pl_bool INTEGER,
    pl_int INTEGER, pl_int2 INTEGER, pl_int3 INTEGER, pl_int4 INTEGER, pl_int5 INTEGER,
    pl_int6 INTEGER, pl_int7 INTEGER, pl_int8 INTEGER, pl_int9 INTEGER, pl_int10 INTEGER,
    pl_dt1 TEXT, pl_dt2 TEXT, pl_dt3 TEXT, pl_dt4 TEXT, pl_dt5 TEXT,
    pl_dt6 TEXT, pl_dt7 TEXT, pl_dt8 TEXT, pl_dt9 TEXT, pl_dt10 TEXT,
    pl_str1 TEXT, pl_str2 TEXT, pl_str3 TEXT, pl_str4 TEXT, pl_str5 TEXT,
    pl_str6 TEXT, pl_str7 TEXT, pl_str8 TEXT, pl_str9 TEXT, pl_str10 TEXT,
    ext_key TEXT,
    last_sync_dt INTEGER NOT NULL DEFAULT 0,
    create_dt INTEGER NOT NULL DEFAULT 0,
    update_dt INTEGER NOT NULL DEFAULT 0,
    delete_dt INTEGER NOT NULL DEFAULT 0,
    create_origin TEXT,
    update_origin TEXT,
    delete_origin TEXT
);
-- Badges the user scanned (group 'scan'): name, company and email read off the badge, and the
-- time of the scan. Not dirty (update_dt = last_sync_dt), so no sync sends them.
INSERT INTO user_data (id, sherpa_key, class, group_name, target_type, pl_str1, pl_str2, pl_str3, pl_dt1) VALUES (1, 'scan-0001', 'badge_ex', 'scan', 'user_data', 'Sam Carter', 'Acme Tools', 'sam@acme.example', '2031-06-10 10:15:00');
INSERT INTO user_data (id, sherpa_key, class, group_name, target_type, pl_str1, pl_str2, pl_str3, pl_dt1) VALUES (2, 'scan-0002', 'badge_ex', 'scan', 'user_data', 'Rita Gomez', 'Cobalt Paints', 'rita@cobalt.example', '2031-06-10 15:40:00');

-- ---------------------------------------------------------------------------------------------
-- Indoor positioning, beacons and people finder (geoloc part).
-- How each hall's floor plan image lies on the earth, for the PoleStar positioning: image pixels
-- x = lon_x * longitude + lat_x * latitude + offset_x (y likewise), pixels_per_meter, the image's
-- rotation clockwise from north (30 degrees here) and its size. The image of a hall is 1000 x 1000
-- pixels (100 m) and is drawn on the map at the size of the compiled floor plan. altitude (m) tells
-- the floors apart.
CREATE TABLE polestar_hall_configuration (
    floorplan TEXT PRIMARY KEY REFERENCES floorplan(name),
    altitude REAL,
    lon_x REAL, lat_x REAL, offset_x REAL,
    lon_y REAL, lat_y REAL, offset_y REAL,
    pixels_per_meter REAL,
    bearing_clockwise_rotation REAL,
    original_image_width REAL,
    original_image_height REAL
);
INSERT INTO polestar_hall_configuration VALUES ('hall_a', 0, 730249.8307, -556600.0, 76717087.7706, -421609.9363, -964059.4795, 8098217.0778, 10, 30, 1000, 1000);
INSERT INTO polestar_hall_configuration VALUES ('hall_b', 5, 730249.8307, -556600.0, 76717087.7706, -421609.9363, -964059.4795, 8098217.0778, 10, 30, 1000, 1000);
-- API key of the PoleStar site; the farthest (m) a shared position may lie from the route lattice.
INSERT INTO edition_config VALUES ('polestar_api_key', 'sample-show-site');
INSERT INTO edition_config VALUES ('share_location_minimal_distance', '10');
-- A beacon notification shown at any date.
-- The action routes to a booth by its id (booth 1 is A101, booth 5 is B202).
INSERT INTO notification VALUES (2, 'B201', 'routeto/1', 'Live demo at booth A101 in ten minutes.', NULL, NULL);
INSERT INTO notification VALUES (3, 'A102', 'routeto/5', 'Acme Tools shows its drills at booth B202 too.', NULL, NULL);

-- ---------------------------------------------------------------------------------------------
-- Push notifications (push part). The show's UnifiedPush server and Android variant; they replace
-- those of assets/push-config.json, which also gives the GCM sender id.
INSERT INTO edition_config VALUES ('UNIFIED_PUSH_URL', 'http://127.0.0.1:8731/ag-push');
INSERT INTO edition_config VALUES ('ANDROID_VARIANT_ID', 'pga2017-android');
INSERT INTO edition_config VALUES ('ANDROID_VARIANT_SECRET', 'pga2017-android-secret');

-- Full-page advertisements (screens part). A promo slot is a place an exhibitor can buy: here the
-- opening of a page (page_id, as in the navigation). A purchased promo shows the exhibitor's
-- advertisement there; a tap runs its smart action, or else opens the exhibitor's page. Its images
-- (one per screen orientation) are file resources, stored in the release folder under the MD5
-- of full_path || file_name.
CREATE TABLE promo_slot (
    id INTEGER PRIMARY KEY,
    name TEXT,
    page_id TEXT
);
CREATE TABLE purchased_promo (
    id INTEGER PRIMARY KEY,
    promo_slot_id INTEGER REFERENCES promo_slot(id),
    exhibitor_id INTEGER REFERENCES exhibitor(id),
    smart_action TEXT
);
CREATE TABLE purchased_promo_image (
    purchased_promo_id INTEGER REFERENCES purchased_promo(id),
    orientation TEXT,
    file_resource_id INTEGER REFERENCES file_resource(id)
);
INSERT INTO file_resource VALUES (100, 'ads/', 'acme-portrait.png');
INSERT INTO file_resource VALUES (101, 'ads/', 'acme-landscape.png');
INSERT INTO promo_slot VALUES (1, 'Before the speakers', 'speakers');
INSERT INTO purchased_promo VALUES (1, 1, 1, NULL);
INSERT INTO purchased_promo_image VALUES (1, 'portrait', 100);
INSERT INTO purchased_promo_image VALUES (1, 'landscape', 101);
