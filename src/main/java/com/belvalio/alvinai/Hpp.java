package com.belvalio.alvinai;

import android.text.TextUtils;
import android.util.Log;

import java.io.File;

/**
 * One test file run against Alvin's brain: hands out the file's inputs step by step and checks
 * Alvin's answers against the expected lines.
 */
public class Hpp
{
    private final com.belvalio.alvinai.hap.Hpp harness = new com.belvalio.alvinai.hap.Hpp();
    private String lastInput = "";
    private int failureCount = 0;

    /** False when the path has no folder part or the file can't be set up as a test. */
    public boolean open(String path)
    {
        return harness.initialize(new File(path), Hap.engine);
    }

    /** The next input line of the current step, or "" when the next line is not an input. */
    public String getNextInput()
    {
        if (harness.nextSpeaker() != 'U')
        {
            return "";
        }
        lastInput = harness.nextTestInputLine();
        return lastInput;
    }

    /**
     * Compares an answer with the next expected line: below zero, counted as a failure, when they
     * differ or no answer is expected.
     */
    public int checkOutput(String response)
    {
        String expected = harness.nextSpeaker() == 'A' ? harness.nextTestInputLine() : "";
        int result = harness.compareResponse(lastInput, response, expected, Hap.engine);
        if (result < 0)
        {
            failureCount++;
        }
        return result;
    }

    public int getFailureCount()
    {
        return failureCount;
    }

    public boolean shouldShowResults()
    {
        return !TextUtils.isEmpty(harness.fetchError());
    }

    public void showResults()
    {
        Log.i("Hpp", harness.fetchError());
    }

    /** Below zero when lines of the step are left, 0 at the end of the file, above zero for another step. */
    public int nextStep()
    {
        return harness.advanceTestLine(Hap.engine);
    }

    public void close()
    {
        harness.close();
    }
}
