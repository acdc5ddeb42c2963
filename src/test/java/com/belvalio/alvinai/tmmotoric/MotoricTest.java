/*
 * Drives one Motoric through a round of reports, a reset and a double release, checking what
 * advance and the read methods return after each.
 */
package com.belvalio.alvinai.tmmotoric;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MotoricTest
{
    /**
     * Row-major 4×4 pose with no rotation and the translation x, y, z at indices 3, 7 and 11.
     */
    static float[] at(float x, float y, float z)
    {
        return new float[] {1, 0, 0, x, 0, 1, 0, y, 0, 0, 1, z, 0, 0, 0, 1};
    }

    @Test
    public void tracksThroughItsOneInstanceUntilReleased()
    {
        Motoric motoric = new Motoric();
        motoric.init(0, 0, 640, 480, 10, 0.5f, 0);
        motoric.reportObject(at(1, 2, 3), 5, 0, 0, 0.9f);
        motoric.reportObject(at(4, 5, 6), 5, 1, 0, 0.1f);
        motoric.reportTag(at(7, 8, 9), new float[] {0, 0, 1}, 1);
        // Two entries are expected: the 0.9 object at 1, 2, 3 and the tag at 7, 8, 9; the 0.1
        // object leaves none.
        assertEquals(2, motoric.advance());
        assertArrayEquals(new float[] {1, 2, 3, 7, 8, 9}, motoric.readCoords(), 0);
        assertArrayEquals(new float[] {7, 8, 9}, motoric.objectPosition(0, 0), 0);
        assertEquals(0, motoric.objectPosition(5, 1).length);
        // The vector 3, 4 has length 5, so its unit direction is 0.6, 0.8.
        assertArrayEquals(new float[] {0.6f, 0.8f}, motoric.computeDirection(3, 4), 1e-6f);
        assertEquals(0, motoric.advance());

        motoric.reportObject(at(1, 2, 3), 5, 0, 0, 0.9f);
        motoric.resetTracking();
        assertEquals(0, motoric.readRenderCoords().length);

        motoric.reportObject(at(1, 2, 3), 5, 0, 0, 0.9f);
        motoric.release();
        // A second release is expected to be harmless, with advance and readCoords empty
        // afterwards.
        motoric.release();
        assertEquals(0, motoric.advance());
        assertEquals(0, motoric.readCoords().length);
    }
}
