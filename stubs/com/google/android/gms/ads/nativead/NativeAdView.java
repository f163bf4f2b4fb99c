/* Stand-in for the mobile ads SDK (not served by any registry here): only the members this app
 * calls. No ad is ever served: every load answers "no fill" through onAdFailedToLoad. */
package com.google.android.gms.ads.nativead;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** Holds the views an ad's parts are shown in. */
public class NativeAdView extends FrameLayout {
    private View headlineView, advertiserView, bodyView, starRatingView, callToActionView, iconView;
    private MediaView mediaView;

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View v) { headlineView = v; }
    public void setAdvertiserView(View v) { advertiserView = v; }
    public void setBodyView(View v) { bodyView = v; }
    public void setStarRatingView(View v) { starRatingView = v; }
    public void setMediaView(MediaView v) { mediaView = v; }
    public void setCallToActionView(View v) { callToActionView = v; }
    public void setIconView(View v) { iconView = v; }
    public View getHeadlineView() { return headlineView; }
    public View getAdvertiserView() { return advertiserView; }
    public View getBodyView() { return bodyView; }
    public View getStarRatingView() { return starRatingView; }
    public MediaView getMediaView() { return mediaView; }
    public View getCallToActionView() { return callToActionView; }
    public View getIconView() { return iconView; }

    public void setNativeAd(NativeAd ad) {
    }
}
