/*
 * Holds a single integer string identifier, TEXT_TITLE, as a compile-time constant.
 */
package app.resources;

public final class StringIds
{
    public static final int TEXT_TITLE = 2131689472;
}
