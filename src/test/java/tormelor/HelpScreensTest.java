/*
 * For theme 0 and then theme 1, starts each of the three help screens. It checks that the page's
 * background matches the theme and that the page's first child shows that screen's text.
 */
package tormelor;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.widget.TextView;

import com.abyadtherock.tormelor.R;

import engine.AppConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import tormelor.WC.OnlineHelp;

@RunWith(RobolectricTestRunner.class)
public class HelpScreensTest {
	@Test
	@SuppressWarnings("unchecked")
	public void eachScreenShowsItsTextInTheThemesColours() {
		Class<?>[] screens = { HelpActivity.class, CreditActivity.class, OnlineHelp.class };
		int[] texts = { R.string.help_text, R.string.credits_text, R.string.online_help_text };
		for (int theme = 0; theme < 2; theme++)
			for (int i = 0; i < screens.length; i++) {
				// Set before the screen is built, since the screen reads the theme when it is
				// created.
				AppConfig.theme = theme;
				Activity screen = Robolectric.buildActivity((Class<Activity>) screens[i]).setup().get();
				ViewGroup page = (ViewGroup) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
				assertEquals(theme == 0 ? 0xFFFFFFFF : 0xFF212121, ((ColorDrawable) page.getBackground()).getColor());
				assertEquals(screen.getString(texts[i]), ((TextView) page.getChildAt(0)).getText().toString());
			}
		// AppConfig.theme is static, so it is set back to 0 to keep later tests from seeing theme
		// 1.
		AppConfig.theme = 0;
	}
}
