/*
 * Returns the argument unchanged, throwing NullPointerException when it is null.
 */
package app.common;

import java.util.Objects;

public final class Checks {
    public static <T> T checkNotNull(T reference) {
        return Objects.requireNonNull(reference);
    }
}
