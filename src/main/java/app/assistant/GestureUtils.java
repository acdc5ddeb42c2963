/*
 * Final holder for a static method that accepts a gesture callback.
 */
package app.assistant;

public final class GestureUtils
{
    public static void registerListener(GestureListener.GestureCallback listener){}
}
