package com.nortator.utils;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.InputStream;

public class ImageCropHelper {

    /** The system crop screen for src, writing a JPEG of the given aspect to out. */
    public static Intent createCropIntent(Uri src, File out, int aspectX, int aspectY) {
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(src, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", aspectX);
        intent.putExtra("aspectY", aspectY);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        return intent;
    }

    /** The file path of a file or media uri, or null when it has none. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) return null;
        if ("file".equals(uri.getScheme())) return uri.getPath();
        try (Cursor cursor = context.getContentResolver().query(uri,
                new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) return cursor.getString(0);
        } catch (Exception e) {
            // No path for this uri.
        }
        return null;
    }

    /** Copies the picture at uri into the member's folder; its path, or "" if it can't be read. */
    public static String saveImage(ContentResolver resolver, Uri uri, String uid, String ext) {
        String path = FileUtils.createImagePath(uid, ext);
        try (InputStream in = resolver.openInputStream(uri)) {
            FileUtils.write(in, new File(path));
            return path;
        } catch (Exception e) {
            return "";
        }
    }
}
