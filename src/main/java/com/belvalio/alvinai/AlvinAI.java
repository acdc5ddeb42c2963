/*
 * Runs the main chat screen: it starts the native Hap brain, feeds it typed, spoken and test-file
 * input, and shows and speaks what Hap outputs. Startup is a chain of requests: RECORD_AUDIO, then
 * read storage, then write storage, then the text-to-speech data check. The result of that check
 * calls initHap, which loads memory and starts the brain. After that, runSimulationLoop is the one
 * place where Hap is stepped; submitted input, text-to-speech events, the per-minute time tick and
 * test files drive it on the UI thread. Hap calls back through the IHapCallback methods to place
 * calls, pick or take pictures, open apps and read the pointer.
 */
package com.belvalio.alvinai;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.belvalio.alvinai.a.ChatViewModel;
import app.assistant.ImageLoadTask;
import app.assistant.AppSettings;
import com.belvalio.alvinai.b.FileDialog;
import app.assistant.GestureListener;
import com.belvalio.alvinai.b.MicrophoneMonitor;
import com.belvalio.alvinai.b.SpeechCallback;
import app.assistant.SpeechRecognitionHelper;
import com.belvalio.alvinai.b.TtsCallback;
import com.belvalio.alvinai.b.TtsEngine;
import com.belvalio.alvinai.b.Toaster;
import com.belvalio.alvinai.listeditor.EditorMessageView;
import com.belvalio.alvinai.listeditor.ChatMessage;
import com.belvalio.alvinai.listeditor.ListEditorAdapter;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Semaphore;

/* Our own object to handle the UI based on what Hap says. */

public class AlvinAI extends AppCompatActivity implements IHapCallback
{
    /**
     * Adapter for the chat list; the view model's observer in onCreate fills it, not addMessage
     * directly.
     */
    private ListEditorAdapter messageAdapter;
    private EditorMessageView messageList;

    /**
     * Settings object read here for the chosen memory file path, which is null when none is set,
     * and for the autosave flag.
     */
    private AppSettings esoFileManager;
    private ImageView backgroundImage;
    private TextInputLayout inputLayout;
    private EditText chatInput;

    private ChatViewModel chatViewModel;
    private SpeechRecognitionHelper speechRecognizer;
    private TtsEngine ttsEngine;
    private MicrophoneMonitor microphoneMonitor;
    private GestureListener gestureListener;

    /**
     * Guard for initHap: once true, later non-reset calls return at once, so repeated TTS data
     * check results do not rebuild Hap. openEsoFile clears it before reloading.
     */
    private boolean hapInitialized = false;
    /**
     * Turned off while initHap applies the asset update, so addMessage drops any message produced
     * during it; speech is controlled separately through the TTS state.
     */
    private boolean messageLoggingEnabled = true;
    /**
     * One fair permit that serialises runSimulationLoop; it is acquired at the loop's start and
     * released at its end.
     */
    private final Semaphore simulationLock = new Semaphore(1,true);

    // Test support.
    private Hpp activeTest = null;
    /**
     * Outcome of the last finished test, written by reportTestResult and read by the .lst runner
     * in readTestFile after each runTestFile call returns.
     */
    private boolean testPassed = false;

    /**
     * Non-null exactly while the time-tick receiver is registered, so registering and
     * unregistering each happen once.
     */
    private BroadcastReceiver timeTickReceiver = null;

    /**
     * Number held while the CALL_PHONE request with code 6 is pending; it is dialled from
     * onRequestPermissionsResult if the request is granted.
     */
    private String pendingCallNumber;
    /**
     * MediaStore entry that takePicture creates for the camera to write into; it is used and
     * cleared when request code 3 returns OK.
     */
    private Uri pendingImageUri;


    /**
     * Callers use type 1 for Alvin's output and type 2 for the echoed user input. Logging goes
     * through the view model. Only type 1 is spoken, and never while a test runs, so TTS callbacks
     * do not restart the loop during a test.
     */
    private void addMessage(String message, int type)
    {
        if (messageLoggingEnabled)
        {
            // The text is trimmed only for display; speech receives the untrimmed message.
            chatViewModel.addMessage(new ChatMessage(message.trim(), type));
        }
        if (type == 1 && activeTest == null)
        {
            ttsEngine.speak(message);
        }
    }


    /**
     * Builds a tel: URI, so 5551234 becomes tel:5551234, and starts ACTION_CALL. It is reached
     * only after CALL_PHONE is granted, either from callPhoneNumber or from the permission result
     * with code 6. Any exception is shown as a toast with its message.
     */
    @SuppressLint("MissingPermission")
    private void placeCall(String phoneNumber)
    {
        Intent intent;

        try
        {
            String cmd = "tel:" + phoneNumber;
            intent = new Intent(Intent.ACTION_CALL, Uri.parse(cmd));
            startActivity(intent);
        }
        catch (Exception e)
        {
            Toaster.showLongToast(getApplicationContext(), getString(R.string.alvinai_toast_call_error, e.getMessage()));
        }
    }


    /**
     * Each callback posts its work with runOnUiThread because runSimulationLoop asserts that it
     * runs on the main thread. The start, end and error of every utterance all step the brain
     * again, so each spoken sentence leads to another simulation pass.
     */
    private TtsCallback createTtsCallback()
    {
        return new TtsCallback()
        {
            @Override
            public void onInitError()
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toaster.showShortToast(getApplicationContext(), getString(R.string.alvinai_toast_tts_init_error));
                    }
                });
            }

            @Override
            public void onDone(String utteranceId)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        // When Hap is asking a question, the recognizer starts listening after the
                        // sentence ends, so the user's spoken answer comes back through onResults.
                        if (Hap.isAskingQuestion())
                        {
                            speechRecognizer.startListening();
                        }
                        runSimulationLoop();
                    }
                });
            }

            @Override
            public void onError(String utteranceId, int errorCode)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        Toaster.showShortToast(getApplicationContext(), getString(R.string.alvinai_toast_tts_run_error));
                        // A failed utterance still steps the brain, so output does not stall on a
                        // speech error.
                        runSimulationLoop();
                    }
                });
            }

            @Override
            public void onStart(final String utteranceId)
            {
                runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        runSimulationLoop();
                    }
                });
            }
        };
    }


    /**
     * Resolves the content URI to a file path, shows that file as the background and tells Hap the
     * path as a sentence. For example, /sdcard/DCIM/a.jpg gives: The picture has a file path
     * "/sdcard/DCIM/a.jpg". notify is true only for camera shots and asks the media scanner to
     * index the new image. A null or empty path does nothing.
     */
    private void setPictureFromUri(Uri uri, boolean notify)
    {
        String path = Toaster.getPathFromUri(getContentResolver(), uri);
        if (!TextUtils.isEmpty(path))
        {
            setBackgroundImage(path);
            if (notify)
            {
                sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
            }
            submitText("The picture has a file path \"" + path + "\"");
        }
    }


    /**
     * Sets up recognition with a callback that submits the extracted result as if it were typed; a
     * null result is ignored. Called from onCreate and when RECORD_AUDIO is granted. The
     * microphone check and the setup result are independent, so both toasts can appear.
     */
    private void startSpeechRecognition()
    {
        boolean ok;

        ok = speechRecognizer.initialize(getApplicationContext(), new SpeechCallback()
        {
            @Override
            public void onEndOfSpeech()
            {
                Toaster.showShortToast(getApplicationContext(), getString(R.string.alvinai_toast_end_of_speech));
            }

            @Override
            public void onResults(Bundle results)
            {
                String text = SpeechRecognitionHelper.extractResult(results);
                if (text != null)
                {
                    submitText(text);
                }
            }
        });

        /* If an outside program is using the microphone let the user know Alvin can't hear anything until
           the microphone is free. */
        if (!microphoneMonitor.isMicrophoneAvailable())
        {
            Toaster.showShortToast(getApplicationContext(), getString(R.string.alvinai_toast_using_microphone));
        }
        if (!ok)
        {
            Toaster.showLongToast(getApplicationContext(), getString(R.string.alvinai_toast_speech_recognition_missing));
        }
    }


    /**
     * Applies the memory update bundled in the assets and saves only if that succeeds. Returns
     * Hap's error code or the save's error code, where 0 means success.
     */
    private int loadMemoryFromAssets()
    {
        int errorCode = Hap.updateAlvinMemoryFromAssets(getAssets());

        if (errorCode == 0)
        {
            /* Save new memory to persistent storage. */
            errorCode = saveMemory();
        }
        return errorCode;
    }


    /**
     * Creates Hap and loads its memory from the first source that opens: the path in settings,
     * then user_alvin.eso in the app's files directory, then the bundled alvin.eso asset. The
     * stream variable stays non-null after closing, which is how each later step knows to skip. A
     * source that opened but failed to read keeps its error code and stops the fallback.
     * assetsOnly, used by reset, bypasses the guard and skips both saved files.
     */
    private void initHap(boolean assetsOnly)
    {
        int errorCode;
        boolean resetEsoFile;
        String newEsoFile;
        FileInputStream is = null;

        if (assetsOnly || !hapInitialized)
        {
            hapInitialized = true;
        }
        else
        {
            return;
        }

        errorCode = Hap.create(this);
        if (errorCode < 0)
        {
            Toaster.showLongToast(getApplicationContext(), getString(R.string.alvinai_toast_hap_create_error));
            return;
        }
        // A non-negative create result is not a read error, so it is cleared before the memory
        // reads.
        errorCode = 0;

        /* Determine which eso file to read. */
        newEsoFile = esoFileManager.getEsoFilePath();
        // On reset, or when no path is set, the settings file is skipped.
        resetEsoFile = assetsOnly || newEsoFile == null;
        if (!resetEsoFile)
        {
            /* Check to see if we should start over with Alvin's default memory. */
            File esoFile = new File(newEsoFile);

            resetEsoFile = !esoFile.exists();
            if (resetEsoFile)
            {
                // A path whose file no longer exists is cleared from settings, so later saves go
                // to user_alvin.eso.
                esoFileManager.setEsoFilePath(null);
            }
            else
            {
                /* read the user specified memory from a file. */
                try
                {
                    is = new FileInputStream(esoFile);
                    errorCode = Hap.readEsoFile(is.getFD());
                    try
                    {
                        /* Close the input stream. */
                        is.close();
                    }
                    catch (IOException ex)
                    {
                        /* A failed close does not change the read result. */
                    }
                }
                catch (IOException ex)
                {
                    // Opening failed, so no read error is kept, and because is is still null the
                    // next source is tried.
                    errorCode = 0;
                }
            }
        }

        /* If there was a memory error try to read Alvin's default memory. */
        if (!assetsOnly && is == null)
        {
            // Same directory and name that saveMemory uses when no path is set, so this reloads
            // the last save or autosave.
            File esoFile = getFileStreamPath("user_alvin.eso");

            if (esoFile.exists())
            {
                /* Read memory saved from the last session. */
                try
                {
                    is = openFileInput("user_alvin.eso");
                    errorCode = Hap.readEsoFile(is.getFD());
                    is.close();
                }
                catch (IOException ex)
                {
                    /* open is an Android error and will not be the Hpp error code. */
                }
            }
        }
        // Reached on reset, on first run, or when neither saved file could be opened.
        if (is == null)
        {
            /* The first time in or something went wrong, read Alvin's basic memory from the assets
               directory. */
            try
            {
                AssetFileDescriptor afd = getAssets().openFd("alvin.eso");
                is = afd.createInputStream();
                // The descriptor is shared with the whole package: start reading at the asset.
                is.getChannel().position(afd.getStartOffset());
                errorCode = Hap.readEsoFile(is.getFD());
                is.close();
                afd.close();
            }
            catch (IOException ex)
            {
                /* open is an Android error and will not be the Hpp error code. */
            }
        }

        if (errorCode != 0)
        {
            Toaster.showLongToast(getApplicationContext(), getString(R.string.alvinai_toast_eso_read_error, newEsoFile, errorCode));
        }
        else
        {
            /* Update memory from assets. */
            changeTTSState(false);
            // Speech is muted and logging suppressed while the asset update runs; both are
            // switched back on afterwards.
            messageLoggingEnabled = false;
            loadMemoryFromAssets();
            changeTTSState(true);
            messageLoggingEnabled = true;

            /* And then start the brain. */
            Hap.enable3rdPerson();
            Hap.updateTime();
            // begin returns 0 on success. Only then is the brain stepped and the minute clock
            // started, so a failed start leaves no receiver registered.
            errorCode = Hap.begin();
            if (errorCode == 0)
            {
                /* Run the simulation loop to resume where it left off. */
                runSimulationLoop();

                /* Start the clock. */
                registerTimeReceiver();
            }
            else
            {
                Toaster.showLongToast(getApplicationContext(), getString(R.string.alvinai_toast_hap_begin_error, errorCode));
            }
        }
    }


    /**
     * Picking a file replaces the current brain. The path is stored first, Hap is deleted, and the
     * guard is cleared, so initHap reads the new file before the saved and asset fallbacks.
     */
    private void openEsoFile()
    {
        FileDialog open = new FileDialog(this, "FileOpen", new FileDialog.Listener()
        {
            @Override
            public void onFileSelected(final String path)
            {
                esoFileManager.setEsoFilePath(path);
                Hap.delete();
                hapInitialized = false;
                initHap(false);
            }
        });
        open.defaultPath = "alvin.eso";
        open.show();
    }


    /**
     * Dispatches on the chosen file's extension. A .es file is handed to Hap as a request to read
     * it, a .test file runs one test, and a .lst file runs every test named in it, one per line.
     * Other extensions do nothing.
     */
    private void readTestFile()
    {
        FileDialog open = new FileDialog(this, "FileOpen", new FileDialog.Listener()
        {
            @Override
            public void onFileSelected(final String path)
            {
                if (path.endsWith(".es"))
                {
                    String statement;
                    statement = "I have a file. The file path of my file is \"" + path + "\". Read my file.";
                    submitText(statement);
                }
                else
                if (path.endsWith(".test"))
                {
                    runTestFile(path);
                }
                else if (path.endsWith(".lst"))
                {
                    List<String> passed = new ArrayList<String>();
                    List<String> failed = new ArrayList<String>();
                    // Test names are relative to the list's folder; /sdcard/tests/all.lst with the
                    // line t1.test runs /sdcard/tests/t1.test.
                    String dirPath = path.substring(0, path.lastIndexOf('/'));

                    /* Read each test listed. */
                    File file = new File(path);
                    if (file.exists())
                    {
                        try
                        {
                            FileInputStream is = new FileInputStream(file);
                            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
                            String testPath;
                            for (;;)
                            {
                                testPath = reader.readLine();
                                if (testPath == null)
                                {
                                    break;
                                }
                                // A test that is missing or cannot be set up counts as failed.
                                testPassed = false;
                                // runTestFile returns only after runSimulationLoop has driven the
                                // test to its end, because the loop keeps stepping while a test is
                                // active; testPassed is therefore final for this entry.
                                runTestFile(dirPath + "/" + testPath.trim());
                                if (testPassed)
                                {
                                    passed.add(testPath);
                                }
                                else
                                {
                                    failed.add(testPath);
                                }
                            }

                            reader.close();
                            is.close();

                            StringBuilder message = new StringBuilder();

                            message.append("Passed tests are: ");
                            message.append(passed.isEmpty() ? "No passed tests" : TextUtils.join(", ", passed));
                            message.append(".");
                            // Both summaries are type 1, so they are shown and, with no test
                            // active now, also spoken.
                            addMessage(message.toString(), 1);
                            message.setLength(0);

                            message.append("Failed tests are: ");
                            message.append(failed.isEmpty() ? "No failed tests" : TextUtils.join(", ", failed));
                            message.append(".");
                            addMessage(message.toString(), 1);
                        }
                        catch (IOException ex)
                        {
                            Toaster.showLongToast(getApplicationContext(), getString(R.string.alvinai_toast_test_list_error, path, ex.getMessage()));
                        }
                    }
                }
            }
        });
        open.defaultPath = "";
        open.show();
    }


    /**
     * First link of the storage chain: if READ_EXTERNAL_STORAGE is already held it moves straight
     * on; otherwise onRequestPermissionsResult with code 1 continues the chain.
     */
    private void requestReadStoragePermission()
    {
        if (Toaster.requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, 1))
        {
            requestWriteStoragePermission();
        }
    }


    /**
     * Same pattern with code 7; once granted it starts the TTS data check, whose result as request
     * 2 calls initHap.
     */
    private void requestWriteStoragePermission()
    {
        if (Toaster.requestPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE, 7))
        {
            startActivityForResult(TtsEngine.getCheckDataIntent(), 2);
        }
    }


    /**
     * The system sends ACTION_TIME_TICK each minute, and only receivers registered in code, as
     * here, get it. Each tick refreshes Hap's clock and steps the brain.
     */
    private void registerTimeReceiver()
    {
        if (timeTickReceiver == null)
        {
            timeTickReceiver = new BroadcastReceiver()
            {
                @Override
                public void onReceive(Context context, Intent intent)
                {
                    Hap.updateTime();
                    runSimulationLoop();
                }
            };
            registerReceiver(timeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
        }
    }


    /**
     * Opens the test and runs the loop, which keeps going until reportTestResult clears
     * activeTest. A missing file does nothing and leaves testPassed as the caller set it. If setup
     * fails, the test is closed and the loop still runs once without a test.
     */
    private void runTestFile(String path)
    {
        File testFile = new File(path);

        if (testFile.exists())
        {
            addMessage("Testing " + path + "...", 1);

            activeTest = new Hpp();
            if (activeTest.open(path))
            {
                runSimulationLoop();
            }
            else
            {
                activeTest.close();
                activeTest = null;
                addMessage("Test setup failed for " + path, 1);
                runSimulationLoop();
            }
        }
    }


    /**
     * Stores the chosen path before saving, so saveMemory writes there, and later autosaves and
     * initHap use it too.
     */
    private void saveEsoAs()
    {
        FileDialog saveAs = new FileDialog(this, "FileSave", new FileDialog.Listener()
        {
            @Override
            public void onFileSelected(final String path)
            {
                esoFileManager.setEsoFilePath(path);
                saveMemory();
            }
        });
        saveAs.defaultPath = "alvin.eso";
        saveAs.show();
    }


    /**
     * addInput returns the text to echo as the user's message, type 2; the loop then lets Hap
     * respond to it.
     */
    private void submitText(String text)
    {
        addMessage(Hap.addInput(text), 2);
        runSimulationLoop();
    }


    private void submitInputText()
    {
        if (!TextUtils.isEmpty(chatInput.getText()))
        {
            String msg = chatInput.getText().toString();

            // Multi-line input turns on single-pass mode; runSimulationLoop turns it off again
            // when Hap returns status 1.
            if (msg.indexOf('\n') >= 0)
            {
                /* Only let Alvin process one statement before asking for more input. */
                Hap.setSinglePassMode(true);
            }
            submitText(msg);
            chatInput.setText("");
        }
    }


    private void unregisterTimeReceiver()
    {
        if (timeTickReceiver != null)
        {
            unregisterReceiver(timeTickReceiver);
            timeTickReceiver = null;
        }
    }


    /**
     * Stores the outcome for the list runner, then closes and clears the test, which ends
     * runSimulationLoop's while loop. The message is shown but not spoken, because the test is
     * still set when addMessage runs.
     */
    private void reportTestResult(boolean testPassed)
    {
        String message = getString(testPassed ? R.string.alvinai_toast_hap_testing_passed : R.string.alvinai_toast_hap_testing_failed);

        Toaster.showLongToast(getApplicationContext(), message);
        this.testPassed = testPassed;
        addMessage(message, 1);

        if (activeTest != null)
        {
            activeTest.close();
            activeTest = null;
        }
    }


    /**
     * Steps Hap with simulate and acts on the status it returns. 0 shows Hap's text and checks it
     * against an active test; 1 clears single-pass mode and advances the test; 4 goes straight to
     * the loop condition; any other value is reported as a simulate error. Without a test the body
     * runs exactly once: status 0 shows one message, autosaves and returns, and the next pass
     * comes from a TTS event, input or the clock. With a test the loop repeats until
     * reportTestResult clears activeTest.
     */
    private void runSimulationLoop()
    {
        int loopCount;

        // This method should always be called from the UI thread.
        assert Looper.getMainLooper().getThread() == Thread.currentThread();

        try
        {
            /* Assure only a single thread at a time is in this loop. */
            simulationLock.acquire();
        }
        catch (InterruptedException ex)
        {
            ex.printStackTrace();
        }

        /* Run at least once, and keep running while a test is active. */
        loopCount = 0;
        // loopCount only makes the first pass unconditional. Every continue jumps here and skips
        // that pass's autosave.
        while (activeTest != null || loopCount == 0)
        {
            int statusCode;

            loopCount++;
            statusCode = Hap.simulate();

            /* View Hap's current status in the GUI. */
            if (statusCode == 0)
            {
                String message = Hap.getTextOctets();
                addMessage(message, 1);
                if (activeTest != null && activeTest.checkOutput(message) < 0)
                {
                    /* The output did not match what the test expects. */
                    reportTestResult(false);
                    continue;
                }
            }
            else if (statusCode == 4)
            {
                continue;
            }
            else if (statusCode != 1)
            {
                Toaster.showLongToast(getApplicationContext(), getString(R.string.alvinai_toast_hap_simulate_error, statusCode));
                if (activeTest != null)
                {
                    /* A test cannot go on while Hap reports an error. */
                    reportTestResult(false);
                }
                continue;
            }
            else
            {
                /* Reset single-pass mode. */
                Hap.setSinglePassMode(false);

                /* Show the results of a failing test if requested. */
                if (activeTest != null && activeTest.getFailureCount() > 0 && activeTest.shouldShowResults())
                {
                    /* Show what test is being performed and the results. */
                    activeTest.showResults();
                }

                if (activeTest != null && activeTest.getFailureCount() > 0)
                {
                    /* A test is running but failed, report the test results. */
                    reportTestResult(false);
                    continue;
                }

                if (activeTest != null)
                {
                    String message;

                    // Inputs queued by the current test step are fed one per pass. When none is
                    // left, nextStep moves on and returns below 0 for failure, 0 when the whole
                    // test is complete, or above 0 for another step.
                    message = activeTest.getNextInput();
                    if (TextUtils.isEmpty(message))
                    {
                        statusCode = activeTest.nextStep();
                        if (statusCode < 0)
                        {
                            /* The test failed, report the test results. */
                            reportTestResult(false);
                        }
                        else if (statusCode == 0)
                        {
                            /* All tests are complete. */
                            reportTestResult(true);
                        }
                        else
                        {
                            /* Wait for a reply to finish this until test. */
                            if (activeTest.getFailureCount() == 0)
                            {
                                // The new step's first input is fed at once, so Hap has something
                                // to answer on the next pass.
                                message = activeTest.getNextInput();
                                if (!TextUtils.isEmpty(message))
                                {
                                    addMessage(Hap.addInput(message), 2);
                                }
                            }
                        }
                    }
                    else
                    {
                        /* Put the message into the testing chat window. */
                        addMessage(Hap.addInput(message), 2);
                    }
                }
            }

            /* Save the memory if it has changed. */
            autoSaveIfChanged();
        }

        simulationLock.release();
    }


    /**
     * Saves only when autosave is on in settings and Hap reports changed memory, so each pass of
     * the loop costs at most one save.
     */
    private void autoSaveIfChanged()
    {
        if (esoFileManager.isAutosaveEnabled())
        {
            if (Hap.memoryHasChanged())
            {
                saveMemory();
            }
        }
    }


    /**
     * Writes to the path in settings, or to user_alvin.eso in the app's files directory, the same
     * file initHap reads back. Returns Hap's code, 0 on success; failures are also shown as a
     * toast.
     */
    private int saveMemory()
    {
        String path = esoFileManager.getEsoFilePath();
        if (path == null)
        {
            path = getFilesDir() + "/user_alvin.eso";
        }
        int errorCode = Hap.saveEsoFile(path);
        if (errorCode != 0)
        {
            /* Something went wrong, report it. */
            Toaster.showLongToast(getApplicationContext(), getString(R.string.alvinai_toast_eso_save_error, path, errorCode));
        }
        return errorCode;
    }


    /**
     * Called from Hap. Places the call if CALL_PHONE is held; otherwise the number waits for the
     * permission result with code 6, and only the latest pending number is kept.
     */
    @Override
    public void callPhoneNumber(String phoneNumber)
    {
        assert Looper.getMainLooper().getThread() == Thread.currentThread();

        if (Toaster.requestPermission(this, Manifest.permission.CALL_PHONE, 6))
        {
            placeCall(phoneNumber);
        }
        else
        {
            /* Wait until permissions are given. */
            pendingCallNumber = phoneNumber;
        }
    }


    /**
     * Also used by initHap to mute speech during the asset update.
     */
    @Override
    public void changeTTSState(boolean enabled)
    {
        assert Looper.getMainLooper().getThread() == Thread.currentThread();

        ttsEngine.setEnabled(enabled);
    }


    /**
     * Reports the last long-press position stored on the list, truncated toward zero, so 12.7
     * gives 12.
     */
    @Override
    public int getPointerX()
    {
        assert Looper.getMainLooper().getThread() == Thread.currentThread();

        return (int)messageList.getPointerX();
    }


    @Override
    public int getPointerY()
    {
        assert Looper.getMainLooper().getThread() == Thread.currentThread();

        return (int)messageList.getPointerY();
    }


    /**
     * No depth is tracked, so Z is 0 on every call.
     */
    @Override
    public int getPointerZ()
    {
        assert Looper.getMainLooper().getThread() == Thread.currentThread();

        return 0;
    }

    @Override
    public boolean isSpeaking()
    {
        assert Looper.getMainLooper().getThread() == Thread.currentThread();

        return ttsEngine.isSpeaking();
    }

    /**
     * Opens the gallery picker only with READ_EXTERNAL_STORAGE. The pick returns as request 4 and
     * reaches Hap as a file-path sentence.
     */
    @Override
    public void loadImagefromGallery(int actor)
    {
        assert Looper.getMainLooper().getThread() == Thread.currentThread();

        if (Toaster.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE))
        {
            startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), 4);
        }
        else
        {
            Toaster.showShortToast(this, getString(R.string.permission_need_readstorage));
        }
    }

    /**
     * Routes results by request code: 4 is a gallery pick, 3 a camera shot, 2 the TTS data check
     * and 8 a return from settings. The TTS check can arrive here more than once; initHap's guard
     * lets only the first call create Hap.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 4)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                if (data != null && data.getData() != null)
                {
                    setPictureFromUri(data.getData(), false);
                }
            }
        }
        else if (requestCode == 3)
        {
            if (resultCode == Activity.RESULT_OK)
            {
                // pendingImageUri is the MediaStore entry the camera wrote into; notify asks the
                // media scanner to index it.
                setPictureFromUri(pendingImageUri, true);
                pendingImageUri = null;
            }
        }
        else if (requestCode == 2)
        {
            if (TtsEngine.isDataAvailable(resultCode))
            {
                initHap(false);
            }
            else
            {
                // Without voice data the install screen is opened, and Hap is not started here.
                startActivity(TtsEngine.getInstallDataIntent());
            }
        }
        else if (requestCode == 8)
        {
            // Settings may have changed, so the adapter is given the settings object again and
            // redraws.
            messageAdapter.setEsoFileManager(esoFileManager);
            messageAdapter.refresh();
        }
        else
        {
            Toaster.showLongToast(getApplicationContext(), getString(R.string.alvinai_toast_activity_error, requestCode));
        }
    }


    /**
     * Wires views and helpers, then starts the permission chain. If RECORD_AUDIO is already
     * granted, recognition and the storage chain start now; otherwise onRequestPermissionsResult
     * with code 5 continues. In a normal start, Hap is created only when the chain reaches the TTS
     * check.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The theme must be set before super.onCreate and setContentView, so the inflated views
        // use it.
        setTheme(R.style.AppTheme);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.alvinai_activity);

        Toolbar toolbar = findViewById(R.id.alvinai_toolbar);
        setSupportActionBar(toolbar);

        esoFileManager = new AppSettings(this);

        // Some views are global, add hooks to them when we create the activity.
        backgroundImage = findViewById(R.id.alvinai_bgimage);
        chatInput = findViewById(R.id.alvinai_chatinput);
        inputLayout = findViewById(R.id.alvin_ai_textinput_layout);
        messageList = findViewById(R.id.alvinai_message_list);
        messageAdapter = new ListEditorAdapter();

        // Create our classes reacting to external inputs.
        chatViewModel = new ViewModelProvider(this).get(ChatViewModel.class);
        speechRecognizer = new SpeechRecognitionHelper(getPackageName());
        ttsEngine = new TtsEngine(getApplicationContext(), createTtsCallback());
        microphoneMonitor = new MicrophoneMonitor(getApplicationContext());
        gestureListener = new GestureListener(getApplicationContext(), new GestureListener.GestureCallback()
        {
            @Override
            public void onLongPress(float x, float y)
            {
                messageList.setPointerPosition(x, y);
            }

            @Override
            public void onSingleTap()
            {
                // A tap on the list starts listening.
                speechRecognizer.startListening();
            }
        });

        // Start listening for new messages.
        messageAdapter.setEsoFileManager(esoFileManager);
        messageAdapter.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver()
        {
            @Override
            public void onItemRangeInserted(int positionStart, int itemCount)
            {
                // Each insert scrolls the list to the newest message.
                messageList.smoothScrollToPosition(messageAdapter.getLastPosition());
            }
        });
        messageList.setAdapter(messageAdapter);

        messageList.addOnItemTouchListener(gestureListener);

        // Update the data collection when we have a new list.
        chatViewModel.getMessages().observe(this, new Observer<List<ChatMessage>>()
        {
            @Override
            public void onChanged(final List<ChatMessage> messages)
            {
                // A new list is handed over, so the adapter does not hold the view model's own
                // list.
                messageAdapter.setMessages(new ArrayList<>(messages));
            }
        });

        // The focus helps to change the color of the end icon's text
        // according to the input field's current focus state.
        chatInput.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                inputLayout.setEndIconActivated(hasFocus);
            }
        });

        // Submit the typed text when the end icon is clicked.
        inputLayout.setEndIconOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (!TextUtils.isEmpty(chatInput.getText()))
                {
                    submitInputText();
                }
            }
        });

        // Ask the user for permission to record and store data.
        if (Toaster.requestPermission(this, Manifest.permission.RECORD_AUDIO, 5))
        {
            /* It is safe to start speech recognition and Hap. */
            startSpeechRecognition();
            requestReadStoragePermission();
        }
    }


    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu. This adds items to the action bar if it is
        // present.
        getMenuInflater().inflate(R.menu.alvinai_menu, menu);
        return true;
    }


    /**
     * Stops the clock and releases the helpers before deleting Hap. An active test is closed
     * first, so no test state outlives the brain.
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        unregisterTimeReceiver();
        ttsEngine.shutdown();
        speechRecognizer.destroy();
        microphoneMonitor.release();
        if (activeTest != null)
        {
            /* Stop from processing the active test. */
            activeTest.close();
            activeTest = null;
        }
        Hap.delete();
    }


    @SuppressLint("NonConstantResourceId")
    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle action bar item clicks here.
        int id = item.getItemId();

        switch (id)
        {
        case R.id.action_load_image:
        {
            loadImagefromGallery(0);
            return true;
        }
        case R.id.action_open:
        {
            openEsoFile();
            return true;
        }
        case R.id.action_read_file:
        {
            readTestFile();
            return true;
        }
        // Reset deletes the brain, clears the chat and the picture, and reloads from the asset
        // only; through loadMemoryFromAssets, initHap(true) then saves that default memory over
        // the current save path.
        case R.id.action_reset:
        {
            /* Remove the old DB. */
            Hap.delete();
            chatViewModel.clearMessages();

            /* Clear the background image. */
            backgroundImage.setImageBitmap(null);

            /* Start over with Alvin's default memory. */
            initHap(true);
            return true;
        }
        case R.id.action_save:
        {
            saveMemory();
            return true;
        }
        case R.id.action_save_as:
        {
            saveEsoAs();
            return true;
        }
        // Request code 8 makes onActivityResult refresh the list when settings close.
        case R.id.action_settings:
        {
            Intent intent = new Intent(this, AlvinSettingsActivity.class);
            startActivityForResult(intent, 8);
            return true;
        }
        case R.id.action_take_picture:
        {
            takePicture(0);
            return true;
        }
        }
        return super.onOptionsItemSelected(item);
    }


    /** Called when the activity has detected the user's response to the
        permission request. */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        // Each step of the chain continues even when a permission is denied, so a refusal only
        // shows a toast and Hap still starts after the TTS check.
        if (5 == requestCode)
        {
            if (Toaster.allGranted(grantResults))
            {
                startSpeechRecognition();
            }
            else
            {
                Toaster.showLongToast(getApplicationContext(), getString(R.string.permission_need_recordaudio));
            }
            requestReadStoragePermission();
        }
        else if (1 == requestCode)
        {
            if (!Toaster.allGranted(grantResults))
            {
                Toaster.showLongToast(getApplicationContext(), getString(R.string.permission_need_readstorage));
            }
            requestWriteStoragePermission();
        }
        else if (7 == requestCode)
        {
            /* Check the TTS data; Hap is initialized once the check returns. */
            if (!Toaster.allGranted(grantResults))
            {
                Toaster.showLongToast(getApplicationContext(), getString(R.string.permission_need_writestorage));
            }
            startActivityForResult(TtsEngine.getCheckDataIntent(), 2);
        }
        else if (6 == requestCode)
        {
            if (Toaster.allGranted(grantResults))
            {
                // The number saved by callPhoneNumber is dialled now that permission is granted.
                placeCall(pendingCallNumber);
            }
            else
            {
                Toaster.showLongToast(getApplicationContext(), getString(R.string.permission_need_phone));
            }
        }
        else
        {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * FLAG_ACTIVITY_NEW_TASK starts the other app in its own task rather than on top of this one.
     */
    @Override
    public void openApplication(String packageName)
    {
        assert Looper.getMainLooper().getThread() == Thread.currentThread();

        // A package with no launch activity shows a toast.
        Intent appIntent = getPackageManager().getLaunchIntentForPackage(packageName);

        if (appIntent != null)
        {
            appIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(appIntent);
        }
        else
        {
            Toaster.showLongToast(getApplicationContext(), getString(R.string.alvinai_toast_start_app_error, packageName));
        }
    }


    /**
     * The path is wrapped as a file URI and loaded into the background view by ImageLoadTask.
     */
    @Override
    public void setBackgroundImage(String path)
    {
        assert Looper.getMainLooper().getThread() == Thread.currentThread();

        /* Run the fetch of the image in a thread other than the UI to avoid letting this application
           go into the App Not Responding dialog. */
        new ImageLoadTask(backgroundImage, getContentResolver(), Uri.fromFile(new File(path))).execute();
    }


    /**
     * The empty ContentValues insert only reserves a MediaStore image URI for EXTRA_OUTPUT. If no
     * camera app resolves the intent, nothing happens and no entry is made.
     */
    @Override
    public void takePicture(int actor)
    {
        assert Looper.getMainLooper().getThread() == Thread.currentThread();

        /* Only take a picture if storage may be written. */
        if (Toaster.hasPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
        {
            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

            if (cameraIntent.resolveActivity(getPackageManager()) != null)
            {
                /* Create a new image entry for the camera to write into. */
                pendingImageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new ContentValues());
                /* Send the URI of the temp file the camera will use to store the picture. */
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, pendingImageUri);
                startActivityForResult(cameraIntent, 3);
            }
        }
        else
        {
            Toaster.showShortToast(this, getString(R.string.permission_need_writestorage));
        }
    }
}
