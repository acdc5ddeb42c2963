/*
 * Stand-in for the engine's native test harness (in hap-jni), which can't be had here: a small
 * Robolectric shadow of hap.Hpp's native methods, written from their callers. It reads a test
 * file of "U: <input>" and "A: <expected answer>" lines, "#" comments and blank lines between
 * steps, and steps through it.
 */
package com.belvalio.alvinai.hap;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

@Implements(Hpp.class)
public class ShadowHpp
{
    private static long handles;

    /** Each step is a list of lines, each line its speaker character and its text. */
    private final List<List<String>> steps = new ArrayList<>();
    private int step, line;
    private String error = "";

    @Implementation
    protected long create()
    {
        return ++handles;
    }

    @Implementation
    protected void destroy(long nativeHandle)
    {
    }

    @Implementation
    protected int setup(long nativeHandle, long nativeBuddyHap, String path, String directoryPath, FileDescriptor fileDescriptor)
    {
        List<String> current = new ArrayList<>();
        steps.add(current);
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(new FileInputStream(fileDescriptor), StandardCharsets.UTF_8));
            int number = 0;
            for (String text = reader.readLine(); text != null; text = reader.readLine())
            {
                number++;
                text = text.trim();
                if (text.isEmpty())
                {
                    if (!current.isEmpty())
                    {
                        current = new ArrayList<>();
                        steps.add(current);
                    }
                }
                else if (text.startsWith("U:") || text.startsWith("A:"))
                {
                    current.add(text);
                }
                else if (!text.startsWith("#"))
                {
                    error = path + ":" + number + ": not a test line: " + text;
                    return 1;
                }
            }
        }
        catch (IOException e)
        {
            error = path + ": " + e.getMessage();
            return 2;
        }
        if (current.isEmpty())
        {
            steps.remove(current);
        }
        if (steps.isEmpty())
        {
            error = path + ": no test lines";
            return 1;
        }
        return 0;
    }

    private List<String> lines()
    {
        return step < steps.size() ? steps.get(step) : new ArrayList<>();
    }

    @Implementation
    protected char getNextTestLineSpeaker(long nativeHandle)
    {
        return line < lines().size() ? lines().get(line).charAt(0) : 0;
    }

    @Implementation
    protected String getTestInputLine(long nativeHandle)
    {
        return line < lines().size() ? lines().get(line++).substring(2).trim() : "";
    }

    @Implementation
    protected int getTestLineCount(long nativeHandle)
    {
        int count = 0;
        for (List<String> lines : steps)
        {
            count += lines.size();
        }
        return count;
    }

    @Implementation
    protected String getError(long nativeHandle)
    {
        return error;
    }

    @Implementation
    protected int compareResponseToTestLines(long nativeHandle, long nativeBuddyHap, String inputLine, String response, String outputLine)
    {
        if (response.trim().equals(outputLine.trim()))
        {
            return 0;
        }
        error = "Input: " + inputLine + "\nExpected: " + outputLine + "\nAnswer: " + response;
        return -1;
    }

    @Implementation
    protected int readNextTestLine(long nativeHandle, long nativeBuddyHap)
    {
        if (line < lines().size())
        {
            error = "Step " + (step + 1) + " has lines left: " + lines().get(line);
            return -1;
        }
        if (step + 1 < steps.size())
        {
            step++;
            line = 0;
            return 1;
        }
        return 0;
    }
}
