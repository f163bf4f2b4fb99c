/* Stand-in for the mobile ads SDK (not served by any registry here): only the members this app
 * calls. No ad is ever served: every load answers "no fill" through onAdFailedToLoad. */
package com.google.android.gms.ads;

public class LoadAdError extends AdError {
    public LoadAdError(int code, String message) {
        super(code, message);
    }

    /** Posts the "no fill" answer to the main thread, as a real load answers later. */
    public static void noFill(Callback callback) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(
                () -> callback.failed(new LoadAdError(AdRequest.ERROR_CODE_NO_FILL, "No fill.")));
    }

    public interface Callback {
        void failed(LoadAdError error);
    }
}
