package engine;

import android.app.Activity;

import tormelor.GameActivity;
import tormelor.WC.OnlineGame;
import tormelor.WC.TouchGestures;

/**
 * The renderer's way back to its activity: it runs on the GL thread, so every call that touches
 * the activity is posted to the UI thread.
 */
public class GameListener {
	/** Each frame adds this to the progress values, so state 15 holds 1 / STEP frames. */
	static final float STEP = 0.02f;

	private final Activity activity;
	public boolean showingAd = false;
	public boolean busy = false;

	public GameListener(Activity activity) {
		this.activity = activity;
	}

	public void setShowingAd(boolean showingAd) {
		this.showingAd = showingAd;
	}

	public void setBusy(boolean busy) {
		this.busy = busy;
	}

	public void onQuit() {
		activity.runOnUiThread(activity::finish);
	}

	/** Shows the activity's interstitial; without one the game goes on to the end menu. */
	public void onRoundEnd() {
		activity.runOnUiThread(() -> {
			if (activity instanceof GameActivity) ((GameActivity) activity).showInterstitialAd();
			else if (activity instanceof OnlineGame) ((OnlineGame) activity).showInterstitial();
		});
	}

	public void onFrameDone() {
		TouchGestures.moveProgress += STEP;
		TouchGestures.rollProgress += STEP;
		TouchGestures.settleProgress += STEP;
		TouchGestures.flipProgress += STEP;
	}
}
