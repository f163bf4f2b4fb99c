/*
 * Robolectric tests that drive GameActivity's renderer frame by frame. onDrawFrame is called by
 * hand with a GL10 whose calls all do nothing. Touches are sent to the game view at fractions of
 * the screen size. Two tests play a full game, one plain and one with GameType 4. Each checks the
 * end state, the row saved in the score database, and quitting through the end menu. A third test
 * times the leave dialog.
 */
package tormelor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import java.lang.reflect.Proxy;
import java.time.Duration;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import com.abyadtherock.tormelor.R;

import engine.App;
import engine.AppConfig;
import engine.ScoreDbHelper;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {
	/**
	 * A dynamic proxy whose every method returns null, so the renderer's GL calls have no effect.
	 */
	static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(),
			new Class<?>[] { GL10.class }, (proxy, method, args) -> null);

	static GameActivity start(Intent intent) {
		// The target score of 100 is stored before the activity starts. The score check and the
		// saved tscore column both expect this value.
		RuntimeEnvironment.getApplication().getSharedPreferences(AppConfig.PREFS, 0).edit()
				.putInt("winScore", 100).commit();
		return Robolectric.buildActivity(GameActivity.class, intent).setup().get();
	}

	/** Presses and releases at (x, y), in fractions of the screen, on the game view. */
	static void touch(GameActivity activity, float x, float y) {
		View view = activity.findViewById(R.id.gameview);
		long t = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x * App.screenWidth, y * App.screenHeight, 0));
		view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x * App.screenWidth, y * App.screenHeight, 0));
	}

	/** Plays to the end as a user would (deal choice 1 or 2 in turn, the first card of the hand),
	 * checks the stored game, then back goes to the end menu and 2 quits. */
	static void playToEndAndQuit(Intent intent) {
		GameActivity activity = start(intent);
		BaseGameRenderer r = activity.renderer;
		// State 15 is where the loop stops. The 300000-frame cap turns a hang into a failure that
		// names the state it stuck in.
		for (int frame = 0; r.state != 15; frame++) {
			assertTrue("stuck in state " + r.state, frame < 300000);
			// A touch is sent only while the current seat is not enabled, which is the seat of the
			// person playing. Odd and even frames alternate between x 0.3 and 0.7 for the deal
			// choice.
			if (!r.players[r.currentPlayer % r.playerCount].enabled) {
				if (r.state <= 1) touch(activity, frame % 2 == 0 ? 0.3f : 0.7f, 0.6f);
				if (r.state == 5) touch(activity, 0.25f, 0.95f);
			}
			r.onDrawFrame(GL);
		}
		assertEquals(52, r.cardDeck.getCards().size());
		// won must match a strictly higher score for player 0, so a tie counts as not won.
		assertEquals(r.players[0].score > r.players[1].score, r.won);
		assertTrue(Math.max(r.players[0].score, r.players[1].score) >= 100);
		// Exactly one game row must be stored, with both final scores and the target of 100.
		try (ScoreDbHelper db = new ScoreDbHelper(activity);
				Cursor row = db.getReadableDatabase().rawQuery("SELECT pfinal, efinal, tscore FROM game", null)) {
			assertEquals(1, row.getCount());
			row.moveToFirst();
			assertEquals(r.players[0].score, row.getInt(0));
			assertEquals(r.players[1].score, row.getInt(1));
			assertEquals(100, row.getInt(2));
		}

		// Back at the end goes to state 16. The next frame draws the menu, the touch at (0.7, 0.6)
		// picks 2, and the frame after that acts on it.
		activity.onBackPressed();
		assertEquals(16, r.state);
		r.onDrawFrame(GL);
		touch(activity, 0.7f, 0.6f);
		r.onDrawFrame(GL);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void classicGameIsPlayedToItsEnd() {
		playToEndAndQuit(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
	}

	@Test
	public void quickGameIsPlayedToItsEnd() {
		playToEndAndQuit(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class).putExtra("GameType", 4));
	}

	@Test
	public void backWhilePlayingShowsTheLeaveDialogForFourSeconds() {
		GameActivity activity = start(new Intent(RuntimeEnvironment.getApplication(), GameActivity.class));
		// One frame is drawn first so that back is pressed while a game is under way.
		activity.renderer.onDrawFrame(GL);
		activity.onBackPressed();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		// 3900 ms in, the dialog is still showing; after 200 ms more (4100 in all) it is gone, and
		// the activity stays open.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
		assertTrue(dialog.isShowing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		assertFalse(dialog.isShowing());
		assertFalse(activity.isFinishing());
	}
}
