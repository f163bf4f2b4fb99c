/* Stand-in for the mobile ads SDK (not served by any registry here): only the members this app
 * calls. No ad is ever served: every load answers "no fill" through onAdFailedToLoad. */
package com.google.android.gms.ads;

public abstract class FullScreenContentCallback {
    public void onAdDismissedFullScreenContent() {
    }

    public void onAdFailedToShowFullScreenContent(AdError error) {
    }

    public void onAdShowedFullScreenContent() {
    }
}
