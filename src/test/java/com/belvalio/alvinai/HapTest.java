/*
 * Tests the static Hap facade and the engine wrapper it holds under Robolectric. A test first
 * calls Hap.create with a RecordingCallback, optionally loads a memory file through a file
 * descriptor, then calls Hap.begin. After that, each say call feeds one sentence, runs one pass
 * and reads back the answer text. Hap keeps its engine in static state, so deleteHap tears it down
 * after every test. The last test drives the wrapper class in the hap package directly.
 */
package com.belvalio.alvinai;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HapTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * JUnit builds a new instance for each test method, so each test gets a fresh callback and its
     * own list of recorded calls.
     */
    final RecordingCallback callback = new RecordingCallback();

    @After
    public void deleteHap()
    {
        // Runs even when a test fails, so the next test's Hap.create starts from an empty engine.
        Hap.delete();
    }

    /**
     * Static so HppTest can import it; each argument becomes one line, and no arguments give an
     * empty file.
     */
    static File write(TemporaryFolder folder, String... lines) throws IOException
    {
        File file = folder.newFile();
        Files.write(file.toPath(), Arrays.asList(lines));
        return file;
    }

    int read(File file) throws IOException
    {
        try (FileInputStream is = new FileInputStream(file))
        {
            // The descriptor is only valid while the stream is open, so the read happens inside
            // the try block.
            return Hap.readEsoFile(is.getFD());
        }
    }

    /** Sends the input, runs one pass and returns Alvin's answer. */
    static String say(String input)
    {
        // Static so HppTest reuses it; a normal pass is expected to return 0.
        Hap.addInput(input);
        assertEquals(0, Hap.simulate());
        return Hap.getTextOctets();
    }

    @Test
    public void answersFromMemoryKeepsStatementsAndSavesThem() throws IOException
    {
        assertEquals(0, Hap.create(callback));
        assertEquals(0, read(write(folder, "ESO 1", "My name is Alvin.")));
        // Pins the return codes of the first passes: 2 after loading and 1 after begin, before any
        // input is given.
        assertEquals(2, Hap.simulate());
        assertEquals(0, Hap.begin());
        assertEquals(1, Hap.simulate());

        assertEquals("My name is Alvin.", say("What is your name?"));
        // A question leaves memory unchanged, while the statement on the next line marks it
        // changed.
        assertFalse(Hap.memoryHasChanged());
        assertEquals("I know that the sky is blue.", say("the sky is blue"));
        assertTrue(Hap.memoryHasChanged());

        File saved = new File(folder.getRoot(), "saved.eso");
        // Saving clears the changed flag, writes the header as "ESO 2" and stores the learned
        // statement capitalized and ending in a period.
        assertEquals(0, Hap.saveEsoFile(saved.getPath()));
        assertFalse(Hap.memoryHasChanged());
        assertEquals(Arrays.asList("ESO 2", "My name is Alvin.", "The sky is blue."), Files.readAllLines(saved.toPath()));

        // A fresh engine reloads the saved file, which shows that the stored statement survives.
        Hap.delete();
        Hap.create(callback);
        assertEquals(0, read(saved));
        Hap.begin();
        Hap.enable3rdPerson();
        assertEquals("The sky is blue.", say("What is the sky?"));
        assertEquals("Alvin knows that grass is green.", say("Grass is green."));
    }

    @Test
    public void asksBackAndTakesTheQuotedAnswer()
    {
        Hap.create(callback);
        Hap.begin();
        // For an unknown thing the engine asks back, dropping the article.
        assertEquals("What is banana?", say("What is a banana?"));
        assertTrue(Hap.isAskingQuestion());
        // While a question is open, addInput returns the reply quoted, capitalized and followed by
        // a period.
        assertEquals("\"A fruit\". ", Hap.addInput("a fruit"));
        assertEquals(0, Hap.simulate());
        assertEquals("I know that banana is a fruit.", Hap.getTextOctets());
        assertFalse(Hap.isAskingQuestion());
        assertEquals("Banana is a fruit.", say("What is a banana?"));
    }

    @Test
    public void commandSentencesReachTheCallback()
    {
        Hap.create(callback);
        Hap.begin();
        // Each command sentence is answered "OK.", and the callback records the verb and the
        // quoted argument in call order.
        assertEquals("OK.", say("Call the person to the phone number \"5551234\"."));
        assertEquals("OK.", say("Open the application with the package name \"com.example.app\"."));
        assertEquals("OK.", say("Show the picture in the file path \"/sdcard/a.png\"."));
        assertEquals(Arrays.asList("call 5551234", "open com.example.app", "image /sdcard/a.png"), callback.calls);
        // The coordinates come from the callback.
        assertEquals("The pointer is at 10, 20, 0.", say("Where is the pointer?"));
        callback.speaking = true;
        // While the callback reports speaking, the pass returns 4 instead of 0.
        Hap.addInput("Hello.");
        assertEquals(4, Hap.simulate());
    }

    @Test
    public void memoryReadErrors() throws IOException
    {
        Hap.create(callback);
        // Both malformed files return 3, and an unopened FileDescriptor returns 2.
        assertEquals(3, read(write(folder, "My name is Alvin.")));
        assertEquals(3, read(write(folder, "ESO 2", "My name is Alvin.")));
        assertEquals(2, Hap.readEsoFile(new FileDescriptor()));
    }

    @Test
    public void engineWrapperRules() throws IOException
    {
        // Built on the same callback, independent of the static facade.
        com.belvalio.alvinai.hap.Hap hap = new com.belvalio.alvinai.hap.Hap(callback);
        // A period is added only where no end punctuation is, and a trailing space always.
        assertEquals("Hello. ", hap.submitText("hello"));
        assertEquals("Hello? ", hap.submitText("hello?"));
        // The file can't be opened: 4, before the engine writes anything.
        assertEquals(4, hap.saveEsoFile(new File(folder.getRoot(), "no/such/dir.eso")));

        try (FileInputStream is = new FileInputStream(write(folder, "ESO 2", "The box is red.", "My toy has the name \"Box\".")))
        {
            hap.loadEsoFile(is.getFD());
        }
        // Names are looked up quoted, classes as they are.
        assertEquals(2, hap.lookupThingByName("Box"));
        assertEquals(1, hap.lookupClass("box"));
        assertEquals(0, hap.lookupThingByName("Ball"));

        // The handle is nonzero while the engine is open; close zeroes it, and a second close
        // leaves it at 0.
        assertNotEquals(0, hap.getNativeHandle());
        hap.close();
        assertEquals(0, hap.getNativeHandle());
        hap.close();
        assertEquals(0, hap.getNativeHandle());
    }
}
