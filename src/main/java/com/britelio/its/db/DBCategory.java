package com.britelio.its.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

/**
 * This class contains
 * Insert queries for cats, cities, cityCats table
 * Select queries for cats, cities, cityCats table
 */
public class DBCategory  extends DBManage {
	
	/**
	 * Queries below use the inherited db field, which is only set once open() has been called on
	 * this instance.
	 */
	public DBCategory(Context context) {
		super(context);
	}
	
	/**
	 * This method inserts value categories table
	 * @param id : id integer not null	 
	 * @param name : name text not null
	 * @param def :  def text not null
	 * @param dash : dash text not null
	 */	
	public long insertCats(int id,String name,String def,String dash) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("id", id);
        initialValues.put("name", name);
        initialValues.put("def", def);
        initialValues.put("dash", dash);
        // cats has UNIQUE(id) ON CONFLICT ABORT, so a repeated id is rejected and insert returns
        // -1 instead of adding a row.
        return db.insert("cats", null, initialValues);
    }
	
	/**
	 * This method inserts value cities table
	 * @param id : id integer not null		 
	 * @param name : name text not null
	 * @param lat :  lat text not null
	 * @param lon : lon text not null
	 */	public long insertCities(int id,String name,String lat,String lon) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("id", id);
        initialValues.put("name", name);
        initialValues.put("lat", lat);
        initialValues.put("lon", lon);
        // lat and lon are stored as text; getGpsBasedCity relies on SQLite turning them into
        // numbers during arithmetic.
        return db.insert("cities", null, initialValues);
    }
	
	
	/**
	 * This method inserts value cityCats table
	 * @param id : id integer not null		 
	 * @param catId : catId integer not null
	 * @param cityId :  cityId integer not null
	 */	public long insertCityCats(int id,int catId,int cityId) {
        ContentValues initialValues = new ContentValues();
        initialValues.put("id", id);
        initialValues.put("catId", catId);
        initialValues.put("cityId", cityId);
       
        // Only id is unique in city_cats, so the same catId and cityId pair can be stored twice
        // under different ids.
        return db.insert("city_cats", null, initialValues);
    }
	
	
	/**
	 * This method is used to select values where def = Y in categories table	
	 * @return Cursor verify if cursor contains any data.
	 */
	public Cursor getDefaultCategories()    {
        // The match is exact and case-sensitive, so a def of 'y' is not treated as default.
        return db.rawQuery("SELECT id, name FROM cats WHERE def='Y' ORDER BY id", null);
    }
	
	/**
	 * This method is used to select values where dash = Y in categories table	
	 * @return Cursor verify if cursor contains any data.
	 */
	public Cursor getDashboardCategories()    {
        return db.rawQuery("SELECT id, name, dash FROM cats WHERE dash='Y' ORDER BY id", null);
    }
	
	/**
	 * This method is used to select the city nearest to the users current lat lon point	
	 * @return Cursor verify if cursor contains any data.
	 */
	public Cursor getGpsBasedCity(String lat, String lon)    {
        String latArg = String.valueOf(lat);
        String lonArg = String.valueOf(lon);
        // Squared distance in degrees, with no square root because it does not change the
        // ordering. For a user at 10,20 and a city at 11,22 the value is 1 + 4 = 5. Latitude and
        // longitude are weighted equally. An empty cities table gives an empty cursor, and on a
        // tie one row is picked.
        return db.rawQuery("select ((? - lat) * (? - lat) + (? - lon) * (? - lon)) as distance, id, name FROM cities ORDER BY distance LIMIT 1", new String[] {latArg, latArg, lonArg, lonArg});
    }
	
	/**
	 * This method is used to select values
	 * @param cityId This contains cityId
	 * @return Cursor verify if cursor contains any data.
	 */
	public Cursor getCityCategory(String cityId)    {
        // A city with no city_cats rows gives an empty cursor. A repeated pair in city_cats
        // returns the same category twice.
        return db.rawQuery("select c.id as id, c.name as name from cats as c, city_cats as cc WHERE c.id = cc.catId AND cc.cityId =? ORDER BY c.id" ,new String[] {String.valueOf(cityId)});
    }
	
	/**
	 * name is not unique in cats, so more than one id can come back.
	 */
	public Cursor getCatId(String name){
		return db.rawQuery("SELECT id FROM cats WHERE name=?",new String[] {String.valueOf(name)});
	}
	/**
	 * This method is used to select total records in categories table
	 * @return Cursor verify if cursor contains any data.
	 */
	public Cursor totalRecords()    {
        // COUNT always returns exactly one row, holding 0 for an empty table.
        return db.rawQuery("SELECT COUNT(*) as totalRecords FROM cats",null);
    }
	
	/**
	 * This method is used to drop and create table cats, cities, city_cats table
	 */
	public void dropAndCreateCategoriesTable() {
		// Wipes every category and city row. The tables are rebuilt with the same DDL as onCreate,
		// and geolog and gps_data are left alone.
		db.execSQL("DROP TABLE IF EXISTS cats");
		db.execSQL("DROP TABLE IF EXISTS cities");
		db.execSQL("DROP TABLE IF EXISTS city_cats");
        db.execSQL(DATABASE_CREATE_CATS);
		db.execSQL(DATABASE_CREATE_CITIES);
		db.execSQL(DATABASE_CREATE_CITY_CATS);
   }
	

}
