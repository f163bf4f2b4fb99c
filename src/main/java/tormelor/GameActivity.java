/*
 * Runs one game session on a GLSurfaceView, choosing the renderer from the launching intent and
 * placing an interstitial ad between game states. onCreate loads AppConfig, stores the application
 * context and screen size in App's static fields, then builds a GameListener and the renderer, so
 * those globals are set before either exists. The renderer's state field is shared with the ad
 * callbacks. A back press in state 15 shows the interstitial, and dismissal, a failed show or a
 * missing ad all move the renderer to state 16. An ad is requested at creation and again on resume
 * whenever none is held.
 */
package tormelor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Window;

import com.abyadtherock.tormelor.R;
import com.google.android.gms.ads.MobileAds;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import engine.App;
import engine.AppConfig;
import engine.GameListener;
import tormelor.WC.TouchGestures;

public class GameActivity extends Activity {

	GLSurfaceView glView = null;
	BaseGameRenderer renderer;
	public GameListener listener;
	/**
	 * Holds at most one loaded ad. It is nulled after a dismissal or failed show, on a failed load
	 * and on destroy, and a null field is what makes onResume request a new one.
	 */
	public InterstitialAd interstitialAd;
	public void loadInterstitialAd()
	{
		InterstitialAd.load(GameActivity.this, "YOUR_INTERSTITIAL_AD_UNIT_ID",
				(new AdRequest.Builder()).build(), new InterstitialAdLoadCallback() {
					@Override
					public void onAdLoaded(InterstitialAd ad) {
						interstitialAd = ad;
						if (interstitialAd == null) {
							return;
						}
						interstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdDismissedFullScreenContent() {
								interstitialAd = null;
								listener.setShowingAd(false);
								// Because state 16 is set only in this callback, the game moves on
								// only after the ad has closed.
								renderer.state = 16;

							}

							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								// As after a dismissal, the game goes on to state 16.
								interstitialAd = null;
								listener.setShowingAd(false);
								renderer.state = 16;

							}

							@Override
							public void onAdShowedFullScreenContent() {


							}
						});
					}

					@Override
					public void onAdFailedToLoad(LoadAdError loadAdError) {
						interstitialAd = null;

					}
				});
	}
	public void showInterstitialAd()
	{
		// Without a loaded ad the ad step is skipped and the game moves straight to state 16.
		if(interstitialAd!=null)
		interstitialAd.show(GameActivity.this);
		else {
			renderer.state = 16;
		}
	}

	@Override
	public void onBackPressed() {

		if (renderer.state == 15) {
			TouchGestures.downX = 0;
			TouchGestures.downY = 0;
			TouchGestures.upX = 0;
			TouchGestures.upY = 0;
			showInterstitialAd();
		}
		else
		{
			AlertDialog.Builder dialog = new AlertDialog.Builder(this).setTitle(
					R.string.back_dialog_leave_title).setMessage(
					R.string.back_dialog_leave_msg);
			dialog.setPositiveButton(R.string.back_dialog_leave_confirm,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							GameActivity.this.finish();
							System.gc();
						}
					}).setNegativeButton(R.string.back_dialog_leave_stay,
					new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							dialog.dismiss();
						}
					});
			final AlertDialog alert = dialog.create();
			alert.show();
			// Hide after some seconds
			final Handler handler = new Handler();
			final Runnable runnable = new Runnable() {
				@Override
				public void run() {
					if (alert.isShowing()) {
						alert.dismiss();
					}
				}
			};
			alert.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					// Any dismissal, by a button or by the timer, cancels the pending runnable so
					// it cannot fire later.
					handler.removeCallbacks(runnable);
				}
			});
			// 4000 ms means an unanswered leave dialog closes itself after four seconds and the
			// activity stays open.
			handler.postDelayed(runnable, 4000);
		}
	}
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Turn on the Window Feature
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// requestWindowFeature has to run before setContentView, or the platform throws.
		setContentView(R.layout.game);
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});
		// The ad request goes out without waiting for MobileAds initialization to finish, since
		// the completion listener is empty.
		loadInterstitialAd();
		glView = findViewById(R.id.gameview);

		final Context context = getApplicationContext();
		AppConfig.load(context);
		// Setup game config
		DisplayMetrics displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
		App.context = context;
		App.screenWidth = displayMetrics.widthPixels;
		App.screenHeight = displayMetrics.heightPixels;
		App.aspect = App.screenWidth / App.screenHeight;
		listener = new GameListener(this);

		final Bundle bundle = getIntent().getExtras();
		// With no extras, or with a GameType other than 4, the base renderer is used; getInt reads
		// a missing key as 0. GameType 4, as sent by MenueActivity.openQuickGame, gives the memory
		// renderer.
		if(bundle==null)
		 renderer = new BaseGameRenderer(listener,
					displayMetrics.widthPixels, displayMetrics.heightPixels);
		else
		{

			int gameType = bundle.getInt("GameType");
			if(gameType== 4)
				renderer = new MemoryGameRenderer(listener,
						displayMetrics.widthPixels, displayMetrics.heightPixels);
			else
			 renderer = new BaseGameRenderer(listener,
					displayMetrics.widthPixels, displayMetrics.heightPixels);
		}
		// setRenderer starts the GL render thread and must come before glView.onPause and
		// glView.onResume, which the lifecycle methods below call.
		glView.setRenderer(renderer);
		glView.setOnTouchListener(new TouchGestures());
	}

	@Override
	public void onDestroy() {
		interstitialAd=null;
		super.onDestroy();
	}
	@Override
	public void onPause() {
		super.onPause();
		// GLSurfaceView must be told of pause and resume so its render thread stops and restarts
		// with the activity.
		glView.onPause();
	}

	@Override
	public void onResume() {
		glView.onResume();
		if(interstitialAd==null)
			loadInterstitialAd();
		super.onResume();
	}
	@Override
	public void onStart() {
		super.onStart();

	}
}
