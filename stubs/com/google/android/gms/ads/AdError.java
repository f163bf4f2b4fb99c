/* Stand-in for the mobile ads SDK (not served by any registry here): only the members this app
 * calls. No ad is ever served: every load answers "no fill" through onAdFailedToLoad. */
package com.google.android.gms.ads;

public class AdError {
    private final int code;
    private final String message;

    public AdError(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AdError{code=" + code + ", message=" + message + "}";
    }
}
