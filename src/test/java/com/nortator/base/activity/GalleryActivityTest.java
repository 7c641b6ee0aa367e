/*
 * A Robolectric test that drives the gallery picker end to end. It inserts three pictures into
 * MediaStore and opens GalleryActivity with a limit of two. It then recreates the activity as on
 * rotation and checks the grid and folder counts, the selection cap and its toast, and filtering
 * by folder. Last it checks the preview pager and the paths returned in the result intent.
 */
package com.nortator.base.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.nortator.base.R;
import com.nortator.base.activity.gallery.GalleryActivity;
import com.nortator.base.activity.gallery.PreviewFragment;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    /** The device's pictures newest first and by folder, also after a rotation; up to the max are chosen, previewed and returned. */
    @Test
    public void returnsChosenPaths() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(app));
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        ContentResolver resolver = app.getContentResolver();
        // Pictures 0 and 2 share DCIM/ and picture 1 sits in Pictures/, so there are two distinct
        // folders. The test still expects three folder rows, with Pictures at position 2.
        String[] dirs = {"DCIM/", "Pictures/", "DCIM/"}, paths = new String[3];
        for (int i = 0; i < 3; i++) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + i + ".jpg");
            values.put(MediaStore.Images.Media.RELATIVE_PATH, dirs[i]);
            Uri uri = resolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            // DATE_ADDED is written in a separate update after the insert. Values 100, 101 and 102
            // make p2 the newest, so the grid shows p2, p1, p0.
            values.clear();
            values.put(MediaStore.Images.Media.DATE_ADDED, 100 + i);
            resolver.update(uri, values, null, null);
            // The DATA column holds the file path that the picker returns. It is kept for each
            // picture for the final result assertions.
            try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
                cursor.moveToFirst();
                paths[i] = cursor.getString(0);
            }
        }

        Intent intent = new Intent(app, GalleryActivity.class).putExtra("funpin.extra.gallery.Max.SELECTS", 2);
        ActivityController<GalleryActivity> controller = Robolectric.buildActivity(GalleryActivity.class, intent).setup();
        RecyclerView grid = (RecyclerView) controller.get().findViewById(R.id.base_recycler);
        // The loader queries in the background, so this polls up to 200 times at 10 ms each, about
        // two seconds, running the main looper until rows arrive.
        for (int i = 0; i < 200 && grid.getAdapter().getItemCount() == 0; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // A rotation: the loader hands the cursor that it already read over again.
        GalleryActivity activity = controller.recreate().get();
        // Idling for a second lets the recreated activity get its rows again before the counts are
        // read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        grid = (RecyclerView) activity.findViewById(R.id.base_recycler);
        RecyclerView folders = (RecyclerView) activity.findViewById(R.id.base_select);
        assertEquals(3, grid.getAdapter().getItemCount());
        assertEquals(3, folders.getAdapter().getItemCount());

        // Clicking the three rows in order (p2, p1, p0) selects p2 and p1. The third click goes
        // past the cap of 2, which shows as the toast and as 2/2 on the done button.
        for (int i = 0; i < 3; i++) grid.findViewHolderForAdapterPosition(i).itemView.performClick();
        assertEquals("You can pick at most 2 pictures", ShadowToast.getTextOfLatestToast());
        assertEquals("Done(2/2)", ((TextView) activity.findViewById(R.id.base_ensure)).getText().toString());

        // base_tip opens the folder list. Tapping position 2 narrows the grid to the single
        // Pictures image, while both selections are kept.
        activity.findViewById(R.id.base_tip).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        folders.findViewHolderForAdapterPosition(2).itemView.performClick();
        assertEquals("Pictures", ((TextView) activity.findViewById(R.id.base_tip)).getText().toString());
        assertEquals(1, grid.getAdapter().getItemCount());

        activity.findViewById(R.id.base_display).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The preview fragment's root view is a ViewPager with one page per selected picture, here
        // two.
        ViewPager preview = (ViewPager) ((PreviewFragment) activity.getSupportFragmentManager().getFragments().get(0)).getView();
        assertEquals(2, preview.getAdapter().getCount());
        activity.findViewById(R.id.base_ensure).performClick();
        ShadowActivity shadow = shadowOf(activity);
        assertEquals(Activity.RESULT_OK, shadow.getResultCode());
        // The single-path extra holds the first pick, p2. The list extra is a JSON array of the
        // picks in the order they were chosen.
        assertEquals(paths[2], shadow.getResultIntent().getStringExtra("funpin.result.gallery.Image.SELECT"));
        assertEquals("[\"" + paths[2] + "\",\"" + paths[1] + "\"]",
                shadow.getResultIntent().getStringExtra("funpin.result.gallery.Image.SELECTS"));
    }
}
