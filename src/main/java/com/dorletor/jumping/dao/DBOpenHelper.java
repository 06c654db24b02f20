/*
 * Creates the SQLite database file with one table of jump records, each row holding an
 * autoincrement id, a timestamp, a time string and an integer score.
 */
package com.dorletor.jumping.dao;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBOpenHelper extends SQLiteOpenHelper
{
    private static final String DBNAME = "JumpingData.db";
    private static final int VERSION = 1;
    private static final String TABLE = "jumping";
 
    public DBOpenHelper(Context context)
    {
        super(context, DBNAME, null, VERSION);
    }

	@Override
	public void onCreate(SQLiteDatabase db)
	{
		// Runs once, when the database file is first created.
		db.execSQL("create table "+TABLE+" (_id integer primary key autoincrement, now varchar(20),time varchar(20), score int)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
