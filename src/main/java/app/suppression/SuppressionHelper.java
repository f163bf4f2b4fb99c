/*
 * Adds a suppressed exception to a Throwable through reflection. The Throwable methods it uses are
 * looked up once, by name and parameter type, when the nested holder class is first initialized.
 * When no addSuppressed(Throwable) method is found, the call does nothing. Any throwable raised by
 * the argument checks or by the reflective call propagates unchanged through rethrow as an
 * unchecked throw. A factory method hands out a new DefaultCollector on each call.
 */
package app.suppression;

import arrays.ArrayUtils;

import checks.RuntimeChecks;

import collector.Collector;
import collector.DefaultCollector;

import java.lang.reflect.Method;

public class SuppressionHelper {



        public void addSuppressedException(Throwable cause, Throwable exception) {
            try {
                RuntimeChecks.checkParameterIsNotNull(cause, "cause");
                RuntimeChecks.checkParameterIsNotNull(exception, "exception");
                // Reading this field triggers the holder's one-time static scan on first use, and
                // later calls reuse the cached result.
                Method method = ThrowableMethods.addSuppressedMethod;
                // A null method means Throwable had no matching addSuppressed, so nothing is
                // recorded and no error is raised.
                if (method != null) {
                    method.invoke(cause, exception);
                    return;
                }
            } catch (Throwable th) {
                // Throwables leave unwrapped, but a failure inside addSuppressed itself arrives as
                // the reflection wrapper InvocationTargetException, not as its cause.
                throw rethrow(th);
            }
        }

        public Collector createCollector() {
            return new DefaultCollector();
        }

    /**
     * Scans Throwable's public methods once in its static initializer and caches the two it looks
     * for. Either field stays null when no match exists. addSuppressed must also take a single
     * Throwable, while getSuppressed is matched by name alone, first hit winning.
     */
    private static final class ThrowableMethods {
        public static final ThrowableMethods INSTANCE = new ThrowableMethods();
        public static final Method addSuppressedMethod;
        public static final Method getSuppressedMethod;

        static {
            Method addSuppressed;
            Method getSuppressed;
            Method[] methods = Throwable.class.getMethods();
            RuntimeChecks.checkExpressionIsNotNull(methods, "throwableMethods");
            int length = methods.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    addSuppressed = null;
                    break;
                }
                addSuppressed = methods[i];
                if (RuntimeChecks.areEqual(addSuppressed.getName(), "addSuppressed")) {
                    Class<?>[] parameterTypes = addSuppressed.getParameterTypes();
                    RuntimeChecks.checkExpressionIsNotNull(parameterTypes, "it.parameterTypes");
                    if (RuntimeChecks.areEqual(ArrayUtils.singleOrNull(parameterTypes), Throwable.class)) {
                        break;
                    }
                }
                i++;
            }
            addSuppressedMethod = addSuppressed;
            int length2 = methods.length;
            int i2 = 0;
            while (true) {
                if (i2 >= length2) {
                    getSuppressed = null;
                    break;
                }
                getSuppressed = methods[i2];
                if (RuntimeChecks.areEqual(getSuppressed.getName(), "getSuppressed")) {
                    break;
                } else {
                    i2++;
                }
            }
            getSuppressedMethod = getSuppressed;
        }
    }


    // Rethrows any throwable without having to declare it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable th) throws T {
        // Because T is erased, the cast checks nothing and th is thrown as it is. The
        // RuntimeException return type only lets callers write throw rethrow(th).
        throw (T) th;
    }
}
