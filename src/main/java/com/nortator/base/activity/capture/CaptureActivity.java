/*
 * Scans QR codes by laying an overlay with a cancel button and a gallery button over the camera
 * screen from CameraActivity. When the preview surface is ready it opens the camera driver once,
 * builds a DecodeHandler and maps the overlay's top view onto camera coordinates as the framing
 * rectangle. A picture chosen in GalleryActivity comes back through onActivityResult under request
 * code 4700 and is decoded with ZXing's multi QR reader. The InactivityTimer is created in
 * onCreate, follows onResume and onPause, and is shut down in onDestroy.
 */
package com.nortator.base.activity.capture;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.FrameLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.GlobalHistogramBinarizer;
import com.google.zxing.multi.qrcode.QRCodeMultiReader;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;
import com.nortator.base.R;
import com.nortator.base.activity.camera.CameraActivity;
import com.nortator.base.activity.camera.CameraManager;
import com.nortator.base.activity.gallery.GalleryActivity;

public class CaptureActivity extends CameraActivity implements View.OnClickListener {
    private View topView = null;

    private Rect framingRect = null;
    private InactivityTimer inactivityTimer = null;
    private DecodeHandler decoder = null;

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        FrameLayout container = getContainer();
        View custom = getLayoutInflater().inflate(R.layout.activity_capture_layout, container, false);
        custom.findViewById(R.id.base_cancel).setOnClickListener(this);
        custom.findViewById(R.id.base_image).setOnClickListener(this);
        container.addView(custom);

        topView = custom.findViewById(R.id.base_top);
        inactivityTimer = new InactivityTimer(this);
    }

    @Override
    protected void onDestroy() {
        inactivityTimer.shutdown();
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        inactivityTimer.onResume();
    }

    @Override
    protected void onPause() {
        if (null != decoder) {
            // The decoder is dropped on pause so that a later onSurfaceReady that opens the driver
            // builds a fresh one; getDecoder returns null in between.
            decoder.quit();
            decoder = null;
        }
        inactivityTimer.onPause();
        super.onPause();
    }

    @Override
    public void onClick(View v) {
        if (R.id.base_image == v.getId()) {
            openGallery();
        } else {
            // Of the two buttons given this listener, only the cancel button reaches here and
            // closes the screen.
            finish();
        }
    }

    public DecodeHandler getDecoder() {
        return decoder;
    }

    public void openGallery() {
        Intent intent = new Intent(this, GalleryActivity.class);
        startActivityForResult(intent, 4700);
    }

    public Rect getFramingRect() {
        return this.framingRect;
    }

    // The camera resolution is landscape, so its y maps to the view width and its x to the view height.
    protected Rect computeFramingRect() {
        // Each top-view coordinate is scaled by camera size over container size, multiplying
        // before dividing to keep integer precision. Example: resolution 1920x1080, container
        // 540x960, top view at (90,240) sized 360x360 give left 90*1080/540=180, top
        // 240*1920/960=480, right 180+720=900, bottom 480+720=1200.
        int focusH = getCameraController().getScreenResolution().x;
        int focusW = getCameraController().getScreenResolution().y;
        int[] location = new int[2];
        topView.getLocationInWindow(location);
        int frameX = location[0];
        int frameY = location[1];
        int frameW = topView.getWidth();
        int frameH = topView.getHeight();
        int viewW = getContainer().getWidth();
        // A container that has not been laid out has a width or height of zero, which makes the
        // divisions below throw; onSurfaceReady catches that and closes the screen.
        int viewH = getContainer().getHeight();
        int left = frameX * focusW / viewW;
        int top = frameY * focusH / viewH;
        int right = left + frameW * focusW / viewW;
        int bottom = top + frameH * focusH / viewH;
        return new Rect(left, top, right, bottom);
    }

    @Override
    protected void onSurfaceReady(SurfaceHolder holder) {
        super.onSurfaceReady(holder);
        // An already open camera means setup ran before, so the decoder and framing rectangle are
        // left as they are.
        if (getCameraController().isOpen()) {
            return;
        }
        try {
            getCameraController().openDriver(holder);
            if (this.decoder == null) {
                this.decoder = new DecodeHandler(this, getCameraController(), 768);
            }
            this.framingRect = computeFramingRect();
        } catch (Exception e) {
            showToast(R.string.camera_open_failure);
            finish();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (4700 == requestCode) {
            if (Activity.RESULT_OK == resultCode) {
                // The key is the one GalleryActivity writes for a single selection; an empty path
                // means nothing was picked, so no decode is tried.
                String image = data.getStringExtra("funpin.result.gallery.Image.SELECT");
                if (!TextUtils.isEmpty(image)) {
                    decodeImageFile(image);
                }
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    protected void decodeImageFile(String file) {
        if (TextUtils.isEmpty(file)) {
            handleDecodeResult(null);
            return;
        }
        ImageLoader loader = ImageLoader.getInstance();
        String uri = ImageDownloader.Scheme.FILE.wrap(file);
        // The call blocks until the file is loaded as a bitmap; a null bitmap is reported the same
        // way as an empty path.
        Bitmap bitmap = loader.loadImageSync(uri);
        if (null == bitmap) {
            handleDecodeResult(null);
            return;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        RGBLuminanceSource source = new RGBLuminanceSource(width, height, pixels);
        QRCodeMultiReader reader = new QRCodeMultiReader();
        try {
            Result result = reader.decode(new BinaryBitmap(new GlobalHistogramBinarizer(source)));
            handleDecodeResult(result);
        } catch (Exception e) {
            // A picture without a readable QR code makes the reader throw, which shows a toast and
            // skips handleDecodeResult.
            showToast(R.string.capture_collect_empty);
        }
    }

    public void handleDecodeResult(Result result) {
        CameraManager.getInstance().setResultListener(this);
        inactivityTimer.onActivity();
    }
}
