/*
 * Opens scores.db at version 1 and creates table game, with five integer columns, on first use;
 * ScoreStore writes rows through it.
 */
package engine;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/** One row in table game for every finished game. */
public class ScoreDbHelper extends SQLiteOpenHelper {

	public ScoreDbHelper(Context context) {
		super(context, "scores.db", null, 1);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE game (pfinal INTEGER, efinal INTEGER, tscore INTEGER,"
				+ " playerwin INTEGER, enemywin INTEGER)");
	}

	/**
	 * Version stays 1, so no upgrade step runs.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}
}
