/*
 * Creates legacy.db through the activity, as the game would, then checks the query helper and the
 * delete helper. GetDatabaseQueryData writes each column value followed by one space, row after
 * row. It returns empty text both when no row matches and when the query fails, and DeleteDatabase
 * removes the file.
 */
package com.cyreno.cflnativeandroidutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.cyreno.HostTest;

import org.junit.Test;

public class CFLDatabaseQueryTest extends HostTest {

	@Test
	public void readsTheDatabaseTheGameWroteAndDeletesIt() {
		SQLiteDatabase written = game.openOrCreateDatabase("legacy.db", Context.MODE_PRIVATE, null);
		written.execSQL("CREATE TABLE t (a INTEGER, b INTEGER)");
		written.execSQL("INSERT INTO t VALUES (1, 2), (3, 4)");
		written.close();

		// The rows (1,2) and (3,4) give "1 2 3 4 ", trailing space included.
		assertEquals("1 2 3 4 ", CFLDatabaseQuery.GetDatabaseQueryData("legacy.db", "SELECT a, b FROM t"));
		assertEquals("", CFLDatabaseQuery.GetDatabaseQueryData("legacy.db", "SELECT a, b FROM t WHERE a > 9"));
		assertEquals("", CFLDatabaseQuery.GetDatabaseQueryData("legacy.db", "SELECT a FROM missing"));

		CFLDatabaseQuery.DeleteDatabase("legacy.db");
		assertFalse(game.getDatabasePath("legacy.db").exists());
	}
}
