/*
 * Defines the contract a recognition engine implements: recognizeImage turns one bitmap into a
 * collection of Recognition results, and close releases the engine. Recognition holds an id, a
 * title, a confidence and a box; it normalizes the title once at construction and hands out the
 * box only as a copy. ModelResult groups an id and label with score and keypoint arrays, which it
 * stores and returns by reference.
 */
package vision.detection;

import android.graphics.Bitmap;
import android.graphics.RectF;

import java.util.Arrays;
import java.util.Collection;
import java.util.Locale;
import java.util.Objects;

/**
 * Generic interface for interacting with different recognition engines.
 */
public interface ObjectDetector {

    /**
     * A result describing what was recognized.
     */
    class Recognition {
        /**
         * A unique identifier for what has been recognized.
         */
        private final String id;

        /**
         * Display name for the recognition.
         */
        private final String title;

        /**
         * Confidence score of the recognition.
         */
        private final float confidence;

        /**
         * Optional location within the source image for the location of the recognized object.
         */
        private RectF location;

        /**
         * The four listed labels are stored as "ball", so getTitle, equals and hashCode only ever
         * see the mapped value; a null title throws here because equals is called on it.
         */
        public Recognition(final String id, final String title, final float confidence, final RectF location) {
            this.id = id;
            // These labels are reported as a ball
            this.title = title.equals("apple") || title.equals("orange") || title.equals("mouse")
                         || title.equals("frisbee")
                    ? "ball"
                    : title;
            this.confidence = confidence;
            this.location = location;
        }

        public float getConfidence() {
            return confidence;
        }

        public String getId() {
            return id;
        }

        /**
         * Returns a fresh copy on each call, so a caller can change the result without moving the
         * stored box.
         */
        public RectF getLocation() {
            return new RectF(location);
        }

        public String getTitle() {
            return title;
        }

        /**
         * Stores the given rectangle itself, so later changes the caller makes to it show through
         * getLocation.
         */
        public void setLocation(final RectF location) {
            this.location = location;
        }

        /**
         * Formats with the US locale so the decimal mark is always a dot; for example, a
         * confidence of 0.8734 prints as "(87.3%)".
         */
        @Override
        public String toString() {
            String resultStr = "[" + id + "] ";

            resultStr += title + " ";

            resultStr += String.format(Locale.US, "(%.1f%%) ", confidence * 100.0f);

            resultStr += location;

            return resultStr.trim();
        }

        /**
         * Float.compare treats NaN as equal to itself and 0.0 as different from -0.0; a null id on
         * this object throws.
         */
        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (Recognition.class != o.getClass())) {
                return false;
            }
            final Recognition that = (Recognition) o;
            return (Float.compare(that.getConfidence(), getConfidence()) == 0)
                    && getId().equals(that.getId())
                    && getTitle().equals(that.getTitle())
                    && getLocation().equals(that.getLocation());
        }

        /**
         * Hashes the same four values that equals compares, so equal recognitions hash alike.
         */
        @Override
        public int hashCode() {
            return Objects.hash(getId(), getTitle(), getConfidence(), getLocation());
        }
    }

    /**
     * A result returned by a model describing what was recognized.
     */
    class ModelResult {
        /**
         * A unique identifier for what has been recognized.
         */
        private final String id;

        private final String label;

        private float[] scores;

        private float[] keypoints;

        /**
         * Keeps the caller's arrays without copying them, so later writes to those arrays change
         * this result.
         */
        public ModelResult(final String id, final String label, final float[] scores, final float[] keypoints) {
            this.id = id;
            this.label = label;
            this.scores = scores;
            this.keypoints = keypoints;
        }

        public float[] getKeypoints() {
            return keypoints;
        }

        public String getId() {
            return id;
        }

        public String getLabel() {
            return label;
        }

        public float[] getScores() {
            return scores;
        }

        @Override
        public String toString() {
            String resultStr = "[" + id + "] ";

            resultStr += label + " ";

            resultStr += scores;
            resultStr += keypoints;

            return resultStr.trim();
        }

        /**
         * Compares scores element by element but ignores keypoints, so two results that differ
         * only in keypoints are equal.
         */
        @Override
        public boolean equals(final Object o) {
            if (this == o) {
                return true;
            }
            if ((o == null) || (ModelResult.class != o.getClass())) {
                return false;
            }
            final ModelResult that = (ModelResult) o;
            return getId().equals(that.getId())
                    && getLabel().equals(that.getLabel())
                    && Arrays.equals(getScores(), that.getScores());
        }

        /**
         * Leaves out keypoints, as equals does, so equal results get equal hashes.
         */
        @Override
        public int hashCode() {
            return Objects.hash(getId(), getLabel(), Arrays.hashCode(getScores()));
        }
    }

    Collection<Recognition> recognizeImage(final Bitmap bitmap);

    void close();
}
