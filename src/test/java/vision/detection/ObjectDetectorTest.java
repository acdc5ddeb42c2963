/*
 * Checks how Recognition maps titles, copies its location, prints and compares, and which
 * ModelResult fields count for equality.
 */
package vision.detection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.RectF;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ObjectDetectorTest
{
    @Test
    public void recognitionsReportBallsAndCopyTheirLocation()
    {
        // Each of these labels is expected to come back from getTitle as "ball".
        for (String title : new String[] {"apple", "orange", "mouse", "frisbee"})
        {
            assertEquals("ball", new ObjectDetector.Recognition("1", title, 0.5f, new RectF()).getTitle());
        }
        ObjectDetector.Recognition cup = new ObjectDetector.Recognition("2", "cup", 0.873f, new RectF(1, 2, 3, 4));
        assertEquals("cup", cup.getTitle());
        // getLocation is expected to hand out a copy: moving it leaves the stored rectangle at 1,
        // 2, 3, 4.
        cup.getLocation().offset(10, 10);
        assertEquals(new RectF(1, 2, 3, 4), cup.getLocation());
        // Confidence 0.873 prints as 87.3%, between the bracketed id and the location.
        assertEquals("[2] cup (87.3%) RectF(1.0, 2.0, 3.0, 4.0)", cup.toString());

        ObjectDetector.Recognition apple = new ObjectDetector.Recognition("3", "apple", 0.5f, new RectF(1, 2, 3, 4));
        ObjectDetector.Recognition ball = new ObjectDetector.Recognition("3", "ball", 0.5f, new RectF(1, 2, 3, 4));
        // Raw titles apple and ball are expected to give equal objects with equal hashes when id,
        // confidence and location match.
        assertEquals(apple, ball);
        assertEquals(apple.hashCode(), ball.hashCode());
        ball.setLocation(new RectF());
        assertNotEquals(apple, ball);
    }

    @Test
    public void modelResultsCompareByIdLabelAndScores()
    {
        float[] scores = {1, 2};
        ObjectDetector.ModelResult result = new ObjectDetector.ModelResult("id", "label", scores, new float[] {3});
        // The fourth argument differs, 3 against 4, yet the results are equal; a shorter third
        // array makes them unequal.
        assertEquals(result, new ObjectDetector.ModelResult("id", "label", new float[] {1, 2}, new float[] {4}));
        assertNotEquals(result, new ObjectDetector.ModelResult("id", "label", new float[] {1}, new float[] {3}));
    }
}
