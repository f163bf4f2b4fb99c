/* Stand-in for the mobile ads SDK (not served by any registry here): only the members this app
 * calls. No ad is ever served: every load answers "no fill" through onAdFailedToLoad. */
package com.google.android.gms.ads;

public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
