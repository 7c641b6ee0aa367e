package com.nortator.base.activity.camera;

import android.content.Context;
import android.graphics.Point;
import android.hardware.Camera;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.nortator.base.activity.capture.CaptureActivity;

import java.io.IOException;
import java.lang.ref.WeakReference;

/**
 * The device's back camera (android.hardware.Camera) for the camera screens: each resume opens a
 * CameraSession, which holds the camera until it is released.
 */
public class CameraManager {
    private static CameraManager instance;
    private WeakReference<CaptureActivity> resultListener;

    public static synchronized CameraManager getInstance() {
        if (instance == null) instance = new CameraManager();
        return instance;
    }

    /** The scanner that the last result went to; held weakly, so a closed screen is not kept. */
    public void setResultListener(CaptureActivity listener) {
        resultListener = new WeakReference<>(listener);
    }

    public static CameraSession open(Context context) {
        return new CameraSession(context.getApplicationContext());
    }

    /** One use of the camera; it opens the device when a preview display is first given. */
    public static class CameraSession {
        private final Context context;
        private Camera camera;
        private boolean previewing;

        CameraSession(Context context) {
            this.context = context;
        }

        public boolean isOpen() {
            return camera != null;
        }

        public boolean isPreviewing() {
            return previewing;
        }

        /** Opens the back camera in portrait, if not yet open, and shows its preview on holder. */
        public void setPreviewDisplay(SurfaceHolder holder) throws IOException {
            if (camera == null) {
                try {
                    camera = Camera.open();
                } catch (RuntimeException e) {
                    throw new IOException(e);
                }
                if (camera == null) throw new IOException("no back camera");
                camera.setDisplayOrientation(90);
            }
            camera.setPreviewDisplay(holder);
        }

        public void openDriver(SurfaceHolder holder) throws IOException {
            setPreviewDisplay(holder);
        }

        public void startPreview() {
            if (camera != null && !previewing) {
                camera.startPreview();
                previewing = true;
            }
        }

        /** Hands the next preview frame to callback. */
        public void requestPreviewFrame(Camera.PreviewCallback callback) {
            if (camera != null && previewing) camera.setOneShotPreviewCallback(callback);
        }

        /** Takes a JPEG for callback; returns true when the shot could not be started. */
        public boolean takePicture(Camera.PictureCallback callback, CameraErrorCallback errorCallback) {
            try {
                camera.takePicture(null, null, callback);
                return false;
            } catch (RuntimeException e) {
                errorCallback.reportError(e);
                return true;
            }
        }

        /** Switches the flash on or off and returns whether it is now on. */
        public boolean toggleFlash() {
            if (camera == null) return false;
            Camera.Parameters parameters = camera.getParameters();
            boolean on = !Camera.Parameters.FLASH_MODE_ON.equals(parameters.getFlashMode());
            parameters.setFlashMode(on ? Camera.Parameters.FLASH_MODE_ON : Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);
            return on;
        }

        /** The screen size in pixels, landscape: x is the long side. */
        public Point getScreenResolution() {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            return new Point(Math.max(metrics.widthPixels, metrics.heightPixels),
                    Math.min(metrics.widthPixels, metrics.heightPixels));
        }

        public void release() {
            if (camera != null) {
                camera.setOneShotPreviewCallback(null);
                camera.stopPreview();
                camera.release();
                camera = null;
            }
            previewing = false;
        }
    }
}
