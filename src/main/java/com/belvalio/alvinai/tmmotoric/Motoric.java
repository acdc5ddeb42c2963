/*
 * Keeps a native engine instance behind a Java object: loading the class loads the JNI library,
 * and the constructor asks native code for a new instance and stores its handle. Each public
 * method then passes the current handle plus its own arguments to a matching private native method
 * and returns any result unchanged.
 */
package com.belvalio.alvinai.tmmotoric;

import java.util.concurrent.atomic.AtomicLong;

public class Motoric {
    // Wraps native TMMotoric code
    static {
        // Running in the static initializer means a missing library fails class initialization
        // with an UnsatisfiedLinkError before any Motoric can be built.
        System.loadLibrary("tmmotoric-jni");
    }

    /**
     * Holds the native instance value returned by create; zero marks an instance that release has
     * cleared.
     */
    private final AtomicLong handle = new AtomicLong();

    public Motoric() {
        handle.set(create());
    }

    // Frees the native instance once and clears the handle
    public void release() {
        // The zero check skips the native delete for an instance that release already cleared.
        if (handle.get() != 0)
            delete(handle.getAndSet(0));
    }

    public void init(float x, float y, float width, float height, int bufferSize, float consensusThreshold, int maximumMisses) {
        init(handle.get(), x, y, width, height, bufferSize, consensusThreshold, maximumMisses);
    }

    public void reportObject(float[] matrix, long categoryId, long instanceCount, long timestampNs, float probability) {
        reportObject(handle.get(), matrix, categoryId, instanceCount, timestampNs, probability);
    }

    public void reportTag(float[] matrix, float[] tagVector, int detectorType) {
        reportTag(handle.get(), matrix, tagVector, detectorType);
    }

    public float[] computeDirection(int sensorCount, int windowSize) {
        return calcDirection(handle.get(), sensorCount, windowSize);
    }

    public void resetTracking() {
        reset(handle.get());
    }

    public int advance() {
        return tick(handle.get());
    }

    public float[] readCoords() {
        return getCoords(handle.get());
    }

    public float[] readRenderCoords() {
        return renderCoords(handle.get());
    }

    public float[] objectPosition(long categoryId, int instanceIndex) {
        return getObjectPositionNth(handle.get(), categoryId, instanceIndex);
    }

    private native long create();

    private native void delete(long handle);

    private native void init(long handle, float x, float y, float width, float height, int bufferSize, float consensusThreshold, int maximumMisses);

    private native void reportObject(long handle, float[] matrix, long categoryId, long instanceCount, long timestampNs, float probability);

    private native void reportTag(long handle, float[] matrix, float[] tagVector, int detectorType);

    private native float[] calcDirection(long handle, int sensorCount, int windowSize);

    private native void reset(long handle);

    private native int tick(long handle);

    private native float[] getCoords(long handle);

    private native float[] getObjectPositionNth(long handle, long categoryId, int instanceIndex);

    private native float[] renderCoords(long handle);
}
