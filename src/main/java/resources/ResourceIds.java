/*
 * Holds four int identifiers; assigning them in a static block makes them non-constant, so callers
 * read them at runtime.
 */
package resources;

public final class ResourceIds {

    public static final int firstResourceId;

    public static final int secondResourceId;

    public static final int thirdResourceId;

    public static final int fourthResourceId;

    static {
        firstResourceId = 2131820549;
        secondResourceId = 2131821006;
        thirdResourceId = 2131821018;
        fourthResourceId = 2131821019;
    }
}
