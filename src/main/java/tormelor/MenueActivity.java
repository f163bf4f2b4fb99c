/*
 * Runs the main menu: it builds a themed layout, wires each button through a numeric code to the
 * screen it opens, and shows a banner ad and a native ad. setupViews does the whole build and runs
 * from both onCreate and onResume. As a result, the layout, listeners and ad requests are rebuilt
 * each time the menu comes to the front, and the banner of the previous build is destroyed first.
 * Native ads are swapped in by a loader callback that guards against a destroyed or finishing
 * activity. The first back press reveals an exit panel, and a second one, or the panel's yes
 * button, ends the process.
 */
package tormelor;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.abyadtherock.tormelor.R;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.nativead.NativeAd;
import com.google.android.gms.ads.nativead.NativeAdView;

import tormelor.WC.OnlineGame;
import tormelor.WC.OnlineHelp;

import java.security.MessageDigest;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.LoadAdError;

import engine.AppConfig;

public class MenueActivity extends Activity {
	/**
	 * The native ad on screen. It is owned here and destroyed when it is replaced or in onDestroy.
	 */
	private NativeAd nativeAd;
	private AdView adView;
	/**
	 * Assigned at the end of setupMenuButtons. The button listeners read it only when clicked, so
	 * it is set by then.
	 */
	MenuListener navigator;
	LinearLayout multiLayout;
	ImageView mergeBuildingView;
	LinearLayout exitAdView;
	public boolean isReady = false;
	private void setupViews() {
		setContentView(AppConfig.theme==0? R.layout.menue_layout : R.layout.menue_layout_dark);
		// The banner of the last run is replaced, so it is released first.
		if (adView != null)
			adView.destroy();
		adView = findViewById(R.id.ad_view);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError loadAdError) {

				Log.d("TEST", loadAdError.toString());
			}


			@Override
			public void onAdClicked() {
			}

			@Override
			public void onAdClosed() {
			}

			@Override
			public void onAdOpened() {
			}

			@Override
			public void onAdImpression() {
			}
		});
		multiLayout = findViewById(R.id.regular_multiLayout);
		setupMenuButtons();
		setupExitDialog();
		// This line must follow setupMenuButtons, which is where mergeBuildingView is looked up;
		// on the first run it would otherwise still be null.
		mergeBuildingView.setOnClickListener(v -> openMarket(v));
		initNativeAds();
	}
	private void initNativeAds()
	{
		loadNativeAd();
	}
	private void openMarket(View v) {
		try {
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri
					.parse("market://details?id=com.example.partnerapp"));
			// Any failure to start, such as ActivityNotFoundException when nothing handles the
			// market scheme, is swallowed and the menu stays as it is.
			startActivity(intent);
		} catch (Exception e) {}
	}
	/**
	 * Returns the MD5 digest of the message's bytes, in the platform default charset, as lowercase
	 * hex. Any failure, including a null message, yields an empty string.
	 */
	public static final String md5Hex (String message) {
		try {
			MessageDigest md = MessageDigest.getInstance("MD5");
			md.update(message.getBytes());
			byte[] digest = md.digest();
			StringBuffer hex = new StringBuffer();
			for (int i = 0; i < digest.length; i++){
				// Masking with 0xFF turns the signed byte into 0..255. For example, byte -1
				// becomes 255 and prints as ff rather than ffffffff.
				String byteHex = Integer.toHexString(digest[i] & 0xFF);
				// Single-digit values get a leading zero, so 10 prints as a and is stored as 0a.
				// Every byte therefore takes two characters, and the 16-byte digest gives 32.
				while (byteHex.length() < 2)
					byteHex = "0" + byteHex;
				hex.append(byteHex);
			}
			return hex.toString();
		} catch (Exception e) {
		}
		return "";
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		app.analytics.AnalyticsClient.start(getApplication());
		super.onCreate(savedInstanceState);
		// Config is loaded before setupViews, because the layout choice reads AppConfig.theme.
		AppConfig.load(this);
		MobileAds.initialize(this);

		final String androidId = Settings.Secure.getString(getContentResolver(),
				Settings.Secure.ANDROID_ID);
		final String testingId = md5Hex(androidId).toUpperCase();

		// Turn on the Window Feature
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// setupViews calls setContentView, so it must follow requestWindowFeature, which fails
		// once content is set.
		setupViews();

	}
	/**
	 * The adView parameter here is the native ad view and shadows the banner field of the same
	 * name. Every asset view is registered before it is filled, and setNativeAd comes last so the
	 * ad binds to views that are already in place.
	 */
	private void populateNativeAdView(NativeAd nativeAd,
									  NativeAdView adView) {
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));
		adView.setBodyView(adView.findViewById(R.id.ad_body_text));
		adView.setStarRatingView(adView.findViewById(R.id.star_rating));
		adView.setMediaView(adView.findViewById(R.id.media_view));
		adView.setCallToActionView(adView.findViewById(R.id.add_call_to_action));
		adView.setIconView(adView.findViewById(R.id.adv_icon));

		adView.getMediaView().setMediaContent(nativeAd.getMediaContent());
		((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());

		// Missing optional assets are made INVISIBLE rather than GONE, so they keep their space
		// and the layout does not shift.
		if (nativeAd.getBody() == null) {
			adView.getBodyView().setVisibility(View.INVISIBLE);
		} else {
			((TextView) adView.getBodyView()).setText(nativeAd.getBody());
			adView.getBodyView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getAdvertiser() == null) {
			adView.getAdvertiserView().setVisibility(View.INVISIBLE);
		} else {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
			adView.getAdvertiserView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getStarRating() == null) {
			adView.getStarRatingView().setVisibility(View.INVISIBLE);
		} else {
			((RatingBar) adView.getStarRatingView()).setRating(nativeAd.getStarRating().floatValue());
			adView.getStarRatingView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.INVISIBLE);
		} else {
			((ImageView) adView.getIconView()).setImageDrawable(nativeAd.getIcon().getDrawable());
			adView.getIconView().setVisibility(View.VISIBLE);
		}

		if (nativeAd.getCallToAction() == null) {
			adView.getCallToActionView().setVisibility(View.INVISIBLE);
		} else {
			((Button) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
			adView.getCallToActionView().setVisibility(View.VISIBLE);
		}

		adView.setNativeAd(nativeAd);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}
	/**
	 * Requests one native ad. The listener either shows the loaded ad in the ad_container card or
	 * destroys it, so no loaded ad is left unreleased.
	 */
	private void loadNativeAd()
	{
		AdLoader.Builder builder = new AdLoader.Builder(this,"YOUR_NATIVE_AD_UNIT_ID");
		AdLoader adLoader = builder.forNativeAd(new NativeAd.OnNativeAdLoadedListener() {
			@Override
			public void onNativeAdLoaded(NativeAd loadedAd){
				// A callback that arrives after destruction must not touch views, so the new ad is
				// released and dropped.
				if(isDestroyed())
				{
					if (loadedAd != null)
						loadedAd.destroy();
					return;
				}
				// While the activity is finishing, the new ad is dropped. During a configuration
				// change it is dropped only if one is already held; otherwise it is shown.
				if (isFinishing() || (isChangingConfigurations() && nativeAd!=null) ) {
					if (loadedAd != null)
						loadedAd.destroy();
					return;
				}
				if(nativeAd!=null)
					nativeAd.destroy();
				nativeAd = loadedAd;
				if(nativeAd == null)
					return;
				CardView unifiedNativeLayout = findViewById(R.id.ad_container);
				NativeAdView adView = (NativeAdView) getLayoutInflater().inflate(R.layout.ad_native_layout, null);
				populateNativeAdView(nativeAd, adView);
				// Clearing the card first keeps only one native ad view in it when setupViews runs
				// again.
				unifiedNativeLayout.removeAllViews();
				unifiedNativeLayout.addView(adView);
			}
		}).withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(LoadAdError error) {

			}
		}).build();
		adLoader.loadAd(new AdRequest.Builder().build());
	}

	/**
	 * Wires the exit panel. Yes goes through onBackPressed, which ends the process because the
	 * panel is visible at that moment, and no just hides the panel again.
	 */
	private void setupExitDialog() {
		exitAdView = findViewById(R.id.exit_ad_view);
		Button yesExitBtn = findViewById(R.id.exit_yes);
		yesExitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				onBackPressed();
			}
		});
		Button noExitBtn = findViewById(R.id.exit_no);
		noExitBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				exitAdView.setVisibility(View.GONE);
			}
		});
	}

	private void setupMenuButtons() {
		Button btnStart = findViewById(R.id.btn_start);
		
		btnStart.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigator.onMenuItemSelected(1);
			}
		});
		Button btnStart_2_2 = findViewById(R.id.btn_start_2_2);
		
		btnStart_2_2.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigator.onMenuItemSelected(17);
			}
		});

		Button btnHelp = findViewById(R.id.btnHelp);
		
		btnHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigator.onMenuItemSelected(2);
			}
		});
		Button btnExit = findViewById(R.id.btnExit);
		
		btnExit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigator.onMenuItemSelected(5);
			}
		});
		Button btnScore = findViewById(R.id.btnScore);
		
		btnScore.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigator.onMenuItemSelected(3);
			}
		});
		Button btnSettings = findViewById(R.id.btnSettings);
		
		btnSettings.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigator.onMenuItemSelected(4);
			}
		});
		Button btnMulti = findViewById(R.id.btnMulti);
		btnMulti.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigator.onMenuItemSelected(13);
			}
		});
		Button btnCredit = findViewById(R.id.btnCredit);
		btnCredit.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigator.onMenuItemSelected(14);
			}
		});
		Button btnOnlineHelp = findViewById(R.id.btnOnlineHelp);
		btnOnlineHelp.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigator.onMenuItemSelected(15);
			}
		});
		Button btnPrivacy = findViewById(R.id.btnPrivacy);
		btnPrivacy.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				navigator.onMenuItemSelected(16);
			}
		});
		mergeBuildingView = findViewById(R.id.mergebuilding_view);
		// Maps button codes to screens: 1 game, 17 quick game, 2 help, 3 scores, 4 settings, 5
		// back, 13 online game, 14 credits, 15 online help and 16 privacy policy. Any other code
		// does nothing.
		navigator = new MenuListener() {
			@Override
			public void onMenuItemSelected(int item) {
				switch (item) {
					case 4:
						openSettings();
						break;
					case 5:
						onBackPressed();
						break;
					case 2:
						openHelp();
						break;
					case 3:
						openScores();
						break;
					case 1:
						openGame();
						break;
					case 17:
						openQuickGame();
						break;
					case 13:
						openOnlineGame();
						break;
					case 14:
						openCredits();
						break;
					case 15:
						openOnlineHelp();
						break;
					case 16:
						openPrivacyPolicy();
						break;
				}
			}
		};
	}
	public interface MenuListener {
		public void onMenuItemSelected(int item);
	}

	public void openPrivacyPolicy() {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.parse("https://studio.example/policies/privacy.html"));
		startActivity(i);
	}
	public void openCredits() {
		Intent i = new Intent(this, CreditActivity.class);
		startActivity(i);
	}
	public void openGame() {
		Intent i = new Intent(this, GameActivity.class);
		startActivity(i);
	}
	public void openQuickGame() {
		Intent i = new Intent(this, GameActivity.class);
		// GameType 4 is the value GameActivity checks to create a MemoryGameRenderer instead of
		// the base renderer.
		i.putExtra("GameType",4);
		startActivity(i);
	}
	public void openHelp() {
		Intent i = new Intent(this, HelpActivity.class);
		startActivity(i);
	}
	public void openOnlineGame() {
		Intent i = new Intent(this, OnlineGame.class);
		startActivity(i);
	}
	public void openOnlineHelp() {
		Intent i = new Intent(this, OnlineHelp.class);
		startActivity(i);
	}

	public void openScores() {
		Intent i = new Intent(this, ScoreActivity.class);
		startActivity(i);
	}

	public void openSettings() {
		Intent i = new Intent(this, SettingsActivity.class);
		startActivity(i);
	}

	
	

	@Override
	public void onBackPressed() {
		// Menu code 5 and the exit panel's yes button both land here, so they share this two-step
		// behavior.
		if (exitAdView.getVisibility() == View.VISIBLE) {
			super.onBackPressed();
			android.os.Process.killProcess(android.os.Process.myPid());
			System.exit(0);
		} else {
			exitAdView.setVisibility(View.VISIBLE);
		}

		
	}



	

	@Override
	protected void onDestroy() {
		if (adView != null) {
			adView.destroy();
		}
		adView = null;
		if (nativeAd != null) {
			nativeAd.destroy();
		}
		nativeAd = null;
		super.onDestroy();
	}

	@Override
	public void onResume() {
		super.onResume();

		// Rebuilds the whole menu on each resume, including the first one right after onCreate, so
		// both ads are requested again.
		setupViews();
		System.gc();
	}

}
