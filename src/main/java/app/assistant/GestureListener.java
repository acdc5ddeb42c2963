/*
 * Turns touches on a RecyclerView into single-tap and long-press callbacks. As an item-touch
 * listener it sees each event before the RecyclerView does. It feeds the event to a
 * GestureDetector, which reports back to this same object. It then declines to intercept, so
 * scrolling and child views keep receiving the event.
 */
package app.assistant;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

public class GestureListener
    extends GestureDetector.SimpleOnGestureListener
        implements RecyclerView.OnItemTouchListener
{
    public interface GestureCallback
    {
        void onSingleTap();
        void onLongPress(float x, float y);
    }

    private final GestureCallback listener;
    private final GestureDetector gestureDetector;

    public GestureListener(Context context, GestureCallback listener)
    {
        // The detector calls this object's overrides; the callback field is assigned before the
        // listener can be attached to any RecyclerView.
        this.gestureDetector = new GestureDetector(context, this, null);
        this.listener = listener;
    }

    @Override
    public void onLongPress(MotionEvent e)
    {
        listener.onLongPress(e.getX(), e.getY());
    }

    @Override
    public void onShowPress(MotionEvent e) { }

    @Override
    public boolean onDown(MotionEvent e)
    {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e)
    {
        // Fires on the first finger lift, without waiting to rule out a double tap.
        listener.onSingleTap();
        return true;
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent)
    {
        // Feed the gesture detector without consuming the event.
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent)
    {

    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept)
    {

    }
}
