/*
 * Wraps a native test runner that checks a Hap engine's replies against lines from a test file.
 * initialize gives the runner the file's path, its directory and an open descriptor, together with
 * the Hap's native handle. advanceTestLine, compareResponse and the test-line getters then work on
 * the same runner state, and the calls that take a Hap pass that engine's handle as well. As in
 * Hap, close deletes the native object and zeroes the handle, and finalize closes it if the caller
 * did not.
 */
package com.belvalio.alvinai.hap;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.atomic.AtomicLong;

public class Hpp {

    /**
     * Native runner pointer; close and finalize read 0 as meaning it is already gone.
     */
    private final AtomicLong nativeHandle = new AtomicLong();

    private native long create();

    private native char getNextTestLineSpeaker(long nativeHandle);
    private native String getTestInputLine(long nativeHandle);
    private native String getError(long nativeHandle);
    private native int getTestLineCount(long nativeHandle);

    private native int setup(long nativeHandle, long nativeBuddyHap, String path, String directoryPath, FileDescriptor fileDescriptor);
    private native int compareResponseToTestLines(long nativeHandle, long nativeBuddyHap, String inputLine, String response, String outputLine);
    private native int readNextTestLine(long nativeHandle, long nativeBuddyHap);

    private native void destroy(long nativeHandle);

    public Hpp() {
        nativeHandle.set(create());
    }

    public int compareResponse(String inputLine, String response, String outputLine, Hap hap) {
        // A closed Hap reports 0 from getNativeHandle, and that 0 is what reaches the native side.
        return compareResponseToTestLines(nativeHandle.get(), hap.getNativeHandle(), inputLine, response, outputLine);
    }

    public void close() {
        if (nativeHandle.get() != 0) {
            destroy(nativeHandle.getAndSet(0));
        }
    }

    public String fetchError() {
        return getError(nativeHandle.get());
    }

    public char nextSpeaker() {
        return getNextTestLineSpeaker(nativeHandle.get());
    }

    public String nextTestInputLine() {
        return getTestInputLine(nativeHandle.get());
    }

    public int countTestLines() {
        return getTestLineCount(nativeHandle.get());
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // if handle hasn't been deleted, we need to do it now
        if (nativeHandle.get() != 0) {
            close();
        }
    }

    public int advanceTestLine(Hap hap) {
        return readNextTestLine(nativeHandle.get(), hap.getNativeHandle());
    }

    public boolean initialize(File file, Hap hap) {
        String path = file.getPath();
        // The path must contain a '/'. For example, /data/t/a.txt gives /data/t, while /a.txt
        // and a.txt give an empty directory and return false.
        String directory = path.substring(0, Math.max(path.lastIndexOf('/'), 0));
        if (directory.length() <= 0) {
            return false;
        }
        // Starting at 1 makes an IOException while opening the file return false; only a native
        // result of 0 counts as success.
        int result = 1;
        try (FileInputStream f = new FileInputStream(file)) {
            // The descriptor is open only while setup runs; the stream closes it once setup
            // returns.
            result = setup(nativeHandle.get(), hap.getNativeHandle(), file.getPath(), directory, f.getFD());
        } catch (IOException e) {
        }
        return result == 0;
    }
}
