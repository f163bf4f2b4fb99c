/*
 * Inserts one row per finished game, opening the database through ScoreDbHelper on each call and
 * closing it afterwards.
 */
package engine;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

/** Writes a finished game into table game. */
public class ScoreStore {
	private final ScoreDbHelper dbHelper;

	public ScoreStore(Context context) {
		dbHelper = new ScoreDbHelper(context);
	}

	public void record(int pfinal, int efinal, int tscore, int playerwin, int enemywin) {
		ContentValues values = new ContentValues();
		// Keys must match the column names ScoreDbHelper creates.
		values.put("pfinal", pfinal);
		values.put("efinal", efinal);
		values.put("tscore", tscore);
		values.put("playerwin", playerwin);
		values.put("enemywin", enemywin);
		SQLiteDatabase db = dbHelper.getWritableDatabase();
		db.insert("game", null, values);
		db.close();
	}
}
