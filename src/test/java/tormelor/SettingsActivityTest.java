/*
 * Clicks one tagged choice in each settings group, then checks that AppConfig.load reads every
 * choice back from stored settings.
 */
package tormelor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;

import com.abyadtherock.tormelor.R;

import engine.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
	private static void choose(Activity screen, int group, String value) {
		screen.findViewById(group).findViewWithTag(value).performClick();
	}

	@Test
	public void choicesAreSavedForAppConfigLoad() {
		Activity screen = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		choose(screen, R.id.theme_choice, "1");
		choose(screen, R.id.variant_choice, "1");
		choose(screen, R.id.level_choice, "2");
		choose(screen, R.id.score_choice, "200");
		// Setting the statics to -1 first means only load can give them their values. The level
		// choice is expected to land in cardBack.
		AppConfig.theme = AppConfig.variant = AppConfig.cardBack = AppConfig.winScore = -1;
		AppConfig.load(RuntimeEnvironment.getApplication());
		assertEquals(1, AppConfig.theme);
		assertEquals(1, AppConfig.variant);
		assertEquals(2, AppConfig.cardBack);
		assertEquals(200, AppConfig.winScore);
		AppConfig.theme = 0;
	}
}
