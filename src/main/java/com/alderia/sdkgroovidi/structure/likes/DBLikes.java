/*
 * SQLite helper for one likes table of integer id, staticid text and time text, where callers
 * choose the id themselves. Rows are inserted, updated and deleted by id. Reads return each row as
 * a hand-built JSON-style string with the keys staticId and time.
 */
package com.alderia.sdkgroovidi.structure.likes;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DBLikes extends SQLiteOpenHelper {
    public static final String DATABASE_NAME = "dbsdk.db";
    public static final String LIKES_TABLE_NAME = "likes";
    public static final String LIKES_COLUMN_STATICID = "staticid";
    public static final String LIKES_COLUMN_TIME = "time";

    public DBLikes(Context context) {
        super(context, DATABASE_NAME , null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table likes " +
                "(id integer primary key, staticid text,time text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Upgrading discards every stored like, since the table is dropped and recreated empty.
        db.execSQL("DROP TABLE IF EXISTS likes");
        onCreate(db);
    }

    /**
     * id is the primary key, so inserting an id that already exists makes insert fail quietly (it
     * returns -1 rather than throwing); this method returns true in either case.
     */
    public boolean insertLike  (String staticid, String time, int id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("staticid", staticid);
        contentValues.put("time", time);
        contentValues.put("id", id);
        db.insert("likes", null, contentValues);
        return true;
    }

    public String getLike(int id)
    {
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from likes where id="+id+"", null );
        // No row with that id gives null.
        if (!res.moveToFirst()) {
            res.close();
            return null;
        }

        // For staticid a1 and time 100 the result is {"staticId":"a1","time":"100"}, with the
        // values pasted in as they are.
        String objLike = "{\"staticId\":\""+res.getString(res.getColumnIndex("staticid"))+"\",\"time\":\""+res.getString(res.getColumnIndex("time"))+"\"}";
        res.close();

        return objLike;
    }

    public int numberOfRows(){
        SQLiteDatabase db = this.getReadableDatabase();
        // queryNumEntries counts rows as a long, which is narrowed here to int.
        int numRows = (int) DatabaseUtils.queryNumEntries(db, LIKES_TABLE_NAME);
        return numRows;
    }

    public boolean updateLike (Integer id, String staticid, String time)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues contentValues = new ContentValues();
        contentValues.put("staticid", staticid);
        contentValues.put("time", time);
        // An id with no row updates nothing, and the method still returns true.
        db.update("likes", contentValues, "id = ? ", new String[] { Integer.toString(id) } );
        return true;
    }

    public Integer deleteLike (Integer id)
    {
        SQLiteDatabase db = this.getWritableDatabase();
        // Returns the number of rows removed, which is 0 when no row has that id.
        return db.delete("likes",
                "id = ? ",
                new String[] { Integer.toString(id) });
    }

    public ArrayList<String> getAllLikes()
    {
        ArrayList<String> array_list = new ArrayList<String>();

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor res =  db.rawQuery( "select * from likes", null );
        // On an empty table the cursor already counts as past the end, so the loop is skipped and
        // an empty list is returned.
        res.moveToFirst();

        while(res.isAfterLast() == false){
            String objLike = "{\"staticId\":\""+res.getString(res.getColumnIndex("staticid"))+"\",\"time\":\""+res.getString(res.getColumnIndex("time"))+"\"}";
            array_list.add(objLike);
            res.moveToNext();
        }
        res.close();
        return array_list;
    }
}
