/*
 * Wraps one native engine instance behind a long handle held in an AtomicLong. The constructor
 * creates the instance with the given callback. Most public methods pass the current handle
 * straight to a matching native method. submitText reshapes text before handing it on, and
 * saveEsoFile opens the target file first. close deletes the instance and sets the handle to 0,
 * and finalize calls close if that has not happened, so any call made after close passes 0 to the
 * native side. Hpp reads the handle through getNativeHandle to run its tests against this engine.
 */
package com.belvalio.alvinai.hap;

import android.content.res.AssetManager;
import android.util.Log;

import com.belvalio.alvinai.IHapCallback;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public class Hap {

    static {
        try {
            System.loadLibrary("hap-jni");
        } catch (UnsatisfiedLinkError e) {
            // The engine is then missing; the cause is logged, as later native calls cannot tell it.
            Log.e("Hap", "hap-jni could not be loaded", e);
        }
    }

    /**
     * Native instance pointer; close and finalize read 0 as meaning there is no live instance.
     */
    private final AtomicLong nativeHandle = new AtomicLong();

    private native long createNative(IHapCallback callback);

    public Hap(IHapCallback hapCallback) {
        nativeHandle.set(createNative(hapCallback));
    }

    private native int begin(long nativeHandle);

    private native long findClass(long nativeHandle, String className);
    private native long findThingByName(long nativeHandle, String name);

    private native void setSinglePassMode(long nativeHandle, boolean singlePassModeEnabled);

    private native int readEsoFile(long nativeHandle, FileDescriptor fileDescriptor);

    private native String reformatSpeechText(long nativeHandle, String textForFormatting);

    private native int setTextualInput(long nativeHandle, String text);
    private native int simulate(long nativeHandle);

    private native int updateAlvinMemoryFromAssets(long nativeHandle, AssetManager assetManager);

    private native void updateTime(long nativeHandle);

    private native boolean expectsLiteralStringAsInput(long nativeHandle);
    private native void enable3rdPerson(long nativeHandle);
    private native boolean memoryHasChanged(long nativeHandle);
    private native long[] getListeners(long nativeHandle);

    private native void delete(long nativeHandle);

    private native String getTextOctets(long nativeHandle);
    private native int[] getListenerPositions(long nativeHandle);
    private native int getAppVersion(long nativeHandle);
    private native String getVersion(long nativeHandle);
    private native int writeEsoFile(long nativeHandle, FileDescriptor fileDescriptor);

    public int startSession() {
        return begin(nativeHandle.get());
    }

    public void close() {
        if (nativeHandle.get() != 0) {
            // getAndSet clears the handle as it takes it, so delete gets the old value and later
            // calls see 0.
            delete(nativeHandle.getAndSet(0));
        }
    }

    public long lookupClass(String className) {
        return findClass(nativeHandle.get(), className);
    }

    public long lookupThingByName(String name) {
        // The name is wrapped in double quotes before lookup, so lamp is searched as "lamp".
        return findThingByName(nativeHandle.get(), "\"" + name + "\"");
    }

    public String getAppVersionString() {
        return Integer.toString(getAppVersion(nativeHandle.get()));
    }

    public long getNativeHandle() {
        return nativeHandle.get();
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // if handle hasn't been deleted, we need to do it now
        if (nativeHandle.get() != 0) {
            close();
        }
    }

    public int[] fetchListenerPositions() {
        return getListenerPositions(nativeHandle.get());
    }

    public long[] fetchListeners() {
        return getListeners(nativeHandle.get());
    }

    public String fetchTextOctets() {
        return getTextOctets(nativeHandle.get());
    }

    public String fetchVersion() {
        return getVersion(nativeHandle.get());
    }

    public boolean hasMemoryChanged() {
        return memoryHasChanged(nativeHandle.get());
    }

    public int loadEsoFile(FileDescriptor fileDescriptor) {
        return readEsoFile(nativeHandle.get(), fileDescriptor);
    }

    public void setSinglePassModeEnabled(boolean singlePassModeEnabled) {
        setSinglePassMode(nativeHandle.get(), singlePassModeEnabled);
    }

    public String submitText(String textualInput) {
        String output = reformatSpeechText(nativeHandle.get(), textualInput);

        // Punctuation is checked before any quoting, so a closing quote mark cannot hide it: hi?
        // only gains quotes and gets no extra period.
        boolean hasPunctuation = output.endsWith(".") || output.endsWith("?") || output.endsWith("!");
        // Quotes are added only when the engine expects a literal string and the text does not
        // already start with one.
        if (expectsLiteralStringAsInput(nativeHandle.get()) && !output.startsWith("\"")) {
            output = "\"" + output + "\"";
        }

        if (!hasPunctuation) {
            output = output + ".";
        }

        // For reformatted text hello with a literal expected, the text becomes "hello", then
        // "hello". and finally gains a trailing space; that same string is sent to the engine and
        // returned.
        output = output + " ";
        setTextualInput(nativeHandle.get(), output);
        return output;
    }

    public boolean expectsLiteralString() {
        return expectsLiteralStringAsInput(nativeHandle.get());
    }

    public void enable3rdPerson() {
        enable3rdPerson(nativeHandle.get());
    }

    public int runSimulation() {
        return simulate(nativeHandle.get());
    }

    public int loadMemoryFromAssets(AssetManager assetManager) {
        return updateAlvinMemoryFromAssets(nativeHandle.get(), assetManager);
    }

    public void advanceTime() {
        updateTime(nativeHandle.get());
    }

    public int saveEsoFile(File file) {
        // Stays 4 when the file cannot be opened or its descriptor cannot be read, since the
        // IOException is swallowed; otherwise it holds the native write's code.
        int result = 4;
        // try-with-resources closes the stream, and with it the descriptor, after writeEsoFile
        // returns.
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            result = writeEsoFile(nativeHandle.get(), fileOutputStream.getFD());
        } catch (IOException e) {
        }
        return result;
    }

}
