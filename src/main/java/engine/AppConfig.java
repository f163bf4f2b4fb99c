package engine;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Settings read by every screen. The first four come from the settings screen; the scoring values
 * may be replaced by the room server for an online game.
 */
public class AppConfig {
	public static final String PREFS = "settings";

	public static int theme = 0;
	public static int variant = 0;
	public static int cardBack = 0;
	public static int winScore = 100;
	public static int points = 10;
	public static int bonusPoints = 30;
	public static int winPoints = 30;
	public static String server = "203.0.113.10";

	public static void load(Context context) {
		SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
		theme = prefs.getInt("theme", 0);
		variant = prefs.getInt("variant", 0);
		cardBack = prefs.getInt("level", 0);
		winScore = prefs.getInt("winScore", 100);
		server = prefs.getString("server", "203.0.113.10");
	}
}
