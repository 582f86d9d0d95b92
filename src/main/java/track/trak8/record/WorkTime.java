/*
 * Models one attendance event of a worker, such as an arrival, lunch or departure, and keeps these
 * events in the Work_time SQLite table. Every static method works on an open SQLiteDatabase that
 * the caller supplies. Inserts and updates bind the five text columns as parameters and write the
 * numeric columns as quoted literals. Each reader maps the columns of a row by name onto a new
 * WorkTime through its setters. The published column, 0 or 1, decides which rows
 * getUnpublishedWorkTimes returns and which rows DeletePublishedEvents removes. The negative event
 * codes are left out of the last-event lookups through the condition event_id > -1.
 */
package track.trak8.record;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.List;

public class WorkTime {

    public static final String DBTable = "Work_time";
    /**
     * Negative codes; getLastEvent and getLastAddedEvent filter with event_id > -1, so rows with
     * these codes are never returned as a worker's last event.
     */
    public static final int SICK_LEAVE = -1, VACATION = -2;
    /**
     * Non-negative codes, all of which pass the event_id > -1 filter used by the last-event
     * queries.
     */
    public static final int ARRIVAL = 0, LUNCH = 1, BUSINESS_DEPARTURE = 2, DEPARTURE = 3, PRIVATE_DEPARTURE = 4;
    /**
     * Row id in Work_time; InsertWorkTime ignores this value and returns the id read back after
     * the insert, and UpdateWorkTime uses it to pick the row.
     */
    private int Id;
    private String Event;
    private String Location;
    private String Date_time;
    private String User_date_time;
    private String Gps_date_time;
    private float Latitude;
    private float Longitude;
    /**
     * 0 marks a row that getUnpublishedWorkTimes returns; 1 marks a row that DeletePublishedEvents
     * may remove.
     */
    private int Published;
    private int Worker_id;
    private int Event_id;
    private int Satellite_number;
    private int Other_event_id;

    /**
     * Used by the query methods, which fill each field through its setter.
     */
    public WorkTime() {
    }

    /**
     * Parameter order differs from the column order in the insert: worker_id and published come
     * before gps_date_time here.
     */
    public WorkTime(int id, String event, String location, String date_time,
                    String user_date_time, int worker_id, int published,
                    String gps_date_time, float latitude, float longitude,
                    int event_id, int satellite_number, int other_event_id) {
        Id = id;
        Event = event;
        Location = location;
        Date_time = date_time;
        User_date_time = user_date_time;
        Worker_id = worker_id;
        Published = published;
        Gps_date_time = gps_date_time;
        Latitude = latitude;
        Longitude = longitude;
        Event_id = event_id;
        Satellite_number = satellite_number;
        Other_event_id = other_event_id;
    }

    public int getOther_event_id() {
        return Other_event_id;
    }

    public void setOther_event_id(int other_event_id) {
        Other_event_id = other_event_id;
    }

    public int getEvent_id() {
        return Event_id;
    }

    public void setEvent_id(int event_id) {
        Event_id = event_id;
    }

    public int getSatellite_number() {
        return Satellite_number;
    }

    public void setSatellite_number(int satellite_number) {
        Satellite_number = satellite_number;
    }

    public String getGps_date_time() {
        return Gps_date_time;
    }

    public void setGps_date_time(String gps_date_time) {
        Gps_date_time = gps_date_time;
    }

    public float getLatitude() {
        return Latitude;
    }

    public void setLatitude(float latitude) {
        Latitude = latitude;
    }

    public float getLongitude() {
        return Longitude;
    }

    public void setLongitude(float longitude) {
        Longitude = longitude;
    }

    public String getUser_date_time() {
        return User_date_time;
    }

    public void setUser_date_time(String user_date_time) {
        User_date_time = user_date_time;
    }

    public int getId() {
        return Id;
    }

    public void setId(int id) {
        Id = id;
    }

    public String getEvent() {
        return this.Event;
    }

    public void setEvent(String event) {
        this.Event = event;
    }

    public String getLocation() {
        return this.Location;
    }

    public void setLocation(String location) {
        this.Location = location;
    }

    public String getDate_time() {
        return this.Date_time;
    }

    public void setDate_time(String date_time) {
        this.Date_time = date_time;
    }

    public int getWorker_id() {
        return Worker_id;
    }

    public void setWorker_id(int worker_id) {
        this.Worker_id = worker_id;
    }

    public int getPublished() {
        return Published;
    }

    public void setPublished(int published) {
        this.Published = published;
    }

    /**
     * Returns MAX(id) read after the insert, which is taken as the new row's id; this holds only
     * while ids grow with each insert and no other insert runs in between.
     */
    public static int InsertWorkTime(SQLiteDatabase database, WorkTime workTime) {
        // Stays 0 if the MAX query yields no row.
        int id = 0;
        // Text fields are bound as parameters; String.valueOf keeps "null" as stored text
        database
                .execSQL("INSERT INTO "
                        + DBTable
                        + " (event,location,date_time,user_date_time,gps_date_time,latitude,longitude,published,worker_id,event_id,satellite_number,other_event_id) VALUES (?,?,?,?,?,'"
                        + workTime.getLatitude() + "','"
                        + workTime.getLongitude() + "','"
                        + workTime.getPublished() + "','"
                        + workTime.getWorker_id() + "','"
                        + workTime.getEvent_id() + "','"
                        + workTime.getSatellite_number() + "','"
                        + workTime.getOther_event_id() + "');",
                        new Object[]{String.valueOf(workTime.getEvent()),
                                String.valueOf(workTime.getLocation()),
                                String.valueOf(workTime.getDate_time()),
                                String.valueOf(workTime.getUser_date_time()),
                                String.valueOf(workTime.getGps_date_time())});
        // An aggregate without GROUP BY yields one row, so the single column read below is
        // MAX(id).
        Cursor cursor = database.rawQuery("SELECT MAX(id) AS id FROM "
                + DBTable + ";", null);
        if (cursor.getCount() != 0 && cursor != null) {
            cursor.moveToFirst();
            id = cursor.getInt(0);
        }
        cursor.close();
        return id;
    }

    /**
     * Overwrites every stored column of the row whose id equals workTime.getId(); if no row has
     * that id, nothing changes. Floats are written through their string form, so a latitude of
     * 45.5f is stored as '45.5'.
     */
    public static void UpdateWorkTime(SQLiteDatabase database, WorkTime workTime) {
        database.execSQL("UPDATE " + DBTable + " SET event" + " = ?"
                + ", location" + " = ?"
                + ", date_time" + " = ?"
                + ", user_date_time" + " = ?"
                + ", gps_date_time" + " = ?"
                + ", latitude" + " = '"
                + workTime.getLatitude() + "', longitude" + " = '"
                + workTime.getLongitude() + "', published" + " = '"
                + workTime.getPublished() + "', worker_id" + " = '"
                + workTime.getWorker_id() + "', event_id" + " = '"
                + workTime.getEvent_id() + "', satellite_number" + " = '"
                + workTime.getSatellite_number() + "', other_event_id" + " = '"
                + workTime.getOther_event_id() + "' WHERE id" + " = "
                + workTime.getId(),
                new Object[]{String.valueOf(workTime.getEvent()),
                        String.valueOf(workTime.getLocation()),
                        String.valueOf(workTime.getDate_time()),
                        String.valueOf(workTime.getUser_date_time()),
                        String.valueOf(workTime.getGps_date_time())});
    }

    /**
     * Returns all rows for the worker in the order SQLite yields them, as there is no ORDER BY;
     * the list is empty, never null, when the worker has no rows.
     */
    public static List<WorkTime> GetWorkTimes(SQLiteDatabase database,
                                              int user_id) {
        List<WorkTime> list_workTime = new ArrayList<WorkTime>();
        WorkTime workTime;
        Cursor cursor = database.rawQuery("SELECT * FROM " + DBTable
                + " WHERE worker_id = '" + user_id + "';", null);
        if (cursor.getCount() != 0 && cursor != null) {
            cursor.moveToFirst();
            // moveToFirst followed by moveToNext until isAfterLast visits each row exactly once.
            while (!cursor.isAfterLast()) {
                workTime = new WorkTime();
                // Columns are looked up by name, so the query keeps working if the table's column
                // order changes, but a renamed column would make getColumnIndex return -1.
                workTime.setId(cursor.getInt(cursor.getColumnIndex("id")));
                workTime.setEvent(cursor.getString(cursor
                        .getColumnIndex("event")));
                workTime.setLocation(cursor.getString(cursor
                        .getColumnIndex("location")));
                workTime.setDate_time(cursor.getString(cursor
                        .getColumnIndex("date_time")));
                workTime.setUser_date_time(cursor.getString(cursor
                        .getColumnIndex("user_date_time")));
                workTime.setPublished(cursor.getInt(cursor
                        .getColumnIndex("published")));
                workTime.setWorker_id(cursor.getInt(cursor
                        .getColumnIndex("worker_id")));
                workTime.setGps_date_time(cursor.getString(cursor
                        .getColumnIndex("gps_date_time")));
                workTime.setLatitude(cursor.getFloat(cursor
                        .getColumnIndex("latitude")));
                workTime.setLongitude(cursor.getFloat(cursor
                        .getColumnIndex("longitude")));
                workTime.setEvent_id(cursor.getInt(cursor
                        .getColumnIndex("event_id")));
                workTime.setSatellite_number(cursor.getInt(cursor
                        .getColumnIndex("satellite_number")));
                workTime.setOther_event_id(cursor.getInt(cursor
                        .getColumnIndex("other_event_id")));
                list_workTime.add(workTime);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list_workTime;
    }

    /**
     * Returns null when no row has this id; otherwise returns the first matching row.
     */
    public static WorkTime getWorkTimeById(SQLiteDatabase database, int id) {
        WorkTime workTime = null;
        Cursor cursor = database.rawQuery("SELECT * FROM " + DBTable
                + " WHERE id = '" + id + "';", null);
        if (cursor.getCount() != 0 && cursor != null) {
            cursor.moveToFirst();
            workTime = new WorkTime();
            workTime.setId(cursor.getInt(cursor.getColumnIndex("id")));
            workTime.setEvent(cursor.getString(cursor.getColumnIndex("event")));
            workTime.setLocation(cursor.getString(cursor
                    .getColumnIndex("location")));
            workTime.setDate_time(cursor.getString(cursor
                    .getColumnIndex("date_time")));
            workTime.setUser_date_time(cursor.getString(cursor
                    .getColumnIndex("user_date_time")));
            workTime.setPublished(cursor.getInt(cursor
                    .getColumnIndex("published")));
            workTime.setWorker_id(cursor.getInt(cursor
                    .getColumnIndex("worker_id")));
            workTime.setGps_date_time(cursor.getString(cursor
                    .getColumnIndex("gps_date_time")));
            workTime.setLatitude(cursor.getFloat(cursor
                    .getColumnIndex("latitude")));
            workTime.setLongitude(cursor.getFloat(cursor
                    .getColumnIndex("longitude")));
            workTime.setEvent_id(cursor.getInt(cursor.getColumnIndex("event_id")));
            workTime.setSatellite_number(cursor.getInt(cursor
                    .getColumnIndex("satellite_number")));
            workTime.setOther_event_id(cursor.getInt(cursor
                    .getColumnIndex("other_event_id")));
        }
        cursor.close();
        return workTime;
    }

    /**
     * Same mapping as GetWorkTimes, limited to rows with published = 0, that is, events the worker
     * has not yet had marked as published.
     */
    public static List<WorkTime> getUnpublishedWorkTimes(SQLiteDatabase database,
                                                         int user_id) {
        List<WorkTime> list_workTime = new ArrayList<WorkTime>();
        WorkTime workTime;
        Cursor cursor = database.rawQuery("SELECT * FROM " + DBTable
                + " WHERE worker_id = '" + user_id
                + "' AND published = '0' ;", null);
        if (cursor.getCount() != 0 && cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                workTime = new WorkTime();
                workTime.setId(cursor.getInt(cursor.getColumnIndex("id")));
                workTime.setEvent(cursor.getString(cursor
                        .getColumnIndex("event")));
                workTime.setLocation(cursor.getString(cursor
                        .getColumnIndex("location")));
                workTime.setDate_time(cursor.getString(cursor
                        .getColumnIndex("date_time")));
                workTime.setUser_date_time(cursor.getString(cursor
                        .getColumnIndex("user_date_time")));
                workTime.setPublished(cursor.getInt(cursor
                        .getColumnIndex("published")));
                workTime.setWorker_id(cursor.getInt(cursor
                        .getColumnIndex("worker_id")));
                workTime.setGps_date_time(cursor.getString(cursor
                        .getColumnIndex("gps_date_time")));
                workTime.setLatitude(cursor.getFloat(cursor
                        .getColumnIndex("latitude")));
                workTime.setLongitude(cursor.getFloat(cursor
                        .getColumnIndex("longitude")));
                workTime.setEvent_id(cursor.getInt(cursor
                        .getColumnIndex("event_id")));
                workTime.setSatellite_number(cursor.getInt(cursor
                        .getColumnIndex("satellite_number")));
                workTime.setOther_event_id(cursor.getInt(cursor
                        .getColumnIndex("other_event_id")));
                list_workTime.add(workTime);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list_workTime;
    }

    /**
     * Takes the last row of an unordered result with moveToLast, so "last" means last in SQLite's
     * scan order, not latest by time; getLastEvent instead orders by user_date_time. Returns null
     * when the worker has only negative-code rows or none.
     */
    public static WorkTime getLastAddedEvent(SQLiteDatabase database, int user_id) {
        WorkTime workTime = null;
        Cursor cursor = database
                .rawQuery(
                        "SELECT * FROM " + DBTable + " WHERE worker_id = '"
                                + user_id + "' AND event_id > -1;", null);
        if (cursor.getCount() != 0 && cursor != null) {
            cursor.moveToLast();
            workTime = new WorkTime();
            workTime.setId(cursor.getInt(cursor.getColumnIndex("id")));
            workTime.setEvent(cursor.getString(cursor.getColumnIndex("event")));
            workTime.setLocation(cursor.getString(cursor
                    .getColumnIndex("location")));
            workTime.setDate_time(cursor.getString(cursor
                    .getColumnIndex("date_time")));
            workTime.setUser_date_time(cursor.getString(cursor
                    .getColumnIndex("user_date_time")));
            workTime.setPublished(cursor.getInt(cursor
                    .getColumnIndex("published")));
            workTime.setWorker_id(cursor.getInt(cursor
                    .getColumnIndex("worker_id")));
            workTime.setGps_date_time(cursor.getString(cursor
                    .getColumnIndex("gps_date_time")));
            workTime.setLatitude(cursor.getFloat(cursor
                    .getColumnIndex("latitude")));
            workTime.setLongitude(cursor.getFloat(cursor
                    .getColumnIndex("longitude")));
            workTime.setEvent_id(cursor.getInt(cursor.getColumnIndex("event_id")));
            workTime.setSatellite_number(cursor.getInt(cursor
                    .getColumnIndex("satellite_number")));
            workTime.setOther_event_id(cursor.getInt(cursor
                    .getColumnIndex("other_event_id")));
        }
        cursor.close();
        return workTime;
    }

    /**
     * Year and month are matched against strftime output as text: '%Y' gives four digits and '%m'
     * a two-digit, zero-padded month, so a month passed as "3" matches nothing and "03" is needed.
     * Rows whose date_time SQLite cannot parse give NULL from strftime and never match. A null
     * argument becomes the text "null" and matches no row.
     */
    public static List<WorkTime> GetWorkTimesByDate(SQLiteDatabase database,
                                                    int user_id, String year, String month) {
        List<WorkTime> list_workTime = new ArrayList<WorkTime>();
        WorkTime workTime;
        Cursor cursor = database.rawQuery("SELECT * FROM " + DBTable
                + " WHERE worker_id = '" + user_id
                + "' AND strftime('%Y', date_time) = ?"
                + " AND strftime('%m', date_time) = ?"
                + ";", new String[]{String.valueOf(year), String.valueOf(month)});
        if (cursor.getCount() != 0 && cursor != null) {
            cursor.moveToFirst();
            while (!cursor.isAfterLast()) {
                workTime = new WorkTime();
                workTime.setId(cursor.getInt(cursor.getColumnIndex("id")));
                workTime.setEvent(cursor.getString(cursor
                        .getColumnIndex("event")));
                workTime.setLocation(cursor.getString(cursor
                        .getColumnIndex("location")));
                workTime.setDate_time(cursor.getString(cursor
                        .getColumnIndex("date_time")));
                workTime.setUser_date_time(cursor.getString(cursor
                        .getColumnIndex("user_date_time")));
                workTime.setPublished(cursor.getInt(cursor
                        .getColumnIndex("published")));
                workTime.setWorker_id(cursor.getInt(cursor
                        .getColumnIndex("worker_id")));
                workTime.setGps_date_time(cursor.getString(cursor
                        .getColumnIndex("gps_date_time")));
                workTime.setLatitude(cursor.getFloat(cursor
                        .getColumnIndex("latitude")));
                workTime.setLongitude(cursor.getFloat(cursor
                        .getColumnIndex("longitude")));
                workTime.setEvent_id(cursor.getInt(cursor
                        .getColumnIndex("event_id")));
                workTime.setSatellite_number(cursor.getInt(cursor
                        .getColumnIndex("satellite_number")));
                workTime.setOther_event_id(cursor.getInt(cursor
                        .getColumnIndex("other_event_id")));
                list_workTime.add(workTime);
                cursor.moveToNext();
            }
        }
        cursor.close();
        return list_workTime;
    }

    /**
     * Picks one row by sorting user_date_time descending as text, so the newest event comes first
     * only while every stored value uses a format that sorts chronologically, such as
     * year-month-day hour:minute:second with zero padding. Returns null when there is no
     * non-negative event for the worker.
     */
    public static WorkTime getLastEvent(SQLiteDatabase database, int worker_id) {
        WorkTime workTime = null;
        Cursor cursor = database
                .rawQuery(
                        "SELECT * FROM "
                                + WorkTime.DBTable
                                + " WHERE event_id > -1 AND worker_id = '"
                                + worker_id
                                + "' order by user_date_time desc limit 1;",
                        null);
        if (cursor.getCount() != 0 && cursor != null) {
            cursor.moveToFirst();
            workTime = new WorkTime();
            workTime.setId(cursor.getInt(cursor.getColumnIndex("id")));
            workTime.setEvent(cursor.getString(cursor.getColumnIndex("event")));
            workTime.setLocation(cursor.getString(cursor
                    .getColumnIndex("location")));
            workTime.setDate_time(cursor.getString(cursor
                    .getColumnIndex("date_time")));
            workTime.setUser_date_time(cursor.getString(cursor
                    .getColumnIndex("user_date_time")));
            workTime.setPublished(cursor.getInt(cursor
                    .getColumnIndex("published")));
            workTime.setWorker_id(cursor.getInt(cursor
                    .getColumnIndex("worker_id")));
            workTime.setGps_date_time(cursor.getString(cursor
                    .getColumnIndex("gps_date_time")));
            workTime.setLatitude(cursor.getFloat(cursor
                    .getColumnIndex("latitude")));
            workTime.setLongitude(cursor.getFloat(cursor
                    .getColumnIndex("longitude")));
            workTime.setEvent_id(cursor.getInt(cursor.getColumnIndex("event_id")));
            workTime.setSatellite_number(cursor.getInt(cursor
                    .getColumnIndex("satellite_number")));
            workTime.setOther_event_id(cursor.getInt(cursor
                    .getColumnIndex("other_event_id")));
        }
        cursor.close();
        return workTime;
    }

    /**
     * Deletes the row with this id; it does nothing if no such row exists.
     */
    public static void DeleteWorkTime(SQLiteDatabase database, int id) {
        database.execSQL("DELETE FROM " + WorkTime.DBTable + " WHERE id = "
                + id);
    }

    /**
     * Removes all published rows of the worker except the one getLastEvent picks, so a later
     * getLastEvent call still finds that row even after it has been published.
     */
    public static void DeletePublishedEvents(SQLiteDatabase database,
                                             int worker_id) {
        WorkTime last_event = WorkTime.getLastEvent(database, worker_id);
        // When the worker has no event, -1 is used, and since stored ids are non-negative, id !=
        // -1 excludes no row and every published row of the worker is deleted.
        int last_id = last_event == null ? -1 : last_event.getId();
        database.execSQL("DELETE FROM " + WorkTime.DBTable
                + " WHERE published ='1' AND worker_id = " + worker_id
                + " AND id != " + last_id);
    }

    /**
     * Trims the worker's history to about 200 rows. With 250 rows, the cursor moves to position
     * 50, reads the id of the 51st row and deletes every row of that worker with a smaller id,
     * leaving 200. This relies on the unordered result coming back in ascending id order.
     */
    public static void DeleteOldEntries(SQLiteDatabase database,
                                        int worker_id) {
        Cursor cursor = database.rawQuery("SELECT * FROM " + DBTable
                + " WHERE worker_id = '" + worker_id + "';", null);
        // Runs only above 200 rows; with exactly 200 or fewer, nothing is deleted.
        if (cursor.getCount() != 0 && cursor != null
                && cursor.getCount() > 200) {
            // The position count - 200 is the first row to keep, so all rows before it fall below
            // its id.
            cursor.moveToPosition(cursor.getCount() - 200);
            int id = cursor.getInt(cursor.getColumnIndex("id"));
            database.execSQL("DELETE FROM " + WorkTime.DBTable + " WHERE id"
                    + " < '" + id + "' AND worker_id = " + worker_id);
        }
        cursor.close();
    }
}
