/*
 * Runs a QR scanning loop. The constructor starts the session's preview and asks for one frame,
 * and onPreviewFrame queues each frame on a private worker thread, which rotates it, crops it to
 * the activity's framing rect and tries to decode it. The worker then posts the result, or null,
 * back to this main-thread handler. Null asks for the next frame and a found code goes to the
 * activity, so only one frame is requested at a time. quit ends the loop through the running flag
 * that all three threads read.
 */
package com.nortator.base.activity.capture;

import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.nortator.base.activity.camera.CameraManager;

/**
 * Starts the preview and decodes its frames, inside the scan frame, on a worker thread until a QR
 * code is found; the result goes to the activity on the main thread.
 */
public class DecodeHandler extends Handler implements Camera.PreviewCallback {
    private final CaptureActivity activity;
    private final CameraManager.CameraSession session;
    private final int what;
    private final HandlerThread thread = new HandlerThread("decode");
    private final Handler worker;
    /**
     * Read on the camera, worker and main threads, so it is volatile; once false, no frame is
     * queued and no result is delivered.
     */
    private volatile boolean running = true;

    /** what: the id of this handler's messages. */
    public DecodeHandler(CaptureActivity activity, CameraManager.CameraSession session, int what) {
        super(Looper.getMainLooper());
        this.activity = activity;
        this.session = session;
        this.what = what;
        thread.start();
        worker = new Handler(thread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Result result = decode((byte[]) msg.obj, msg.arg1, msg.arg2);
                // A null result means no code was found, and the main thread then asks for another
                // frame.
                if (running) DecodeHandler.this.obtainMessage(DecodeHandler.this.what, result).sendToTarget();
            }
        };
        session.startPreview();
        session.requestPreviewFrame(this);
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        if (running) worker.obtainMessage(what, size.width, size.height, data).sendToTarget();
    }

    /** Turns the landscape NV21 frame upright and reads a QR code inside the framing rect. */
    private Result decode(byte[] data, int width, int height) {
        // Rotates the Y plane 90 degrees clockwise, reading only the first width*height bytes.
        // Source pixel (x, y) lands at row x, column height-y-1 of a height-wide image, so in a
        // 640x480 frame pixel (0,0) goes to index 479.
        byte[] upright = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) upright[x * height + height - y - 1] = data[x + y * width];
        }
        // The rotated image is height wide and width tall, so by default the whole frame is
        // scanned.
        Rect rect = new Rect(0, 0, height, width);
        Rect frame = activity.getFramingRect();
        if (frame != null) {
            Point screen = session.getScreenResolution();
            // Maps screen pixels to frame pixels. With a 1920x1080 screen and a 640x480 frame,
            // left 270 becomes 270*480/1080 = 120.
            Rect scaled = new Rect(frame.left * height / screen.y, frame.top * width / screen.x,
                    frame.right * height / screen.y, frame.bottom * width / screen.x);
            // The crop is used only when it is non-empty and overlaps the frame, and intersect
            // also clips it to the frame.
            if (!scaled.isEmpty() && scaled.intersect(rect)) rect = scaled;
        }
        try {
            return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new PlanarYUVLuminanceSource(
                    upright, height, width, rect.left, rect.top, rect.width(), rect.height(), false))));
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void handleMessage(Message msg) {
        if (!running) return;
        if (msg.obj != null) {
            activity.handleDecodeResult((Result) msg.obj);
        } else {
            session.requestPreviewFrame(this);
        }
    }

    public void quit() {
        running = false;
        // Stops the worker looper and drops any result still queued here; a decode already running
        // finishes, but running keeps it from posting.
        thread.quit();
        removeMessages(what);
    }
}
