/*
 * Runs a raw SQL query against a named app database and returns every column of every row as
 * integers joined by spaces. The helper, database and cursor are opened for each call and closed
 * in the finally block, and any failure is logged rather than thrown, so callers receive whatever
 * text was gathered before the error.
 */
package com.cyreno.cflnativeandroidutils;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

public class CFLDatabaseQuery
{
	public static final String TAG = "CFLDatabaseQuery";	

	/**
	 * Example: rows (1, 2) and (3, 4) give "1 2 3 4 " with a trailing space; no rows or an
	 * immediate failure give an empty string.
	 */
	public static String GetDatabaseQueryData(String argDatabaseName, String argQuery )
	{		
		StringBuilder resultString = new StringBuilder();
    	Cursor cursor=null;
    	CFLDatabaseHelper sqlHelper=null;
    	SQLiteDatabase db=null;

    	try
    	{
    		sqlHelper = new CFLDatabaseHelper(CFLUtils.GetContext(), argDatabaseName);
    		db = sqlHelper.getReadableDatabase();
    		cursor = db.rawQuery(argQuery, null);    		 		
    		
            if (cursor.moveToFirst())
            {
                do
                {
					for(int i = 0; i < cursor.getColumnCount(); i++)
					{
						// Each column is read with getInt, whatever its declared type.
						resultString.append(cursor.getInt(i));
						resultString.append(' ');
					}
                }
                while (cursor.moveToNext());
            }                 
    	}
        catch (Throwable error) 
        {
        	Log.w(TAG, "GetDatabaseQueryData exception. Database=" + argDatabaseName + "\nQuery=" + argQuery, error);
        }
        finally 
        {
        	try
        	{        		        	        	
        		// Closed in reverse order of opening; each null check covers a failure that
        		// happened before that object was created.
        		if (cursor != null) 
        			cursor.close();
				if (db != null) 
					db.close();
        		if (sqlHelper != null) 
        			sqlHelper.close();	        			
        	}
            catch (Throwable error) 
            {
            	Log.w(TAG, "GetDatabaseQueryData exception while closing. Database=" + argDatabaseName + "\nQuery=" + argQuery, error);
            }
        }
        
        return resultString.toString();
    }

	public static void DeleteDatabase(String argDatabaseName)
	{
		// Removes the database through the app context; the return value is not checked.
		CFLUtils.GetContext().deleteDatabase(argDatabaseName);
	}
}
