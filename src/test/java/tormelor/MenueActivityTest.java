/*
 * Drives the main menu under Robolectric. One test clicks every menu button and checks the screen
 * or link each one starts, then opens and closes the exit panel. The other test checks that a
 * theme picked in settings recolours the menu when it resumes and when it is built again.
 */
package tormelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;

import com.abyadtherock.tormelor.R;

import engine.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

import tormelor.WC.OnlineGame;
import tormelor.WC.OnlineHelp;

@RunWith(RobolectricTestRunner.class)
public class MenueActivityTest {
	@Test
	public void buttonsOpenTheirScreensAndBackShowsTheExitPanel() {
		MenueActivity menu = Robolectric.buildActivity(MenueActivity.class).setup().get();
		ShadowActivity shadow = shadowOf(menu);
		// The two arrays are parallel: the button at index i must start the activity class at the
		// same index. Both start buttons open the game screen and differ only in their extras.
		int[] buttons = { R.id.btn_start, R.id.btn_start_2_2, R.id.btnMulti, R.id.btnScore,
				R.id.btnSettings, R.id.btnHelp, R.id.btnOnlineHelp, R.id.btnCredit };
		Class<?>[] screens = { GameActivity.class, GameActivity.class, OnlineGame.class,
				ScoreActivity.class, SettingsActivity.class, HelpActivity.class, OnlineHelp.class,
				CreditActivity.class };
		Intent[] started = new Intent[buttons.length];
		for (int i = 0; i < buttons.length; i++) {
			menu.findViewById(buttons[i]).performClick();
			// getNextStartedActivity hands back intents in the order they started, so each click
			// must start just one activity or the pairs stop lining up.
			started[i] = shadow.getNextStartedActivity();
			assertEquals(screens[i].getName(), started[i].getComponent().getClassName());
		}
		// The first start button sends no extras, and the second sends GameType 4; the default of
		// 0 makes a missing extra fail.
		assertNull(started[0].getExtras());
		assertEquals(4, started[1].getIntExtra("GameType", 0));

		menu.findViewById(R.id.btnPrivacy).performClick();
		Intent link = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("https://studio.example/policies/privacy.html", link.getDataString());
		menu.findViewById(R.id.mergebuilding_view).performClick();
		link = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, link.getAction());
		assertEquals("market://details?id=com.example.partnerapp", link.getDataString());

		// Back once and Exit show the panel, No hides it; the final exit would end the JVM.
		View panel = menu.findViewById(R.id.exit_ad_view);
		assertEquals(View.GONE, panel.getVisibility());
		menu.onBackPressed();
		assertEquals(View.VISIBLE, panel.getVisibility());
		menu.findViewById(R.id.exit_no).performClick();
		assertEquals(View.GONE, panel.getVisibility());
		menu.findViewById(R.id.btnExit).performClick();
		assertEquals(View.VISIBLE, panel.getVisibility());
		menu.findViewById(R.id.exit_no).performClick();
		assertEquals(View.GONE, panel.getVisibility());
	}

	/**
	 * Takes the colour of the root layout, which is the first child of the content frame; the cast
	 * throws if that background is not a plain ColorDrawable.
	 */
	private static int background(Activity screen) {
		View page = ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
		return ((ColorDrawable) page.getBackground()).getColor();
	}

	@Test
	public void aThemeChosenInSettingsShowsOnReturnAndAtTheNextLaunch() {
		ActivityController<MenueActivity> menu = Robolectric.buildActivity(MenueActivity.class).setup();
		assertEquals(0xFFFFFFFF, background(menu.get()));
		Activity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
		settings.findViewById(R.id.theme_choice).findViewWithTag("1").performClick();
		// Pausing and resuming makes the menu apply the theme saved by the settings click.
		menu.pause().resume();
		assertEquals(0xFF212121, background(menu.get()));
		// The static theme is cleared before a fresh menu is built, so the dark colour there must
		// come from saved settings; the last reset leaves the default theme for later tests.
		AppConfig.theme = 0;
		assertEquals(0xFF212121, background(Robolectric.buildActivity(MenueActivity.class).setup().get()));
		AppConfig.theme = 0;
	}
}
