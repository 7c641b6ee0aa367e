/*
 * Tests the QR code paths of the collect screens with codes that ZXing generates. QrcodeActivity
 * is fed a PNG of a code through a faked gallery result and must store exactly one Realm note,
 * tagged with the intent's tag. ScanCodeActivity is fed camera preview frames by the FrameCamera
 * shadow and must return the decoded text. The static frameText is the state a test shares with
 * that shadow; while it is null, no frame is delivered.
 */
package com.nortator.funpin.activity.collect;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.nortator.funpin.R;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.database.values.ValueTag;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes setPixel and compress produce a real PNG that can be decoded, and
 * Config installs FrameCamera for every Camera in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CaptureTest.FrameCamera.class)
public class CaptureTest {

    /** The device's camera: each requested preview frame (640x480 NV21) shows the code of frameText. */
    @Implements(Camera.class)
    public static class FrameCamera extends ShadowCamera {
        /**
         * A test sets this before the scan screen starts.
         */
        static String frameText;
        /**
         * The real Camera this shadow belongs to, handed back to the callback as the frame's
         * source.
         */
        @RealObject
        Camera camera;

        /**
         * Each one-shot request is answered synchronously with one frame, so the activity's
         * callback runs inside its own request call.
         */
        @Implementation
        protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
            if (callback == null || frameText == null) return;
            BitMatrix code = qr(frameText);
            // NV21 is a full-size luminance plane followed by a half-size chroma plane,
            // 640*480*3/2 = 460800 bytes. Only the luminance part is written, and the chroma bytes
            // stay 0.
            byte[] frame = new byte[640 * 480 * 3 / 2];
            // The sensor lies landscape: upright point (x, y) is frame point (y, 479 - x).
            for (int y = 0; y < 480; y++) {
                for (int x = 0; x < 640; x++) {
                    // (480 - 200) / 2 = 140 and (640 - 200) / 2 = 220 centre the 200x200 code in
                    // the 480x640 upright image. For example, frame (220, 339) gives upright (0,
                    // 0), the code's first module.
                    int ux = 479 - y - 140, uy = x - 220;
                    // Points outside the code's square are light background.
                    boolean dark = ux >= 0 && uy >= 0 && ux < 200 && uy < 200 && code.get(ux, uy);
                    // Only luminance is set: 0 is black and 255 is white.
                    frame[x + y * 640] = (byte) (dark ? 0 : 255);
                }
            }
            callback.onPreviewFrame(frame, camera);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Encodes text into a 200x200 matrix; the checked exception is rethrown unchecked, so neither
     * the tests nor the shadow need a throws clause.
     */
    static BitMatrix qr(String text) {
        try {
            return new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Picks, in QrcodeActivity's gallery, a picture of the QR code of text; returns the screen. */
    private QrcodeActivity pick(String text, long wait) throws Exception {
        // Each pick initialises the ImageLoader singleton with its default configuration before
        // the screen is built.
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        BitMatrix code = qr(text);
        Bitmap bitmap = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // x is the column and y the row in both the Bitmap and BitMatrix.get, so the picture is
        // the matrix without rotation.
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) bitmap.setPixel(x, y, code.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        // Written under the app's cache directory, and the screen gets only this path from the
        // gallery result.
        File file = new File(app.getCacheDir(), "qr.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        ValueTag tag = new ValueTag();
        tag.tname = "Codes";
        // The tag reaches the screen as JSON in the TAG extra, and its tname is what
        // pickedCodeBecomesNote finds again in the note's tag list.
        Intent intent = new Intent(app, QrcodeActivity.class).putExtra("extra.nortator.Funpin.TAG", JSON.toJSONString(tag));
        QrcodeActivity activity = Robolectric.buildActivity(QrcodeActivity.class, intent).setup().get();
        activity.findViewById(R.id.base_image).performClick();
        // Tapping base_image starts the gallery for result, and the recorded intent is answered
        // with RESULT_OK and the picture's path, as a gallery would answer.
        Intent gallery = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK,
                new Intent().putExtra("funpin.result.gallery.Image.SELECT", file.getPath()));
        // Advances the main looper by wait ms of virtual time and runs everything due in that
        // span; 0 runs only what is due now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(wait));
        return activity;
    }

    private Note onlyNote() {
        // Reads every note straight from the Realm. Exactly one must exist, so each test relies on
        // writing the only note.
        List<Note> notes = new NoteDatabase(app).getRealm().where(Note.class).findAll();
        assertEquals(1, notes.size());
        return notes.get(0);
    }

    /** A QR picture picked in the gallery becomes a tagged note with the code's text. */
    @Test
    public void pickedCodeBecomesNote() throws Exception {
        // Plain text needs no wait: with no time advanced, the note is saved and the screen
        // finishes.
        assertEquals(true, pick("Buy milk", 0).isFinishing());
        Note note = onlyNote();
        // The title is the code's text after a QR code prefix, and the content is the bare text.
        assertEquals("QR code Buy milk", note.getTitle());
        assertEquals("Buy milk", note.getContent());
        assertEquals("Codes", JSON.parseArray(note.getTaglist(), ValueTag.class).get(0).tname);
    }

    /** A link whose page cannot be read here is saved as the link when the 20 s wait ends. */
    @Test
    public void unreadLinkIsSavedAsLink() throws Exception {
        // At 19 s of virtual time the link is still being waited on, so the screen has not
        // finished.
        assertEquals(false, pick("http://site.example/a", 19000).isFinishing());
        // Two more seconds pass the 20 s mark, after which the link itself must be the stored
        // content.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("http://site.example/a", onlyNote().getContent());
    }

    /** ScanCodeActivity reads the code in the camera's preview and returns its text. */
    @Test
    public void scannedCodeIsReturned() throws Exception {
        // Set before the activity starts, so the first preview request already returns the code.
        FrameCamera.frameText = "Hello scanner";
        ScanCodeActivity activity = Robolectric.buildActivity(ScanCodeActivity.class).setup().get();
        // No real surface exists under Robolectric, so the test calls surfaceCreated itself with
        // the view's holder to start the preview path.
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.base_content)).getHolder());
        // Real sleeps as well as looper idles give work outside the main thread time: up to 200
        // rounds of 10 ms, about 2 s, stopping early once the activity finishes.
        for (int i = 0; i < 200 && !activity.isFinishing(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The decoded text comes back in the QRCODE extra of the result intent.
        assertEquals("Hello scanner", shadowOf(activity).getResultIntent().getStringExtra("com.extra.Funpin.QRCODE"));
    }
}
