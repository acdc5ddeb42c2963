/*
 * Holds four integer icon identifiers as compile-time constants.
 */
package app.resources;

public final class IconIds
{
    public static final int ICON_ONE = 2130837506;
    public static final int ICON_TWO = 2130837507;
    public static final int ICON_THREE = 2130837529;
    public static final int ICON_FOUR = 2130837530;
}
