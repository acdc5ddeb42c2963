/*
 * Stand-in for the native engine hap-jni, which can't be had here. It is not the engine: it is a
 * small Robolectric shadow of hap.Hap's native methods, written from their callers, that keeps a
 * list of statements, answers plain sentences from it and calls back into the app for commands.
 */
package com.belvalio.alvinai.hap;

import android.content.res.AssetManager;

import com.belvalio.alvinai.IHapCallback;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.BufferedReader;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.assistant.VoiceCommandParser;

@Implements(Hap.class)
public class ShadowHap
{
    private static final Pattern QUOTED = Pattern.compile("\"([^\"]+)\"");
    /** A first word that asks: speech without punctuation is still a question. */
    private static final Pattern ASKING_WORD = Pattern.compile(
            "(what|who|where|when|why|how|which|is|are|do|does|can)(\\s|$)", Pattern.CASE_INSENSITIVE);
    private static long handles;

    private IHapCallback callback;
    private final List<String> memory = new ArrayList<>();
    private final ArrayDeque<String> input = new ArrayDeque<>();
    private boolean changed, begun, singlePass, thirdPerson;
    /** The word of the question Alvin asked, null while not asking. */
    private String asking;
    private Date time = new Date();
    private String output = "";

    @Implementation
    protected long createNative(IHapCallback callback)
    {
        this.callback = callback;
        return ++handles;
    }

    @Implementation
    protected void delete(long nativeHandle)
    {
        memory.clear();
        input.clear();
        begun = false;
    }

    @Implementation
    protected int begin(long nativeHandle)
    {
        begun = true;
        return 0;
    }

    @Implementation
    protected void enable3rdPerson(long nativeHandle)
    {
        thirdPerson = true;
    }

    @Implementation
    protected void setSinglePassMode(long nativeHandle, boolean enabled)
    {
        singlePass = enabled;
    }

    @Implementation
    protected void updateTime(long nativeHandle)
    {
        time = new Date();
    }

    @Implementation
    protected boolean expectsLiteralStringAsInput(long nativeHandle)
    {
        return asking != null;
    }

    @Implementation
    protected boolean memoryHasChanged(long nativeHandle)
    {
        return changed;
    }

    /** Reads the eso format: "ESO n", then n statements; 2 when unreadable, 3 when malformed. */
    static int readEso(InputStream stream, List<String> statements)
    {
        try
        {
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream, StandardCharsets.UTF_8));
            String header = reader.readLine();
            if (header == null || !header.matches("ESO \\d+"))
            {
                return 3;
            }
            int count = Integer.parseInt(header.substring(4));
            for (int i = 0; i < count; i++)
            {
                String line = reader.readLine();
                if (line == null)
                {
                    return 3;
                }
                statements.add(line.trim());
            }
            return 0;
        }
        catch (IOException e)
        {
            return 2;
        }
    }

    @Implementation
    protected int readEsoFile(long nativeHandle, FileDescriptor fileDescriptor)
    {
        List<String> statements = new ArrayList<>();
        int error = readEso(new FileInputStream(fileDescriptor), statements);
        if (error == 0)
        {
            memory.clear();
            memory.addAll(statements);
            changed = false;
        }
        return error;
    }

    @Implementation
    protected int writeEsoFile(long nativeHandle, FileDescriptor fileDescriptor)
    {
        try
        {
            Writer writer = new OutputStreamWriter(new FileOutputStream(fileDescriptor), StandardCharsets.UTF_8);
            writer.write("ESO " + memory.size() + "\n");
            for (String statement : memory)
            {
                writer.write(statement + "\n");
            }
            writer.flush();
        }
        catch (IOException e)
        {
            return 2;
        }
        changed = false;
        return 0;
    }

    @Implementation
    protected int updateAlvinMemoryFromAssets(long nativeHandle, AssetManager assetManager)
    {
        List<String> statements = new ArrayList<>();
        int error;
        try (InputStream stream = assetManager.open("alvin.eso"))
        {
            error = readEso(stream, statements);
        }
        catch (IOException e)
        {
            return 2;
        }
        for (String statement : statements)
        {
            remember(statement);
        }
        return error;
    }

    @Implementation
    protected String reformatSpeechText(long nativeHandle, String text)
    {
        String trimmed = text.trim();
        if (trimmed.isEmpty())
        {
            return trimmed;
        }
        String formatted = Character.toUpperCase(trimmed.charAt(0)) + trimmed.substring(1);
        boolean endMarked = formatted.endsWith(".") || formatted.endsWith("?") || formatted.endsWith("!");
        return endMarked || !ASKING_WORD.matcher(formatted).lookingAt() ? formatted : formatted + "?";
    }

    @Implementation
    protected int setTextualInput(long nativeHandle, String text)
    {
        for (String line : text.split("\n"))
        {
            if (!line.trim().isEmpty())
            {
                input.add(line.trim());
            }
        }
        return 0;
    }

    @Implementation
    protected int simulate(long nativeHandle)
    {
        if (!begun)
        {
            return 2;
        }
        if (callback.isSpeaking())
        {
            return 4;
        }
        if (input.isEmpty())
        {
            return 1;
        }
        StringBuilder answers = new StringBuilder();
        do
        {
            answers.append(answer(input.poll())).append('\n');
        }
        while (!singlePass && !input.isEmpty());
        output = answers.toString().trim();
        return 0;
    }

    @Implementation
    protected String getTextOctets(long nativeHandle)
    {
        return output;
    }

    @Implementation
    protected long findClass(long nativeHandle, String className)
    {
        return indexOfStatementNaming(className);
    }

    @Implementation
    protected long findThingByName(long nativeHandle, String name)
    {
        return indexOfStatementNaming(name);
    }

    @Implementation
    protected int getAppVersion(long nativeHandle)
    {
        return 1;
    }

    @Implementation
    protected String getVersion(long nativeHandle)
    {
        return "Hap stand-in 1.0";
    }

    @Implementation
    protected long[] getListeners(long nativeHandle)
    {
        return new long[] {1};
    }

    @Implementation
    protected int[] getListenerPositions(long nativeHandle)
    {
        return new int[] {callback.getPointerX(), callback.getPointerY(), callback.getPointerZ()};
    }

    private long indexOfStatementNaming(String name)
    {
        for (int i = 0; i < memory.size(); i++)
        {
            if (memory.get(i).contains(name))
            {
                return i + 1;
            }
        }
        return 0;
    }

    private String remember(String statement)
    {
        if (!memory.contains(statement))
        {
            memory.add(statement);
            changed = true;
        }
        return (thirdPerson ? "Alvin knows that " : "I know that ") + uncapitalise(statement);
    }

    private static String uncapitalise(String text)
    {
        return text.isEmpty() || text.startsWith("I ") ? text : Character.toLowerCase(text.charAt(0)) + text.substring(1);
    }

    private static String lastWord(String sentence)
    {
        String[] words = sentence.replaceAll("[^\\p{L}\\p{N}]+", " ").trim().split(" ");
        return words[words.length - 1];
    }

    private String answer(String line)
    {
        if (asking != null)
        {
            String reply = line.replaceAll("[.!?]+$", "").replace("\"", "").trim();
            String subject = Character.toUpperCase(asking.charAt(0)) + asking.substring(1);
            asking = null;
            return remember(subject + " is " + uncapitalise(reply) + ".");
        }
        String[] command = new VoiceCommandParser().parse(line + " ");
        if (command != null && runCommand(command))
        {
            return "OK.";
        }
        Matcher quoted = QUOTED.matcher(line);
        if (line.contains("Read my file") && quoted.find())
        {
            try
            {
                setTextualInput(0, String.join("\n", Files.readAllLines(Paths.get(quoted.group(1)))));
                return "OK.";
            }
            catch (IOException e)
            {
                return "I can't read the file " + quoted.group(1) + ".";
            }
        }
        if (line.equals("What time is it?"))
        {
            return "It is " + new SimpleDateFormat("HH:mm", Locale.US).format(time) + ".";
        }
        if (line.equals("Where is the pointer?"))
        {
            return "The pointer is at " + callback.getPointerX() + ", " + callback.getPointerY() + ", "
                    + callback.getPointerZ() + ".";
        }
        if (line.endsWith("?"))
        {
            String word = lastWord(line);
            for (int i = memory.size() - 1; i >= 0; i--)
            {
                for (String known : memory.get(i).split("[^\\p{L}\\p{N}]+"))
                {
                    if (known.equalsIgnoreCase(word))
                    {
                        return memory.get(i);
                    }
                }
            }
            asking = word.toLowerCase(Locale.US);
            return "What is " + asking + "?";
        }
        return remember(line);
    }

    /** Calls the app for a command it has a callback for; false for any other command. */
    private boolean runCommand(String[] command)
    {
        switch (command[0])
        {
        case "loadImageFromGallery":
            callback.loadImagefromGallery(0);
            return true;
        case "takePicture":
            callback.takePicture(0);
            return true;
        case "showImage":
            callback.setBackgroundImage(command[1]);
            return true;
        case "openApplication":
            callback.openApplication(command[1]);
            return true;
        case "callPhoneNumber":
            callback.callPhoneNumber(command[1]);
            return true;
        default:
            return false;
        }
    }
}
