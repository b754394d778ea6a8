/*
 * Holds the schema for five tables and opens the shared SQLite database that subclasses such as
 * DBCategory and DBGeolog query through the public db field. A nested SQLiteOpenHelper builds
 * every table on first use and, on a version change, drops them all and builds them again. Callers
 * must call open() before any query, because db stays null until then, and call close() when done.
 */
package com.britelio.its.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * This class creates, drops and opens the tables of the app database.
 */
public class DBManage 
{
    private static final String DATABASE_NAME = "mapper";
    /**
     * Raising this number makes the next open run onUpgrade, which wipes every row in every table,
     * including pending geolog records.
     */
    private static final int DATABASE_VERSION = 17;
    /**
     * UNIQUE(serverImageName) ON CONFLICT ABORT makes a second insert with the same server image
     * name fail, so db.insert returns -1.
     */
    private static final String DATABASE_CREATE_GEOLOG = "create table geolog (_id integer primary key autoincrement, lat float not null, lon float not null, accuracy float not null, altitude float not null, localImagePath text not null, serverImageName text not null, category text not null, description text not null, loginId integer not null, sessionId text not null, capturedTimeStamp text not null, gpsTimeStamp text not null, status text not null, attempt integer not null, UNIQUE(serverImageName)" +
            " ON CONFLICT ABORT);";
    
    /**
     * Protected so DBCategory can rebuild these three tables; UNIQUE(id) applies to the id column,
     * not the autoincrement _id.
     */
    protected static final String DATABASE_CREATE_CATS = "create table cats (_id integer primary key autoincrement, id integer not null, name text not null, def text not null, dash text not null, UNIQUE(id) ON CONFLICT ABORT);";
    protected static final String DATABASE_CREATE_CITIES = "create table cities (_id integer primary key autoincrement, id integer not null, name text not null, lat text not null, lon text not null, UNIQUE(id) ON CONFLICT ABORT);";
    protected static final String DATABASE_CREATE_CITY_CATS = "create table city_cats (_id integer primary key autoincrement, id integer not null, catId integer not null, cityId integer not null, UNIQUE(id) ON CONFLICT ABORT);";
    private static final String DATABASE_CREATE_GPS_DATA = "create table gps_data (_id integer primary key autoincrement, geologId integer not null, lat float not null, lon float not null, accuracy float not null, altitude float not null, gpsTimeStamp text not null, deviceTimeStamp text not null, satellites integer not null, satellitesInFix integer not null, timeToFix integer not null);";


    private DatabaseHelper DBHelper;
    public SQLiteDatabase db;
    private final Context context;
    
    public DBManage(Context ctx) 
    {
        this.context = ctx;
        // Only builds the helper; the file is not opened or created until open() calls
        // getWritableDatabase.
        DBHelper = new DatabaseHelper(context);
    }
    
    /**
     * This static private class allow other classes to open and close database connection.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper 
    {
        DatabaseHelper(Context context) 
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }
        
        /**
         * This method is called when the database is first created.
         */
        @Override
        public void onCreate(SQLiteDatabase db) 
        {        	            
            db.execSQL(DATABASE_CREATE_GEOLOG);
            db.execSQL(DATABASE_CREATE_CATS);
            db.execSQL(DATABASE_CREATE_CITIES);
            db.execSQL(DATABASE_CREATE_CITY_CATS);
            db.execSQL(DATABASE_CREATE_GPS_DATA);
        }
        
       
        /**
         * Any version change drops all five tables and their data before onCreate rebuilds them
         * empty.
         */
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
            db.execSQL("DROP TABLE IF EXISTS geolog");
            db.execSQL("DROP TABLE IF EXISTS cats");
            db.execSQL("DROP TABLE IF EXISTS cities");
            db.execSQL("DROP TABLE IF EXISTS city_cats");
            db.execSQL("DROP TABLE IF EXISTS gps_data");
            onCreate(db);            
        }
    }    
    
    /**
     * This method opens a database.
     */
    public DBManage open() throws SQLException 
    {
        // The first call creates or upgrades the file, running onCreate or onUpgrade before
        // returning.
        db = DBHelper.getWritableDatabase();
        return this;
    }
    
    /**
     * This method closes a database.
     */
    public void close() 
    {
        DBHelper.close();
    }    
}
