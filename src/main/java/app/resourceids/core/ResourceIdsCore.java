/*
 * Holds three constant integer identifiers as static fields of an abstract class.
 */
package app.resourceids.core;

public abstract class ResourceIdsCore {
    public static final int primaryId = 2131230969;
    public static final int secondaryId = 2131231216;
    public static final int tertiaryId = 2131231305;
}
