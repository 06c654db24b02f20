/*
 * Reads, inserts and deletes jump records in the table set up by DBOpenHelper, opening the
 * writable database on each call and keeping the last handle in a field.
 */
package com.dorletor.jumping.dao;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.Calendar;

public class JumpingDAO
{
	private DBOpenHelper helper;
    private SQLiteDatabase db;
    
    Calendar c = Calendar.getInstance();
	//当前日期 格式： yyyy-MM-dd HH:mm:ss
	String now = c.get(Calendar.YEAR)+"-"+formatTime(c.get(Calendar.MONTH) + 1)+"-"+formatTime(c.get(Calendar.DAY_OF_MONTH))+" "+formatTime(c.get(Calendar.HOUR_OF_DAY))+":"+formatTime(c.get(Calendar.MINUTE))+":"+formatTime(c.get(Calendar.SECOND));
    
	public JumpingDAO(Context context)
    {
        helper = new DBOpenHelper(context);
    }

	public Cursor getData()
    {
		db = helper.getWritableDatabase();
		Cursor cursor = db.query(
				"jumping", 
                new String[]{"_id, now, time, score"}, 
                null, null, null, null, " _id desc");
		return cursor;
    }
    
    public void addData(String time,int score)
    {
    	db = helper.getWritableDatabase();
        db.execSQL("insert into jumping (now, time, score) values (?, ?, ?)", new Object[]{now, time, score});
    }

    public void deleteData(Integer _id)
    {
    	db = helper.getWritableDatabase();
        db.execSQL("delete from jumping where _id ="+_id);
    }
    
    //给日期补0
    private String formatTime(int t)
    {
    	// Pads to two digits: 7 becomes "07", while 12 stays "12".
    	return (t>=10)?(""+t):("0"+t);
    }

}
