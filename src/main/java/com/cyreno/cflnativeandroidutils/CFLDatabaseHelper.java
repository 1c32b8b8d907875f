package com.cyreno.cflnativeandroidutils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens a database that the game wrote earlier. It creates no schema and upgrades nothing.
 */
public class CFLDatabaseHelper extends SQLiteOpenHelper
{
	private static final int DATABASE_VERSION = 1;

	public CFLDatabaseHelper(Context argContext, String argDatabaseName)
	{
		super(argContext, argDatabaseName, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db)
	{
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion)
	{
	}
}
