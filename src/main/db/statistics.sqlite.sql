-- Statistics database. The build turns this file into assets/db/statistics.sqlite, which
-- StatisticDataProvider copies to the app's databases when the file is missing. Each row is one
-- statistic event waiting to be sent; the columns follow the parameters of
-- sql_req_insert_stat_event, and rows are read and erased oldest first.
CREATE TABLE stat_event (
    id INTEGER PRIMARY KEY AUTOINCREMENT,
    action TEXT NOT NULL,
    parameter_1 TEXT,
    parameter_2 TEXT,
    origin TEXT,
    device_os_version TEXT,
    app_version TEXT,
    app_number TEXT,
    event_time TEXT,
    internet_access_type TEXT,
    locale TEXT,
    session_id TEXT,
    user_id TEXT
);
