/*
 * Shows a source bitmap in an ImageCropView and turns a user-adjusted crop rectangle into a new
 * bitmap or a JPEG file. setBitmap starts a worker thread that brackets its work with handler
 * messages, has the handler's thread hand the image to the view while it waits, then runs
 * faceTask. faceTask detects faces on a copy at most 800 pixels wide and posts back to add a
 * centred crop box, which becomes floatView. getCroppedBitmap then draws floatView's rectangle
 * into an 800-wide bitmap whose height follows scale, at most once per instance, and saveBitmap
 * writes to tempFile.
 */
package wxsh.storeshare.view.imageopt;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.FaceDetector;
import android.os.Handler;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

import wxsh.storeshare.R;
import wxsh.storeshare.config.AppConfig;
import wxsh.storeshare.util.BitmapUtil;
import wxsh.storeshare.util.FileUtil;

/**
 * 图片裁剪
 */
public class ImageCropper {

    public static final String cacheDir = AppConfig.imageDir;
    public static final String zoomImagePath = cacheDir + "zoomImage.png";

    /**
     * Static and shared: each constructor replaces it with a new time-named file in cacheDir, so
     * the most recently built instance decides where every saveBitmap call writes.
     */
    public static File tempFile;
    private Context context;
    /**
     * 要裁剪的原图
     */
    private Bitmap bitmap;

    private ImageCropView cropView;

    private Handler handler;
    private ImageFloatView floatView;

    /**
     * Set by faceTask to true only when two or more faces are found; otherwise it is only read
     * through isCropEnabled.
     */
    private boolean cropEnabled = false;
    /**
     * Becomes true on the first real crop and is never reset, so every later drawCropped call
     * returns its input unchanged.
     */
    private boolean cropApplied = false;

    /**
     * Height-to-width ratio used both for the on-screen crop box and for the output, e.g. 0.75
     * makes getCroppedBitmap return 800 by 600.
     */
    private float scale = 1;

    public ImageCropper() {
        prepareStorage();
    }

    /**
     * Registers this cropper with the view; context must be an Activity, because loadWithProgress
     * casts it.
     */
    public ImageCropper(Context context, ImageCropView cropView, Handler handler) {
        this.context = context;
        this.cropView = cropView;
        this.cropView.setCropImage(this);
        this.handler = handler;
        prepareStorage();
    }

    /**
     * Creates cacheDir when storage is mounted and names the temp file after the current time in
     * milliseconds.
     */
    private void prepareStorage() {
        FileUtil.createDirIfMounted(cacheDir);
        tempFile = new File(cacheDir + System.currentTimeMillis() + ".png");
    }

    /**
     * 释放资源
     */
    public void release() {
        if (bitmap != null) {
            bitmap.recycle();
            bitmap = null;
        }
        // cropToSize and the loading tasks use cropView and handler, so release belongs after all
        // cropping and saving is done.
        if (cropView != null) {
            cropView.clear();
            cropView = null;
        }
        if (handler != null) {
            handler = null;
        }
    }

    /**
     * Works on the stored original: returns 800 by 800*scale, or the original itself when no float
     * view is set or a crop was already applied.
     */
    public Bitmap getCroppedBitmap() {
        return scaleBitmap(bitmap);
    }

    public Bitmap scaleBitmap(Bitmap bitmap) {
        return cropToSize(bitmap, 800, (int) (getScale() * 800F));
    }

    /**
     * The float views are cleared even when drawCropped hands back the source, so the crop box
     * leaves the view after any call.
     */
    public Bitmap cropToSize(Bitmap source, int w, int h) {
        Bitmap bitmap = drawCropped(source, w, h);
        cropView.getmFloatViews().clear();
        return bitmap;
    }

    /**
     * 将图画到bitmap上 生成一张需要的截取的图
     */
    private Bitmap drawCropped(Bitmap source, int w, int h) {
        if (cropApplied)
            return source;

        if (floatView == null) {
            return source;
        }
        cropApplied = true;
        Rect rect = floatView.getCropRect();

        // The crop rectangle, in source pixels, is stretched to fill w by h; RGB_565 stores two
        // bytes per pixel with no alpha.
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        new Canvas(bitmap).drawBitmap(source, rect, new Rect(0, 0, w, h), null);

        return bitmap;
    }

    public String saveBitmap(Bitmap bitmap) {
        return saveBitmapToFile(bitmap, 0);
    }

    /**
     * Encodes JPEG at quality 100 to tempFile's path and returns that path, or null when opening
     * or writing the file throws; every call overwrites the same file.
     */
    public String saveBitmapToFile(Bitmap bitmap, int maxByteSize) {
        String filePath = tempFile.getAbsolutePath();
        FileOutputStream out = null;
        try {
            // maxByteSize is compared with the byte count in 4096-byte units, and values of 10 or
            // less skip shrinking. Example: 8000 units against a limit of 2000 gives s = 4 and
            // sqrt = 2, so both sides are halved and the size drops about fourfold.
            if (maxByteSize > 10) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = 4;
                int bCount = BitmapUtil.getBitmapByteCount(bitmap) / 4096;
                if (bCount > maxByteSize) {
                    double s = bCount / maxByteSize;
                    double sqrt = Math.sqrt(s);
                    bitmap = BitmapUtil.scaleToSize(bitmap, bitmap.getWidth() / sqrt,
                            bitmap.getHeight() / sqrt);
                }
            }
            out = new FileOutputStream(filePath);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            return filePath;
        } catch (FileNotFoundException fe) {
            fe.printStackTrace();
        } catch (IOException ie) {
            ie.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Stores the bitmap, then unless the Activity is finishing starts the background load that
     * ends in face detection and a crop box.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        loadWithProgress();
    }

    private void loadWithProgress() {
        if (((Activity) context).isFinishing()) {
            return;
        }
        final String progressLabel = context.getResources().getString(R.string.progress_loading);
        runWithProgress(progressLabel, new Runnable() {
            @Override
            public void run() {
                // Checked again on the worker thread, because the Activity may start finishing
                // after the first check.
                if (((Activity) context).isFinishing()) {
                    return;
                }
                // The worker blocks until the handler thread has run the view update below, so
                // faceTask reads the view's image matrix only afterwards.
                final CountDownLatch latch = new CountDownLatch(1);
                final Bitmap b = bitmap;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // b was read from the field just before posting, so this runs only if
                        // bitmap was replaced in between: the view gets b, the newer bitmap is
                        // recycled and the field goes back to b.
                        if (b != bitmap && b != null) {
                            cropView.setImageBitmapResetBase(b, true);
                            bitmap.recycle();
                            bitmap = b;
                        }
                        if (cropView.getScale() == 1F) {
                            cropView.center(true, true);
                        }
                        latch.countDown();
                    }
                });

                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // An interrupt ends the worker with an unchecked exception; ProgressRunnable's
                    // finally still sends message 901.
                    throw new RuntimeException(e);
                }
                faceTask.run();
            }
        }, handler);
    }

    /**
     * 在新线程中运行一个任务
     */
    private void runWithProgress(final String message, final Runnable job, final Handler handler) {
        // Each call starts its own thread, so the job never runs on the handler's thread.
        Thread thread = new Thread(new ProgressRunnable(message, job, handler));
        thread.start();
    }

    /**
     * Brackets a task with two handler messages: 900 is sent through a post the worker waits for
     * before the task starts, and 901 is sent afterwards whether the task returns or throws.
     */
    class ProgressRunnable implements Runnable {

        private String message;
        private Runnable task;
        private Handler messageHandler;

        public ProgressRunnable(String message, Runnable task, Handler messageHandler) {
            this.message = message;
            this.task = task;
            this.messageHandler = messageHandler;
        }

        public void run() {
            final CountDownLatch latch = new CountDownLatch(1);
            messageHandler.post(new Runnable() {
                public void run() {
                    try {
                        // Exceptions from sending are dropped so the latch is still counted down
                        // and the worker does not wait forever.
                        messageHandler.sendMessage(messageHandler.obtainMessage(900));
                    } catch (Exception e) {

                    }
                    latch.countDown();
                }
            });

            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            try {
                task.run();
            } finally {
                messageHandler.sendMessage(messageHandler.obtainMessage(901));
            }
        }

    }

    public void setFloatView(ImageFloatView floatView) {
        this.floatView = floatView;
    }

    public boolean isCropEnabled() {
        return cropEnabled;
    }

    public boolean isCropApplied() {
        return cropApplied;
    }

    public void setCropEnabled(boolean cropEnabled) {
        this.cropEnabled = cropEnabled;
    }

    /**
     * Runs on the worker thread; its fields carry the scale factor, face count and image matrix
     * from detection into the step it posts back to the handler.
     */
    Runnable faceTask = new Runnable() {
        int faceCount;
        float scaleFactor = 1F;
        // The detector reports at most three faces; faceCount holds how many it found.
        FaceDetector.Face[] faces = new FaceDetector.Face[3];
        Matrix imageMatrix;

        // Builds a box centred on the original image, four fifths of the shorter side wide and
        // that width times scale tall. Example: 1000 by 600 with scale 1 gives size 480 and the
        // box (260, 60, 740, 540).
        private void addCropView() {
            ImageFloatView floatV = new ImageFloatView(cropView);
            int w = bitmap.getWidth();
            int h = bitmap.getHeight();
            Rect imageRect = new Rect(0, 0, w, h);
            int dm = Math.min(w, h);
            int size = 4 * dm / 5;
            float scaleSize = size * getScale();
            RectF cropRect = new RectF((w - size) / 2, (h - scaleSize) / 2, (w - size) / 2 + size, (h - scaleSize) / 2 + scaleSize);
            floatV.setup(imageMatrix, imageRect, cropRect, false, true);

            cropView.addFloatView(floatV);
        }

        // Images wider than targetSize are scaled to exactly that width; narrower ones are copied
        // at scaleFactor as it stands. Example: 1600 wide with target 800 gives factor 0.5 and an
        // 800-wide copy.
        private Bitmap scaleDown(int targetSize) {

            if (bitmap == null) {
                return null;
            }
            Bitmap newB = null;
            if (bitmap.getWidth() > targetSize) {
                scaleFactor = targetSize * 1.0F / bitmap.getWidth();
            }
            Matrix matrix = new Matrix();
            matrix.setScale(scaleFactor, scaleFactor);
            newB = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
            return newB;
        }

        public void run() {
            imageMatrix = cropView.getImageMatrix();

            final Bitmap b = scaleDown(800);
            scaleFactor = 1 / scaleFactor;
            if (b != null) {
                // The detector is sized to the scaled copy and asked for up to faces.length
                // results.
                FaceDetector detector = new FaceDetector(b.getWidth(), b.getHeight(), faces.length);
                faceCount = detector.findFaces(b, faces);
            }
            // createBitmap may return the source object itself, so the original is kept rather
            // than recycled.
            if (b != null && b != bitmap) {
                b.recycle();
            }
            if (handler != null) {
                // View changes go back to the handler's thread; the first float view becomes
                // floatView and gets focus, which drawCropped needs before it will crop.
                handler.post(new Runnable() {
                    public void run() {
                        setCropEnabled(faceCount > 1);
                        addCropView();
                        cropView.invalidate();
                        if ((cropView.getmFloatViews()).size() > 0) {
                            floatView = cropView.getmFloatViews().get(0);
                            floatView.setFocus(true);
                        }
                    }
                });
            }
        }
    };

    public float getScale() {
        return scale;
    }

    /**
     * Read both when the crop box is built and when the output height is worked out, so changing
     * it between the two gives them different aspect ratios.
     */
    public void setScale(float scale) {
        this.scale = scale;
    }

}
