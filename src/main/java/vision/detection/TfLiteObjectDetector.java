/*
 * Runs an object detector and an image classifier on the same frame and merges their results.
 * create reads the label and category lists, memory-maps both model files and allocates direct
 * buffers, binding them once into the input arrays and output maps. Each recognizeImage call
 * refills those same buffers, runs the detector on unsigned RGB bytes and the classifier on
 * normalized floats, and reads results from the bound arrays. Because every call reuses this
 * state, calls must not overlap, and none may follow close, which nulls the interpreters and
 * buffers.
 */
package vision.detection;

import android.graphics.Bitmap;
import android.graphics.RectF;

import files.TextFiles;
import inference.ModelInterpreter;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TfLiteObjectDetector implements ObjectDetector {

    private int inputSize;

    /**
     * Category names indexed by classifier output position, from 0 to 12.
     */
    private List<String> categories;

    /**
     * Detection labels indexed by the detector class value plus one, so class 0 reads the second
     * line.
     */
    private List<String> labels;

    private ModelInterpreter classifierInterpreter;
    private ModelInterpreter detectorInterpreter;

    private ByteBuffer pixelBuffer;
    private ByteBuffer byteInputBuffer;
    private ByteBuffer floatInputBuffer;

    /**
     * Detector outputs for ten slots: four normalized box coordinates, a class value and a score
     * per slot, plus a count.
     */
    private final float[][][] locations = new float[1][10][4];
    private final float[][] classes = new float[1][10];
    private final float[][] scores = new float[1][10];
    private final float[] numDetections = new float[1];

    final float[][] classifierScores = new float[1][13];

    /**
     * Maps each output index to the array the interpreter fills; these are set once in create, so
     * results land in the fields above.
     */
    private final Map<Integer, Object> detectorOutputs = new HashMap<>();
    private final Map<Integer, Object> classifierOutputs = new HashMap<>();
    private final Object[] detectorInputs = new Object[1];
    private final Object[] classifierInputs = new Object[1];

    private TfLiteObjectDetector() {}

    public static ObjectDetector create(
            final File detectionModel,
            final File classifierModel,
            final File labelsFile,
            final File categoriesFile,
            final int inputSize)
            throws IOException {
        final TfLiteObjectDetector d = new TfLiteObjectDetector();
        d.labels = TextFiles.readLines(new FileInputStream(labelsFile));
        d.categories = TextFiles.readLines(new FileInputStream(categoriesFile));

        d.inputSize = inputSize;

        // Gives each interpreter half the processors: 8 cores give 4 threads, and 1 core gives 0,
        // which is raised to 1.
        final int threads = Math.max(1, Runtime.getRuntime().availableProcessors() / 2);
        final ModelInterpreter.Options detectionOptions =
                new ModelInterpreter.Options.Builder().setNumThreads(threads).build();
        final ModelInterpreter.Options classifierOptions =
                new ModelInterpreter.Options.Builder().setNumThreads(threads).build();

        final MappedByteBuffer dmb = mapFile(detectionModel);
        final MappedByteBuffer cmb = mapFile(classifierModel);
        d.detectorInterpreter = ModelInterpreter.create(dmb, detectionModel.getPath(), detectionOptions);
        d.classifierInterpreter = ModelInterpreter.create(cmb, classifierModel.getPath(), classifierOptions);

        final int numBytesPerChannel = 1; // Quantized
        // Holds one uint8 RGB image: an inputSize of 300 gives 300·300·3 = 270000 bytes.
        d.byteInputBuffer = ByteBuffer.allocateDirect(1 * d.inputSize * d.inputSize * 3 * numBytesPerChannel);
        d.byteInputBuffer.order(ByteOrder.nativeOrder());
        d.detectorInputs[0] = d.byteInputBuffer;
        d.detectorOutputs.put(0, d.locations);
        d.detectorOutputs.put(1, d.classes);
        d.detectorOutputs.put(2, d.scores);
        d.detectorOutputs.put(3, d.numDetections);

        d.floatInputBuffer = ByteBuffer.allocateDirect(1 * d.inputSize * d.inputSize * 3 * 4);
        d.floatInputBuffer.order(ByteOrder.nativeOrder());

        d.classifierInputs[0] = d.floatInputBuffer;
        // Holds 4 bytes per pixel; the bitmap's bytes must fit here, and recognizeImage reads
        // exactly inputSize squared pixels.
        d.pixelBuffer = ByteBuffer.allocateDirect(d.inputSize * d.inputSize * 4);
        d.pixelBuffer.order(ByteOrder.nativeOrder());

        d.classifierOutputs.put(0, d.classifierScores);

        return d;
    }

    /**
     * Maps the whole file read-only; the mapping stays valid after try-with-resources closes the
     * stream and its channel.
     */
    private static MappedByteBuffer mapFile(final File modelFile) throws IOException {
        try (final FileInputStream inputStream = new FileInputStream(modelFile)) {
            final FileChannel fileChannel = inputStream.getChannel();
            final long declaredLength = fileChannel.size();
            return fileChannel.map(FileChannel.MapMode.READ_ONLY, 0, declaredLength);
        }
    }

    /**
     * Clearing pixelBuffer lets the copy start at zero, and rewinding lets reading start there.
     * Rewinding both input buffers makes this frame overwrite the previous one from position zero.
     */
    @Override
    public Collection<Recognition> recognizeImage(final Bitmap bitmap) {
        ((Buffer) pixelBuffer).clear();
        bitmap.copyPixelsToBuffer(pixelBuffer);
        ((Buffer) pixelBuffer).rewind();
        ((Buffer) byteInputBuffer).rewind();
        ((Buffer) floatInputBuffer).rewind();
        // Maps each channel to about -1..1: 0 becomes -1.0, 128 becomes 0.0 and 255 becomes
        // 0.9921875.
        final float IMAGE_MEAN = 128;
        final float IMAGE_STD = 128;

        for (int i = 0; i < inputSize; ++i) {
            for (int j = 0; j < inputSize; ++j) {
                // Alpha is read only to step past it; neither model input receives it. Channels are
                // unsigned, 0 to 255.
                final int r = pixelBuffer.get() & 0xFF, g = pixelBuffer.get() & 0xFF, b = pixelBuffer.get() & 0xFF, a = pixelBuffer.get() & 0xFF;
                byteInputBuffer.put((byte) r);
                byteInputBuffer.put((byte) g);
                byteInputBuffer.put((byte) b);
                floatInputBuffer.putFloat((r - IMAGE_MEAN) / IMAGE_STD);
                floatInputBuffer.putFloat((g - IMAGE_MEAN) / IMAGE_STD);
                floatInputBuffer.putFloat((b - IMAGE_MEAN) / IMAGE_STD);
            }
        }

        detectorInterpreter.run(detectorInputs, detectorOutputs);
        classifierInterpreter.run(classifierInputs, classifierOutputs);
        // Only a strictly higher score replaces max, so ties keep the lower position; if no score
        // passes 0.1, bestCategory stays empty.
        float max = 0;
        String bestCategory = "";
        // Best category among those scoring above 0.1
        for (int i = 0; i < 13; i++) {
            if (classifierScores[0][i] > 0.1f) {
                if (classifierScores[0][i] > max) {
                    max = classifierScores[0][i];
                    bestCategory = categories.get(i);
                }
            }
        }

        // Stays -1 when no score is above 0, and then no slot takes the classifier category.
        int index = -1;
        float bestScore = 0;
        for (int i = 0; i < 10; i++) {
            if (scores[0][i] > bestScore) {
                bestScore = scores[0][i];
                index = i;
            }
        }

        // Boxes are read as top, left, bottom, right and scaled to pixels: [0.1, 0.2, 0.5, 0.6]
        // with an inputSize of 300 gives left 60, top 30, right 180, bottom 150.
        final ArrayList<Recognition> recognitions = new ArrayList<>(10);
        for (int i = 0; i < 10; i++) {
            final RectF detection = new RectF(
                    locations[0][i][1] * inputSize,
                    locations[0][i][0] * inputSize,
                    locations[0][i][3] * inputSize,
                    locations[0][i][2] * inputSize);
            final String title = labels.get((int) classes[0][i] + 1);
            final float confidence = scores[0][i];
            // The best detection takes the classifier's category when that scores higher, and ends the list
            if (index == i && max > confidence && confidence > 0.5f) {
                // Here max is above 0.5, so bestCategory is set. If slot 2 scores 0.7 and the
                // classifier max is 0.9, the list holds slots 0 and 1, then slot 2 titled with the
                // category at 0.9.
                recognitions.add(new Recognition("" + i, bestCategory, max, detection));
                i = 10;
            } else {
                recognitions.add(new Recognition("" + i, title, confidence, detection));
            }
        }

        return recognitions;
    }

    /**
     * Nulls each resource after releasing it, so a second close does nothing; clear only resets
     * buffer positions.
     */
    @Override
    public void close() {
        if (classifierInterpreter != null) {
            classifierInterpreter.close();
            classifierInterpreter = null;
        }
        if (detectorInterpreter != null) {
            detectorInterpreter.close();
            detectorInterpreter = null;
        }
        if (floatInputBuffer != null) {
            ((Buffer) floatInputBuffer).clear();
            floatInputBuffer = null;
        }
        if (byteInputBuffer != null) {
            ((Buffer) byteInputBuffer).clear();
            byteInputBuffer = null;
        }
        if (pixelBuffer != null) {
            ((Buffer) pixelBuffer).clear();
            pixelBuffer = null;
        }
    }
}
