/*
 * Lets the user pick images from the device's MediaStore and returns their paths to the caller.
 * After the storage permission check, a CursorLoader reads every image path newest first, and
 * buildFolders groups the paths by parent directory behind an all-images entry. The result feeds
 * the folder list and a three-column image grid. Choosing a folder swaps the grid contents and
 * hides the folder bar, which is shown and hidden with cached slide and fade animations. The extra
 * funpin.extra.gallery.Max.SELECTS sets how many images may be picked, and the ensure button
 * finishes with getSelectedPath and getSelectedPaths under the two result keys.
 */
package com.nortator.base.activity.gallery;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nortator.base.R;
import com.nortator.base.activity.BaseActivity;
import com.nortator.base.listener.OnFolderClickListener;
import com.nortator.base.listener.OnSelectChangeListener;
import com.nortator.utils.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class GalleryActivity
        extends BaseActivity
        implements View.OnClickListener,
        LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * CaptureActivity reads the single-image value by this literal string, so the two must stay
     * equal.
     */
    static final String GALLERY_IMAGE_SELECT_KEY = "funpin.result.gallery.Image.SELECT";
    static final String GALLERY_IMAGES_SELECT_KEY = "funpin.result.gallery.Image.SELECTS";

    private static final int GALLERY_LOADER_ID = 10;
    private static final int GALLERY_PERMISSON_CODE = 4701;

    private final String[] projection = {MediaStore.Images.Media.DATA};

    private TextView ensureView;
    private TextView titleView;
    private LinearLayout bottomBar;
    private RecyclerView selectRecycler;

    private String countFormat;
    private ImageAdapter imageAdapter;
    private FolderAdapter folderAdapter;

    private TranslateAnimation slideUpAnimation;
    private TranslateAnimation slideDownAnimation;
    private AlphaAnimation fadeInAnimation;
    private AlphaAnimation fadeOutAnimation;

    @Override
    protected void onCreate(Bundle inState) {
        super.onCreate(inState);
        setContentView(R.layout.activity_gallery_layout);

        // The bar that holds the folder list is looked up by the base_top id.
        bottomBar = (LinearLayout) findViewById(R.id.base_top);
        titleView = (TextView) findViewById(R.id.base_tip);
        setClickListener(titleView);
        ensureView = (TextView) findViewById(R.id.base_ensure);
        setClickListener(findViewById(R.id.base_display));
        setClickListener(findViewById(R.id.base_cancel));
        setClickListener(findViewById(R.id.base_empty));
        setClickListener(ensureView);

        RecyclerView imageRecycler = (RecyclerView) findViewById(R.id.base_recycler);
        // With no extra the limit is 1, so the select listener and the counter label are never set
        // up.
        int max = getIntent().getIntExtra("funpin.extra.gallery.Max.SELECTS", 1);
        setupImageList(imageRecycler, max);

        selectRecycler = (RecyclerView) findViewById(R.id.base_select);
        setupFolderList(selectRecycler);

        loadImages();
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (R.id.base_display == id) {
            // getSelectedPaths returns one string; an empty string means nothing is selected, so
            // no preview opens.
            if (TextUtils.isEmpty(imageAdapter.getSelectedPaths())) {
                showToast(R.string.gallery_picking_empty);
            } else {
                Bundle arg = new Bundle();
                arg.putString("com.Argument.Funpin.Preview", imageAdapter.getSelectedPaths());
                PreviewFragment f = new PreviewFragment();
                f.setArguments(arg);
                showDialog(f);
            }
        } else if (R.id.base_ensure == id) {
            Intent intent = new Intent();
            // Both keys are always written, so a caller can read either one whatever the limit.
            intent.putExtra(GALLERY_IMAGE_SELECT_KEY, imageAdapter.getSelectedPath());
            intent.putExtra(GALLERY_IMAGES_SELECT_KEY, imageAdapter.getSelectedPaths());
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (R.id.base_empty == id) {
            // toggleBottomBar treats View.VISIBLE as "currently shown", so passing it always
            // hides the bar.
            toggleBottomBar(View.VISIBLE);
        } else if (R.id.base_tip == id) {
            toggleBottomBar(bottomBar.getVisibility());
        } else {
            // Of the views wired in onCreate, only base_cancel falls through to here and closes
            // the screen.
            finish();
        }
    }

    private void setClickListener(View view) {
        // A layout that lacks one of the ids yields null, which is skipped instead of crashing.
        if (null != view) {
            view.setOnClickListener(this);
        }
    }

    private void setupFolderList(final RecyclerView recycler) {
        folderAdapter = new FolderAdapter(this);
        folderAdapter.setOnFolderClickListener(new OnFolderClickListener<GalleryFolder>() {
            @Override
            public void onFolderClick(GalleryFolder data, View view) {
                // Picking a folder replaces the grid with that folder's images, shows the folder's
                // name as the title and hides the folder bar.
                imageAdapter.setImages(data.getImages());
                titleView.setText(data.getName());
                toggleBottomBar(View.VISIBLE);
            }
        });
        recycler.setLayoutManager(new LinearLayoutManager(this));
        recycler.setAdapter(folderAdapter);
    }

    private void setupImageList(RecyclerView recycler, int max) {
        imageAdapter = new ImageAdapter(this, max);
        recycler.setLayoutManager(new GridLayoutManager(this, 3));
        recycler.setAdapter(imageAdapter);
        // A single-pick grid gets no listener, so countFormat stays null and the ensure text keeps
        // its layout value.
        if (max > 1) {
            imageAdapter.setOnSelectChangeListener(new OnSelectChangeListener() {
                @Override
                public void onSelectChanged(int code, int count, View view) {
                    // Code 10 updates the label, with count in the first %d. Code 20 means the
                    // limit was hit, and count fills the warning.
                    if (10 == code) {
                        ensureView.setText(String.format(countFormat, count, imageAdapter.getSelectCount()));
                    } else if (20 == code) {
                        String warn = getString(R.string.gallery_picking_max);
                        showToast(String.format(warn, count));
                    }
                }
            });
            // Example: with max 9, the label reads the ensure text followed by (0/9).
            countFormat = getString(R.string.gallery_picking_ensure) + "(%d/%d)";
            ensureView.setText(String.format(countFormat, 0, max));
        }
    }

    private void toggleBottomBar(int visibility) {
        // Hiding slides the folder list down by its own height and fades the bar to 0.1 alpha over
        // 200 ms. The bar becomes GONE only when the fade ends, so it stays on screen while
        // animating.
        if (View.VISIBLE == visibility) {
            if (null == slideDownAnimation) {
                // Animations are built on first use and then cached, so the slide distance is the
                // list height at that moment and later size changes do not update it.
                slideDownAnimation = new TranslateAnimation(0, 0, 0, selectRecycler.getHeight());
                slideDownAnimation.setDuration(200);
            }
            if (null == fadeOutAnimation) {
                fadeOutAnimation = new AlphaAnimation(1, 0.1f);
                fadeOutAnimation.setDuration(200);
                fadeOutAnimation.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        bottomBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });
            }
            selectRecycler.startAnimation(slideDownAnimation);
            bottomBar.startAnimation(fadeOutAnimation);
        } else {
            if (null == slideUpAnimation) {
                slideUpAnimation = new TranslateAnimation(0, 0, selectRecycler.getHeight(), 0);
                slideUpAnimation.setDuration(200);
            }
            if (null == fadeInAnimation) {
                fadeInAnimation = new AlphaAnimation(0.1f, 1);
                fadeInAnimation.setDuration(200);
            }
            // The bar is made visible before its fade-in starts, since a GONE view draws nothing
            // to animate.
            bottomBar.setVisibility(View.VISIBLE);
            selectRecycler.startAnimation(slideUpAnimation);
            bottomBar.startAnimation(fadeInAnimation);
        }
    }

    @Override
    public void onBackPressed() {
        final int visiblity = bottomBar.getVisibility();
        // Back closes the folder bar while it is showing and leaves the screen only when the bar
        // is already hidden.
        if (visiblity != View.VISIBLE) {
            super.onBackPressed();
        } else {
            toggleBottomBar(visiblity);
        }
    }

    private void loadImages() {
        // From Android M the storage permission is requested at run time, and the loader then
        // starts from onRequestPermissionsResult. Earlier versions grant it at install, so the
        // loader starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !NetworkUtils.hasPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            String[] permissions = {Manifest.permission.READ_EXTERNAL_STORAGE};
            requestPermissions(permissions, GALLERY_PERMISSON_CODE);
        } else {
            getSupportLoaderManager().initLoader(GALLERY_LOADER_ID, null, this);
        }
    }

    private void addImageToFolder(List<GalleryFolder> folders, GalleryImage image, File folder) {
        // A path with no parent directory puts the image in no folder, though it still appears in
        // the all-images list.
        if (null == folder) {
            return;
        }
        // Folders are searched in order, and the first one whose addImages accepts the image takes
        // it; the search is linear in the folder count for each image.
        for (GalleryFolder f : folders) {
            if (f.addImages(image, folder)) {
                return;
            }
        }
        // The first image met for a directory becomes its cover, which under the newest-first sort
        // is its most recently added image.
        GalleryFolder newFolder = new GalleryFolder(folder);
        newFolder.setCover(image.getImagePath());
        newFolder.addItem(image);
        folders.add(newFolder);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Newest images come first, which sets both the grid order and each folder's cover.
        String sort = MediaStore.Images.Media.DATE_ADDED + " DESC";
        return new CursorLoader(this, uri, projection, null, null, sort);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        buildFolders(loader, data);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    public void buildFolders(Loader<Cursor> loader, Cursor data) {
        List<GalleryFolder> folders = new ArrayList<>();
        // A null cursor leaves both adapters untouched.
        if (null != data) {
            ArrayList<GalleryImage> images = new ArrayList<>();
            // A cursor redelivered after a configuration change was already read to its end.
            data.moveToPosition(-1);
            while (data.moveToNext()) {
                String path = data.getString(data.getColumnIndex(MediaStore.Images.Media.DATA));
                if (!TextUtils.isEmpty(path)) {
                    GalleryImage image = new GalleryImage(path);
                    images.add(image);
                    addImageToFolder(folders, image, new File(path).getParentFile());
                }
            }
            // The all-images entry goes at the front only when at least one image exists, with a
            // null directory and the newest image as its cover; otherwise the adapters receive
            // empty lists.
            if (!images.isEmpty()) {
                String total = getString(R.string.gallery_picking_total);
                GalleryFolder allImages = new GalleryFolder(total, null, images);
                allImages.setCover(images.get(0).getImagePath());
                folders.add(0, allImages);
            }
            folderAdapter.setFolders(folders);
            imageAdapter.setImages(images);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // An empty result array, as when the request is cancelled, falls through to super like any
        // other code, and a denial only shows a toast and loads nothing.
        if (GALLERY_PERMISSON_CODE == requestCode && grantResults.length > 0) {
            if (PackageManager.PERMISSION_GRANTED == grantResults[0]) {
                getSupportLoaderManager().initLoader(GALLERY_LOADER_ID, null, this);
            } else {
                showToast(R.string.camera_storage_failure);
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
