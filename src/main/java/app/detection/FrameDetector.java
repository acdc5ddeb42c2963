package app.detection;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.media.Image;
import android.media.ImageReader;
import android.util.Log;
import android.util.Size;

import app.files.AssetFiles;

import com.belvalio.alvinai.AlvinApplication;
import com.belvalio.alvinai.apriltag.AprilTag;
import com.belvalio.alvinai.hap.Hap;
import com.belvalio.alvinai.tmmotoric.Motoric;

import app.assistant.BackgroundHandler;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import app.imaging.YuvConverter;

import vision.detection.ObjectDetector;
import vision.detection.TfLiteObjectDetector;

/**
 * Converts camera frames to RGB, runs detection on a background handler and forwards tags and
 * recognitions to motoric. initialize must run before frames arrive, and start and stop bracket
 * each session.
 */
public abstract class FrameDetector implements ImageReader.OnImageAvailableListener {
    private final byte[][] yuvBytes = new byte[3][];
    private final Matrix cropToFrameTransform = new Matrix();
    private final BackgroundHandler inferenceHandler = new BackgroundHandler("Inference");
    private final AtomicBoolean isRunning = new AtomicBoolean();
    /**
     * Null until initialize. applyMotoricLocations requires it to be loaded.
     */
    private Collection<ReportedObject> reportedObjects = null;
    /**
     * RGB intermediate pixels.
     */
    private int[] rgbBytes = null;
    /**
     * Rgb bitmap.
     */
    private volatile Bitmap rgbFrameBitmap = null;
    /**
     * Cropped bitmap.
     */
    private volatile Bitmap croppedBitmap = null;
    /**
     * Preview size.
     */
    private Size previewSize = new Size(0, 0);
    /**
     * True while an Image is held. Only releaseImage or start clears it, so at most one camera
     * image is open at once.
     */
    private boolean processingImage = false;
    /**
     * Inference object flag.
     */
    private volatile boolean inferring = false;
    protected Runnable postInferenceCallback = null;
    protected Runnable imageReleaseCallback = null;
    /**
     * The transformation from original frame size to cropped frame size.
     */
    private Matrix frameToCropTransform;
    /**
     * Counts every frame that reaches runInference, including dropped ones, so reported frame
     * numbers can skip values.
     */
    private long frameNum = 0;
    private volatile ObjectDetector detector = null;

    private ObjectDetector.Recognition detectTag(Bitmap rgbFrameBitmap) {
        AprilTag aprilTag = AlvinApplication.getInstance().getAprilTag();
        Motoric motoric = AlvinApplication.getInstance().getMotoric();
        if (aprilTag == null || motoric == null)
            return null;
        List<AprilTag.Detection> detections = aprilTag.detect(rgbFrameBitmap);
        ObjectDetector.Recognition recognition = null;
        for (AprilTag.Detection detection : detections) {
            double[] coordinates = detection.getCoordinates();
            if (coordinates == null)
                continue;
            RectF detectionScreenRect = new RectF();
            // Corner pairs 6,7 and 2,3 become left/top and right/bottom, so coordinates needs at
            // least 8 values.
            detectionScreenRect.left = (float) coordinates[6];
            detectionScreenRect.top = (float) coordinates[7];
            detectionScreenRect.right = (float) coordinates[2];
            detectionScreenRect.bottom = (float) coordinates[3];
            recognition = new ObjectDetector.Recognition("tag", "tag", 1.0f, detectionScreenRect);
            // send to motoric
            double[] btvec = detection.getTranslation();
            double[] brmat = detection.getRotation();
            float[] tvec = new float[3];
            float[] rmat = new float[9];
            // swap and negate axes, scaled by the tag size
            tvec[0] = (float) -btvec[1] * aprilTag.getTagSize();
            tvec[1] = (float) -btvec[0] * aprilTag.getTagSize();
            tvec[2] = (float) -btvec[2] * aprilTag.getTagSize();
            // Copies as many values as the rotation holds. More than 9 would overflow rmat.
            for (int i = 0; i < brmat.length; i++)
                rmat[i] = (float) brmat[i];
            // Every detection is submitted with its id shifted by one, but only the last one with
            // coordinates is returned.
            motoric.submitTag(tvec, rmat, detection.getId() + 1);

        }
        return recognition;
    }

    /**
     * Fill rgb bytes int [ ].
     *
     * @return the int [ ]
     */
    private int[] fillRgbBytes() {
        // Conversion runs lazily here. Once releaseImage clears the callback, this returns null.
        if (postInferenceCallback != null) {
            postInferenceCallback.run();
            return rgbBytes;
        }
        return null;
    }

    /**
     * Convert yuv to argb.
     *
     * @param yRowStride     the y row stride
     * @param uvRowStride    the uv row stride
     * @param uvPixelStride  the uv pixel stride
     */
    private void convertYuvToArgb(int yRowStride, int uvRowStride, int uvPixelStride) {
        YuvConverter.convertYuv420ToArgb8888(yuvBytes[0], yuvBytes[1], yuvBytes[2], previewSize.getWidth(), previewSize.getHeight(), yRowStride, uvRowStride, uvPixelStride, rgbBytes);
    }

    private void releaseImage(Image image) {
        postInferenceCallback = null;
        imageReleaseCallback = null;
        image.close();
        processingImage = false;
    }

    private void scheduleFrame(final long frame) {
        processFrame(frame);
    }

    /**
     * Runs inference.
     */
    private void runInference() {
        // Incremented before the busy check, so skipped frames still use up a number.
        final long frame = ++frameNum;
        // A previous frame is still being inferred, so this image is released at once and dropped.
        if (inferring) {
            runReleaseCallback();
            return;
        }
        inferring = true;
        // fill image buffer, then release image
        rgbFrameBitmap.setPixels(fillRgbBytes(), 0, previewSize.getWidth(), 0, 0, previewSize.getWidth(), previewSize.getHeight());
        runReleaseCallback();
        // croppedBitmap is drawn only here, and only while inferring is newly set, so a pending
        // inference is never handed a half-drawn crop.
        final Canvas canvas = new Canvas(croppedBitmap);
        canvas.drawBitmap(rgbFrameBitmap, frameToCropTransform, null);
        // run inference on the background handler
        if (detector != null) {
            inferenceHandler.post(() -> scheduleFrame(frame));
        } else {
            // Without a detector nothing clears the flag later, and every following frame would be
            // dropped.
            inferring = false;
        }
    }

    private void runReleaseCallback() {
        if (imageReleaseCallback != null) {
            imageReleaseCallback.run();
        }
    }

    /**
     * Collects the coordinates reported by motoric.
     */
    private void collectCoordinates(Collection<ObjectDetector.ModelResult> detectedObjects) {
        Motoric motoric = AlvinApplication.getInstance().getMotoric();
        if (motoric == null)
            return;
        float[] rCoords = motoric.readRenderCoords();
        float[] sCoords = motoric.readCoords();
        // One object per 8 render values. For example, 17 values yield 2 objects and the leftover
        // value is ignored. readCoords must hold 3 values per object.
        for (int obj = 0; obj < rCoords.length / 8; obj++) {
            float[] cpoints = new float[8];
            float[] spoints = new float[3];
            for (int cpoint = 0; cpoint < 8; cpoint++)
                cpoints[cpoint] = rCoords[obj * 8 + cpoint];
            for (int spoint = 0; spoint < 3; spoint++)
                spoints[spoint] = sCoords[obj * 3 + spoint];
            ObjectDetector.ModelResult result = new ObjectDetector.ModelResult("coord" + obj, "coord" + obj, cpoints, spoints);
            detectedObjects.add(result);
        }
    }

    /**
     * Submits recognitions with a known hap code to motoric.
     */
    private void applyMotoricLocations(Collection<ObjectDetector.Recognition> mappedRecognitions) {
        Motoric motoric = AlvinApplication.getInstance().getMotoric();
        Hap hap = AlvinApplication.getInstance().getHap();
        if (motoric == null || hap == null)
            return;

        // Runs once per reported object, so a recognition can be submitted several times per
        // frame.
        for (ReportedObject obj : reportedObjects) {
            for (ObjectDetector.Recognition recog : mappedRecognitions) {
                RectF mappedResult = recog.getLocation();
                int boxHeight = (int) Math.abs(mappedResult.top - mappedResult.bottom);
                int boxWidth = (int) Math.abs(mappedResult.left - mappedResult.right);
                // Offset of the box center from the preview center. For a 640x480 preview and a
                // box with left 100, right 200, top 50, bottom 150, offsetX is 170, offsetY is 140,
                // and width and height are 100.
                int offsetY = (int) ((previewSize.getHeight() / 2.0f) - ((mappedResult.top + mappedResult.bottom) / 2.0f));
                int offsetX = (int) ((previewSize.getWidth() / 2.0f) - ((mappedResult.left + mappedResult.right) / 2.0f));
                float[] direction = motoric.computeDirection(offsetY, offsetX);
                long hapCode = obj.lookupHapCode(recog.getTitle(), hap);
                // A hap code of 0 is never submitted.
                if (hapCode != 0) {
                    motoric.submitObject(direction, boxHeight, boxWidth, hapCode, recog.getConfidence());
                }
            }
        }

        // Called once per frame even when nothing was submitted. It is skipped entirely when
        // motoric or hap is missing.
        motoric.advance();
    }

    /**
     * Process the frame.
     */
    private void processFrame(final long frame) {
        // Runs on the inference handler. Returning after stop leaves inferring set, and start
        // clears it.
        final Collection<ObjectDetector.Recognition> results = detector.recognizeImage(croppedBitmap);
        if (!isRunning.get())
            return;
        final List<ObjectDetector.Recognition> mappedRecognitions = new ArrayList<>();
        final ArrayList<ObjectDetector.ModelResult> attitudes = new ArrayList<>();
        for (final ObjectDetector.Recognition result : results) {
            final RectF location = result.getLocation();
            // Results below 0.5 confidence are dropped.
            if (result.getConfidence() >= 0.5f) {
                // revert crop transform
                cropToFrameTransform.mapRect(location);
                result.setLocation(location);
                mappedRecognitions.add(result);
            }
        }

        // Null after stop recycled the bitmaps. In that case nothing is reported, but inferring is
        // still cleared.
        if (rgbFrameBitmap != null) {
            // detect tag locations
            ObjectDetector.Recognition res = detectTag(rgbFrameBitmap);
            // insert the tag at the front
            if (res != null)
                mappedRecognitions.add(0, res);

            applyMotoricLocations(mappedRecognitions);
            collectCoordinates(attitudes);

            onObjectsDetected(mappedRecognitions, attitudes, frame);
        }
        inferring = false;
    }

    /**
     * Interface of object results receiver.
     *
     * @param priorResults     the recognitions of the frame
     * @param movingResults    the coordinates reported by motoric
     * @param capturedTime     the frame number
     */
    protected abstract void onObjectsDetected(Collection<ObjectDetector.Recognition> priorResults, Collection<ObjectDetector.ModelResult> movingResults, long capturedTime);

    /**
     * Initialize.
     *
     * @param context    the context
     * @param size       the size
     * @param sensorOrientation the sensor orientation
     */
    public void initialize(final Context context, final Size size, final int sensorOrientation) {
        previewSize = size;
        try {
            File customLabels = AssetFiles.getFile(context, "custom_model_labels.txt");
            File labels = AssetFiles.getFile(context, "standard_model_labels.txt");
            File customModel = AssetFiles.getFile(context, "custom_model.tflite");
            File model = AssetFiles.getFile(context, "standard_model.tflite");
            // 300 matches the 300x300 crop bitmap and transform below.
            detector = TfLiteObjectDetector.create(model, customModel, labels, customLabels, 300);
        } catch (final Exception exception) {
            // the detector stays null if the models cannot be loaded, and the cause is logged
            Log.e("FrameDetector", "Detection models could not be loaded", exception);
        }

        // Create the bitmap to use as inputs for object detection.
        rgbFrameBitmap = Bitmap.createBitmap(previewSize.getWidth(), previewSize.getHeight(), Bitmap.Config.ARGB_8888);
        croppedBitmap =
                Bitmap.createBitmap(
                        300, 300, Bitmap.Config.ARGB_8888);

        frameToCropTransform =
                YuvConverter.getTransformationMatrix(
                        previewSize.getWidth(),
                        previewSize.getHeight(),
                        300,
                        300,
                        sensorOrientation,
                        false);
        // processFrame uses the inverse to map detector boxes back to preview coordinates.
        frameToCropTransform.invert(cropToFrameTransform);
        // load reported objects
        if (reportedObjects == null) {
            // Loaded only on the first initialize. Later calls keep the labels and hap codes
            // resolved then.
            reportedObjects = ReportedObject.fromResources(context, AlvinApplication.getInstance().getHap());
        }
    }

    /**
     * On image available.
     *
     * @param reader the reader
     */
    @Override
    public void onImageAvailable(final ImageReader reader) {
        // Frames that arrive before initialize sets a size are ignored without being acquired.
        if (previewSize.getWidth() == 0 || previewSize.getHeight() == 0) {
            return;
        }
        // Initialize the pixel storage when the resolution is known or has changed.
        if (rgbBytes == null || rgbBytes.length != previewSize.getWidth() * previewSize.getHeight()) {
            // Sized from the current preview size, so 640x480 gives 307200 ints. A later
            // initialize with another size resizes it at the next frame.
            rgbBytes = new int[previewSize.getWidth() * previewSize.getHeight()];
        }
        // The busy frame's image is still open. Newer images stay in the reader until
        // acquireLatestImage skips to the newest.
        if (processingImage) {
            return;
        }
        final Image img = reader.acquireLatestImage();
        if (img == null) {
            return;
        }
        processingImage = true;
        // Read camera2 into yuv planes
        final Image.Plane[] planes = img.getPlanes();
        YuvConverter.fillBytes(planes, yuvBytes);
        // Strides are captured as plain values for the deferred conversion.
        final int yRowStride = planes[0].getRowStride();
        final int uvRowStride = planes[1].getRowStride();
        final int uvPixelStride = planes[1].getPixelStride();
        postInferenceCallback = () -> convertYuvToArgb(yRowStride, uvRowStride, uvPixelStride);
        imageReleaseCallback = () -> releaseImage(img);
        runInference();
    }

    /**
     * Start.
     */
    public void start() {
        isRunning.set(true);
        // Resets flags that an earlier session may have left set.
        processingImage = false;
        inferring = false;
        inferenceHandler.start();
    }

    /**
     * Stop.
     */
    public void stop() {
        // Cleared first, so a processFrame that finishes recognition after this point returns
        // without reporting.
        isRunning.set(false);
        // stop the inference handler
        inferenceHandler.stop();
        // The detector and bitmaps are released only after the inference handler is stopped.
        if (detector != null) {
            detector.close();
            detector = null;
        }
        if (rgbFrameBitmap != null) {
            rgbFrameBitmap.recycle();
            rgbFrameBitmap = null;
        }
        if (croppedBitmap != null) {
            croppedBitmap.recycle();
            croppedBitmap = null;
        }
        // report empty results
        onObjectsDetected(Collections.emptyList(), Collections.emptyList(), 0);
    }
}
