/*
 * Tests Hpp, which runs dialogue scripts against the engine. "U:" lines are inputs and "A:" lines
 * are expected answers, and a blank line starts a new step. Each test gets a freshly created and
 * begun Hap from createHap and loses it in deleteHap. The tests feed answers from HapTest.say into
 * checkOutput and move on with nextStep. The last checks of the wrong-answer test use the
 * lower-level harness and engine directly.
 */
package com.belvalio.alvinai;

import static com.belvalio.alvinai.HapTest.say;
import static com.belvalio.alvinai.HapTest.write;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class HppTest
{
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Before
    public void createHap()
    {
        Hap.create(new RecordingCallback());
        Hap.begin();
    }

    @After
    public void deleteHap()
    {
        Hap.delete();
    }

    Hpp open(String... lines) throws IOException
    {
        Hpp hpp = new Hpp();
        // Fails the test right away if the script can't be opened.
        assertTrue(hpp.open(write(folder, lines).getPath()));
        return hpp;
    }

    @Test
    public void twoStepTestPasses() throws IOException
    {
        // The blank line splits this script into two steps.
        Hpp hpp = open("# two steps", "U: What is snow?", "A: What is snow?", "", "U: White", "A: I know that snow is white.");
        assertEquals("What is snow?", hpp.getNextInput());
        assertEquals(0, hpp.checkOutput(say("What is snow?")));
        // Once a step's inputs are used up, getNextInput returns an empty string.
        assertEquals("", hpp.getNextInput());
        // nextStep returns 1 while another step follows and 0 after the last one.
        assertEquals(1, hpp.nextStep());
        assertEquals("White", hpp.getNextInput());
        assertEquals(0, hpp.checkOutput(say("White")));
        assertEquals(0, hpp.nextStep());
        assertEquals(0, hpp.getFailureCount());
        assertFalse(hpp.shouldShowResults());
        hpp.close();
    }

    @Test
    public void wrongOrUnexpectedAnswersFail() throws IOException
    {
        Hpp hpp = open("U: Snow is white.", "A: I know that snow is black.");
        hpp.getNextInput();
        // A mismatch returns -1 and adds one to the failure count, which makes shouldShowResults
        // true.
        assertEquals(-1, hpp.checkOutput(say("Snow is white.")));
        assertEquals(1, hpp.getFailureCount());
        assertTrue(hpp.shouldShowResults());
        // No answer is expected any more.
        assertEquals(-1, hpp.checkOutput("I know that snow is white."));
        assertEquals(2, hpp.getFailureCount());

        com.belvalio.alvinai.hap.Hpp harness = new com.belvalio.alvinai.hap.Hpp();
        assertTrue(harness.initialize(write(folder, "U: a", "A: b"), Hap.engine));
        // The arguments are input, answer and expected answer; fetchError reports all three on
        // separate lines.
        assertEquals(-1, harness.compareResponse("a", "c", "b", Hap.engine));
        assertEquals("Input: a\nExpected: b\nAnswer: c", harness.fetchError());
        // Surrounding spaces in the answer are ignored.
        assertEquals(0, harness.compareResponse("a", " b ", "b", Hap.engine));
    }

    @Test
    public void stepWithExpectedLinesLeftFails() throws IOException
    {
        Hpp hpp = open("U: Snow is white.", "A: I know that snow is white.");
        hpp.getNextInput();
        // Moving on while an expected answer is still unchecked returns -1.
        assertEquals(-1, hpp.nextStep());
    }

    @Test
    public void openFailsWithoutFolderMissingFileOrTestLines() throws IOException
    {
        // A path in the filesystem root, a missing file, an empty file and a line without a "U:"
        // or "A:" prefix each make open return false.
        assertFalse(new Hpp().open("/a.test"));
        assertFalse(new Hpp().open(new File(folder.getRoot(), "missing.test").getPath()));
        assertFalse(new Hpp().open(write(folder).getPath()));
        assertFalse(new Hpp().open(write(folder, "U: Hello.", "Hello back").getPath()));
    }
}
