/*
 * Holds a single constant integer identifier as a static field of an abstract class.
 */
package app.resourceids.ads;

public abstract class ResourceIdsAds {
    public static final int appId = 2131296306;
}
