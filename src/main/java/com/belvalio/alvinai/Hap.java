package com.belvalio.alvinai;

import android.content.res.AssetManager;

import java.io.File;
import java.io.FileDescriptor;

/**
 * Alvin's brain as the screen sees it: one engine, made by create and released by delete, that
 * each call hands on to.
 */
public final class Hap
{
    /** The one engine; null before create and after delete. Hpp runs its tests against it. */
    static com.belvalio.alvinai.hap.Hap engine;

    private Hap()
    {
    }

    /**
     * Returns 0, or below zero when no engine could be made (the native library is missing or
     * gave no instance).
     */
    public static int create(IHapCallback callback)
    {
        try
        {
            engine = new com.belvalio.alvinai.hap.Hap(callback);
        }
        catch (UnsatisfiedLinkError e)
        {
            engine = null;
            return -1;
        }
        if (engine.getNativeHandle() == 0)
        {
            engine = null;
            return -1;
        }
        return 0;
    }

    public static void delete()
    {
        if (engine != null)
        {
            engine.close();
            engine = null;
        }
    }

    public static int readEsoFile(FileDescriptor fileDescriptor)
    {
        return engine.loadEsoFile(fileDescriptor);
    }

    public static int saveEsoFile(String path)
    {
        return engine.saveEsoFile(new File(path));
    }

    public static int updateAlvinMemoryFromAssets(AssetManager assetManager)
    {
        return engine.loadMemoryFromAssets(assetManager);
    }

    public static boolean memoryHasChanged()
    {
        return engine.hasMemoryChanged();
    }

    /** True while Alvin waits for the answer to a question it asked. */
    public static boolean isAskingQuestion()
    {
        return engine.expectsLiteralString();
    }

    public static void enable3rdPerson()
    {
        engine.enable3rdPerson();
    }

    public static void updateTime()
    {
        engine.advanceTime();
    }

    public static int begin()
    {
        return engine.startSession();
    }

    /** Returns the input as the engine took it. */
    public static String addInput(String text)
    {
        return engine.submitText(text);
    }

    public static void setSinglePassMode(boolean enabled)
    {
        engine.setSinglePassModeEnabled(enabled);
    }

    public static int simulate()
    {
        return engine.runSimulation();
    }

    public static String getTextOctets()
    {
        return engine.fetchTextOctets();
    }
}
