/*
 * Takes one photo and writes it as a JPEG to a path passed in the intent, then finishes with
 * RESULT_OK or an error toast. onCreate adds ensure, cancel and flash controls to the camera
 * container. The flash view toggles the session's flash, and ensure calls takePicture.
 * onPictureTaken hands the bytes and the back camera's orientation to a SaveTask. The task
 * decodes, rotates landscape frames and compresses in the background, then onCaptureFinished sets
 * the result and finishes on the main thread. reportError opens an exception screen with the stack
 * trace only when Logger.isDebug() is true.
 */
package com.nortator.base.activity.camera;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.hardware.Camera;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.nortator.base.BaseResources;
import com.nortator.base.exception.ExceptionBaseActivity;
import com.nortator.utils.Logger;
import com.nortator.widget.FunpinImageView;

import java.io.FileOutputStream;
import java.io.IOException;

public class PhotographActivity extends CameraActivity implements Camera.PictureCallback, View.OnClickListener, CameraErrorCallback {

    private String outputPath;
    private boolean captureStarted = false;
    private FunpinImageView imageView;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = getContainer();
        View operationLayout = getLayoutInflater().inflate(BaseResources.LayoutIds.layout_photograph_operation, container, false);
        operationLayout.findViewById(BaseResources.ViewIds.base_ensure).setOnClickListener(this);
        operationLayout.findViewById(BaseResources.ViewIds.base_cancel).setOnClickListener(this);
        imageView = (FunpinImageView) operationLayout.findViewById(BaseResources.ViewIds.base_image);
        imageView.setOnClickListener(this);
        container.addView(operationLayout);
        outputPath = getIntent().getStringExtra("base.extra.Funpin.PATH");
        if (TextUtils.isEmpty(outputPath)) {
            // getPathFromIntent reads the same extra, so this fallback gives the same value unless
            // a subclass overrides it.
            outputPath = getPathFromIntent();
        }
        if (TextUtils.isEmpty(outputPath)) {
            // With no path there is nowhere to save. finish only schedules the end, so onCreate
            // still returns normally after it.
            showToast(BaseResources.StringIds.camera_storage_failure);
            finish();
        }
    }

    @Override
    public void onClick(View v) {
        if (imageView == v) {
            // The boolean from toggleFlash is taken as the new flash state and picks the icon.
            if (getCameraController().toggleFlash()) {
                imageView.setBaseImage(BaseResources.DrawableIds.ic_camera_flash_on);
            } else imageView.setBaseImage(BaseResources.DrawableIds.ic_camera_flash_off);
            return;
        }
        // Any other click, which is cancel, finishes without setting a result, so the caller gets
        // RESULT_CANCELED.
        if (v.getId() == BaseResources.ViewIds.base_ensure) {
            takePicture();
        } else finish();
    }

    @Override
    public void onPictureTaken(byte[] data, Camera camera) {
        try {
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // The orientation is read from the back-facing camera and used as the rotation angle
            // in degrees, for example 90.
            Camera.getCameraInfo(Camera.CameraInfo.CAMERA_FACING_BACK, cameraInfo);
            new SaveTask(data, cameraInfo.orientation).execute();
            // The preview is restarted because the camera stops it after a capture, while the save
            // runs on its own thread.
            camera.startPreview();
        } catch (Exception e) {
            reportError(e);
            showToast(BaseResources.StringIds.camera_taking_error);
            finish();
        }
    }

    @Override
    protected void onSurfaceReady(SurfaceHolder holder) {
        super.onSurfaceReady(holder);
        // Only a session that is not previewing is attached to the holder. A failure in either
        // call ends the activity with an open-failure toast.
        if (!getCameraController().isPreviewing()) {
            try {
                getCameraController().setPreviewDisplay(holder);
                getCameraController().startPreview();
            } catch (Exception e) {
                showToast(BaseResources.StringIds.camera_open_failure);
                finish();
            }
        }
    }

    // Only one capture per activity; a true result means the capture could not be started
    protected void takePicture() {
        // captureStarted is never reset, so further taps on ensure are ignored while the photo is
        // saved.
        if (captureStarted) return;
        captureStarted = true;
        if (getCameraController().takePicture(this, this)) {
            showToast(BaseResources.StringIds.camera_unknown_failure);
            finish();
        }
    }

    @Override
    public void reportError(Exception e) {
        // Null exceptions are skipped. When Logger.isDebug() is false, callers show only their
        // toasts.
        if (Logger.isDebug() && e != null) {
            Intent intent = new Intent(this, ExceptionBaseActivity.class);
            intent.putExtra("extra.Funpin.Exception.MESSAGE", ExceptionBaseActivity.stackTraceToString(e));
            startActivity(intent);
        }
    }

    protected String getPathFromIntent() {
        return getIntent().getStringExtra("base.extra.Funpin.PATH");
    }

    protected void onCaptureFinished(Exception exception) {
        if (exception == null) {
            // On failure no result is set, so the caller sees RESULT_CANCELED, and the activity
            // finishes in both cases.
            setResultOk();
        } else {
            reportError(exception);
            showToast(BaseResources.StringIds.camera_taking_error);
        }
        finish();
    }

    protected void setResultOk() {
        setResult(RESULT_OK);
    }

    private class SaveTask extends AsyncTask<Void, Void, Exception> {

        private int orientation;
        private byte[] jpegData;

        public SaveTask(byte[] jpegData, int orientation) {
            this.orientation = orientation;
            this.jpegData = jpegData;
        }

        @Override
        protected Exception doInBackground(Void... params) {
            FileOutputStream outputStream = null;
            try {
                // decodeByteArray returns null for data it cannot decode, so getWidth then throws,
                // and that exception becomes the task's result.
                Bitmap image = BitmapFactory.decodeByteArray(jpegData, 0, jpegData.length);
                // Landscape frames are rotated by the sensor orientation
                if (image.getWidth() > image.getHeight()) {
                    Matrix matrix = new Matrix();
                    // With orientation 90, a 4000x3000 frame becomes a 3000x4000 bitmap.
                    matrix.postRotate(orientation);
                    image = Bitmap.createBitmap(image, 0, 0, image.getWidth(), image.getHeight(), matrix, true);
                }
                // Overwrites any file at outputPath, which is read from the activity field on the
                // background thread.
                outputStream = new FileOutputStream(outputPath);
                if (!image.compress(Bitmap.CompressFormat.JPEG, 95, outputStream)) {
                    // A false result from compress is turned into an exception, so
                    // onCaptureFinished handles it like any other failure.
                    return new IOException("JPEG not written: " + outputPath);
                }
            } catch (Exception exception) {
                return exception;
            } finally {
                try {
                    // Close errors are ignored and never change the returned result.
                    if (outputStream != null)
                        outputStream.close();
                } catch (Exception e) {
                }
            }
            return null;
        }

        @Override
        protected void onPostExecute(Exception exception) {
            // Runs on the main thread, where finishing the activity and showing toasts are
            // allowed.
            onSaveFinished(exception);
        }

        protected void onSaveFinished(Exception exception) {
            onCaptureFinished(exception);
        }
    }

}
