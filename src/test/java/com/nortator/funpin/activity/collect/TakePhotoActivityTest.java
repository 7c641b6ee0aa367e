/*
 * Tests the photo capture screen under Robolectric, using a camera shadow whose shutter always
 * returns the same landscape JPEG, and checks where each picture ends up. shoot starts the
 * activity and hands it its surface. It then clicks the given views and advances the main looper
 * in 50 ms steps until the activity finishes. Without a path extra the picture becomes a tagged
 * note in Realm, and the home list shows it; with a path the picture goes to that file and no note
 * is stored. The before-each step registers a back camera turned 90 degrees, so the stored image
 * comes out portrait.
 */
package com.nortator.funpin.activity.collect;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.os.Looper;
import android.view.SurfaceView;

import com.alibaba.fastjson.JSON;
import com.nortator.funpin.R;
import com.nortator.funpin.activity.home.HomeTest;
import com.nortator.funpin.database.dao.NoteDatabase;
import com.nortator.funpin.database.models.Note;
import com.nortator.funpin.database.values.ValueTag;
import com.nortator.widget.FunpinImageView;

import org.junit.Before;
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

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Native graphics mode makes Bitmap.compress and BitmapFactory write and read real JPEG bytes. The
 * shadow config puts JpegCamera in place of every Camera in these tests.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = TakePhotoActivityTest.JpegCamera.class)
public class TakePhotoActivityTest {

    /** The device's camera: its shutter hands over a 40x30 landscape JPEG. */
    @Implements(Camera.class)
    public static class JpegCamera extends ShadowCamera {
        /**
         * Robolectric injects the Camera this shadow belongs to, so the activity's own camera is
         * passed back to it in the callback.
         */
        @RealObject
        Camera camera;

        /**
         * Only the jpeg callback is called, and it is called synchronously; shutter and raw are
         * ignored.
         */
        @Implementation
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // A blank 40-wide, 30-high bitmap at quality 90. The tests expect the stored picture
            // to come back as 30x40 after the rotation.
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
            jpeg.onPictureTaken(out.toByteArray(), camera);
        }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void backCamera() {
        // Camera id 0 faces back with a sensor orientation of 90, which turns the 40x30 shot into
        // the 30x40 image that is checked below.
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        info.orientation = 90;
        ShadowCamera.addCameraInfo(0, info);
    }

    /**
     * setup runs the activity through create and resume. surfaceCreated is then called directly
     * with the holder of the base_content SurfaceView, as if the surface had just appeared. The
     * ids are clicked in the order given.
     */
    private TakePhotoActivity shoot(Intent intent, int... clicks) throws Exception {
        TakePhotoActivity activity = Robolectric.buildActivity(TakePhotoActivity.class, intent).setup().get();
        activity.surfaceCreated(((SurfaceView) activity.findViewById(R.id.base_content)).getHolder());
        for (int id : clicks) activity.findViewById(id).performClick();
        // Up to 400 rounds of 50 ms looper time, about 20 s in all. The 5 ms real sleep gives work
        // on other threads time to post back. The activity is returned whether or not it finished.
        for (int i = 0; i < 400 && !activity.isFinishing(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(5);
        }
        return activity;
    }

    /** Without a path the countdown takes the picture, which becomes a note tagged as asked. */
    @Test
    public void countdownPhotoBecomesTaggedNote() throws Exception {
        ValueTag tag = new ValueTag();
        tag.gtid = "t1";
        tag.tname = "Trips";
        // The tag travels as a JSON string under this extra key. There is no path extra, so the
        // countdown branch is taken.
        Intent intent = new Intent(app, TakePhotoActivity.class).putExtra("extra.nortator.Funpin.TAG", JSON.toJSONString(tag));
        assertTrue(shoot(intent).isFinishing());

        List<Note> notes = new NoteDatabase(app).getRealm().where(Note.class).findAll();
        assertEquals(1, notes.size());
        Note note = notes.get(0);
        assertEquals("Photo", note.getTitle());
        // The greedy lead-in skips to the last src attribute in the content, and only its quoted
        // value, the stored image path, is kept.
        String path = note.getContent().replaceAll(".*src=\"([^\"]+)\".*", "$1");
        // inJustDecodeBounds is not set, so the file is fully decoded, but outWidth and outHeight
        // are still filled in.
        BitmapFactory.Options options = new BitmapFactory.Options();
        BitmapFactory.decodeFile(path, options);
        assertEquals(30, options.outWidth);
        assertEquals(40, options.outHeight);
        assertEquals("Trips", JSON.parseArray(note.getTaglist(), ValueTag.class).get(0).tname);
        // The same content must also reach the home list, which is read back by starting the home
        // screen.
        assertEquals(note.getContent(), HomeTest.listed("Photo").getContent());
    }

    /** With a path (the avatar) the flash turns on and the shutter writes the portrait JPEG there. */
    @Test
    public void shutterWritesJpegToPath() throws Exception {
        File file = new File(app.getCacheDir(), "avatar.jpg");
        // The path extra switches the screen from making a note to writing the file.
        Intent intent = new Intent(app, TakePhotoActivity.class).putExtra("base.extra.Funpin.PATH", file.getPath());
        // The flash view is clicked before the shutter, so the picture is taken with the flash
        // already on.
        Activity activity = shoot(intent, R.id.base_image, R.id.base_ensure);
        assertEquals(R.drawable.ic_camera_flash_on, ((FunpinImageView) activity.findViewById(R.id.base_image)).getBaseResId());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // A height of 40 shows that the file holds the rotated portrait image, not the 40x30
        // original.
        assertEquals(40, BitmapFactory.decodeFile(file.getPath()).getHeight());
        // Nothing is stored as a note in path mode.
        assertTrue(new NoteDatabase(app).getRealm().where(Note.class).findAll().isEmpty());
    }
}
