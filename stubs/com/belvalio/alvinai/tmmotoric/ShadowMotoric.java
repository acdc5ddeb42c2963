/*
 * Stand-in for the native motion tracker tmmotoric-jni, which can't be had here. It is not the
 * tracker: it is a small Robolectric shadow of Motoric's natives and of its static initializer
 * (which would load the library), written from their callers. It keeps the objects reported to it
 * at their matrices' translations and forgets those missed too often.
 */
package com.belvalio.alvinai.tmmotoric;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;

@Implements(Motoric.class)
public class ShadowMotoric
{
    /** One tracked object: its category, instance, position, and ticks missed in a row. */
    private static final class Tracked
    {
        final long category, instance;
        float x, y, z;
        int misses;
        boolean seen;

        Tracked(long category, long instance)
        {
            this.category = category;
            this.instance = instance;
        }
    }

    private static long handles;

    private long handle;
    private float consensusThreshold;
    private int maximumMisses;
    private float viewX, viewY, viewWidth, viewHeight;
    private final List<Tracked> objects = new ArrayList<>();

    @Implementation
    protected static void __staticInitializer__()
    {
    }

    @Implementation
    protected long create()
    {
        handle = ++handles;
        return handle;
    }

    /** Calls with another handle than the one created, such as 0 after release, find no tracker. */
    private boolean isTracker(long handle)
    {
        return handle != 0 && handle == this.handle;
    }

    @Implementation
    protected void delete(long handle)
    {
        if (isTracker(handle))
        {
            objects.clear();
            this.handle = 0;
        }
    }

    @Implementation
    protected void init(long handle, float x, float y, float width, float height, int bufferSize, float consensusThreshold, int maximumMisses)
    {
        viewX = x;
        viewY = y;
        viewWidth = width;
        viewHeight = height;
        this.consensusThreshold = consensusThreshold;
        this.maximumMisses = maximumMisses;
    }

    private void track(long category, long instance, float[] matrix)
    {
        Tracked found = null;
        for (Tracked object : objects)
        {
            if (object.category == category && object.instance == instance)
            {
                found = object;
            }
        }
        if (found == null)
        {
            found = new Tracked(category, instance);
            objects.add(found);
        }
        found.x = matrix[3];
        found.y = matrix[7];
        found.z = matrix[11];
        found.seen = true;
    }

    @Implementation
    protected void reportObject(long handle, float[] matrix, long categoryId, long instanceCount, long timestampNs, float probability)
    {
        if (isTracker(handle) && probability >= consensusThreshold)
        {
            track(categoryId, instanceCount, matrix);
        }
    }

    @Implementation
    protected void reportTag(long handle, float[] matrix, float[] tagVector, int detectorType)
    {
        if (isTracker(handle))
        {
            track(0, detectorType, matrix);
        }
    }

    @Implementation
    protected int tick(long handle)
    {
        if (!isTracker(handle))
        {
            return 0;
        }
        List<Tracked> kept = new ArrayList<>();
        for (Tracked object : objects)
        {
            object.misses = object.seen ? 0 : object.misses + 1;
            object.seen = false;
            if (object.misses <= maximumMisses)
            {
                kept.add(object);
            }
        }
        objects.retainAll(kept);
        return objects.size();
    }

    @Implementation
    protected float[] getCoords(long handle)
    {
        float[] coords = new float[isTracker(handle) ? 3 * objects.size() : 0];
        for (int i = 0; i < coords.length / 3; i++)
        {
            Tracked object = objects.get(i);
            coords[3 * i] = object.x;
            coords[3 * i + 1] = object.y;
            coords[3 * i + 2] = object.z;
        }
        return coords;
    }

    @Implementation
    protected float[] renderCoords(long handle)
    {
        float[] corners = {-0.5f, -0.5f, 0.5f, -0.5f, 0.5f, 0.5f, -0.5f, 0.5f};
        float[] coords = new float[isTracker(handle) ? 8 * objects.size() : 0];
        for (int i = 0; i < coords.length; i++)
        {
            Tracked object = objects.get(i / 8);
            coords[i] = corners[i % 8] + (i % 2 == 0 ? object.x : object.y);
        }
        return coords;
    }

    @Implementation
    protected float[] getObjectPositionNth(long handle, long categoryId, int instanceIndex)
    {
        int index = 0;
        for (Tracked object : isTracker(handle) ? objects : new ArrayList<Tracked>())
        {
            if (object.category == categoryId && index++ == instanceIndex)
            {
                return new float[] {object.x, object.y, object.z};
            }
        }
        return new float[0];
    }

    @Implementation
    protected float[] calcDirection(long handle, int sensorCount, int windowSize)
    {
        float length = (float)Math.hypot(sensorCount, windowSize);
        return length == 0 ? new float[] {0, 0} : new float[] {sensorCount / length, windowSize / length};
    }

    @Implementation
    protected void reset(long handle)
    {
        objects.clear();
    }
}
