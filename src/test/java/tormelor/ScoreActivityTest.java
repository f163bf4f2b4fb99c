/*
 * Checks the score list: recorded games appear as rows in the order they were recorded, and the
 * theme picks which list view gets filled. The screen queries on another thread that posts back to
 * the main looper, so open sleeps and idles the looper until the cursor field is set.
 */
package tormelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.abyadtherock.tormelor.R;

import engine.AppConfig;
import engine.ScoreStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ScoreActivityTest {
	/** Opens the screen and runs the query its thread posts to the main looper (it sets cursor). */
	private static ListView open(int theme, int listId) throws InterruptedException {
		AppConfig.theme = theme;
		ScoreActivity activity = Robolectric.buildActivity(ScoreActivity.class).setup().get();
		// The wait is capped at 5 s; if the cursor never arrives, the checks below fail.
		long end = System.currentTimeMillis() + 5000;
		while (activity.cursor == null && System.currentTimeMillis() < end) {
			Thread.sleep(5);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// The list field must be the list of the chosen theme's layout, and the cursor must
		// already be closed once the rows are built.
		assertEquals(activity.listView, activity.findViewById(listId));
		assertTrue(activity.cursor.isClosed());
		return activity.listView;
	}

	private static String row(ListView list, int position) {
		View row = list.getAdapter().getView(position, null, list);
		// Cells are read in the order of record's five arguments, so record(110, 70, 100, 3, 1)
		// reads back as "110 70 100 3 1".
		int[] cells = { R.id.score_pfinal, R.id.score_efinal, R.id.score_tscore, R.id.score_playerwin,
				R.id.score_enemywin };
		StringBuilder text = new StringBuilder();
		for (int cell : cells)
			text.append(((TextView) row.findViewById(cell)).getText()).append(' ');
		return text.toString().trim();
	}

	@Test
	public void listsEveryFinishedGameInTheThemesLayout() throws InterruptedException {
		// Expects an empty store before anything is recorded.
		assertEquals(0, open(0, R.id.listcontainer).getCount());
		ScoreStore store = new ScoreStore(RuntimeEnvironment.getApplication());
		store.record(110, 70, 100, 3, 1);
		store.record(60, 150, 150, 2, 4);
		ListView list = open(0, R.id.listcontainer);
		assertEquals(2, list.getCount());
		assertEquals("110 70 100 3 1", row(list, 0));
		assertEquals("60 150 150 2 4", row(list, 1));
		// Theme 1 uses the dark layout's list, which must show the same rows.
		list = open(1, R.id.dark_listcontainer);
		assertEquals("60 150 150 2 4", row(list, 1));
		AppConfig.theme = 0;
	}
}
