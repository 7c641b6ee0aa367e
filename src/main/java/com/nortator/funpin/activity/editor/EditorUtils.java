package com.nortator.funpin.activity.editor;

import android.graphics.BitmapFactory;

import com.nortator.funpin.database.models.Image;
import com.nortator.utils.ConfigUtils;
import com.nortator.utils.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.List;

/**
 * A note's pictures and recordings, and their upload to the image CDN.
 */
public class EditorUtils {

    /** The mode of a type: the part before "/" of a MIME type, such as image or audio. */
    public static String getMode(String type) {
        if (type == null) return null;
        int slash = type.indexOf('/');
        return slash < 0 ? type : type.substring(0, slash);
    }

    public static boolean isNotEmpty(List<Image> images) {
        return images != null && !images.isEmpty();
    }

    /** Whether the url of every image is on the CDN. */
    public static boolean isAllUploaded(List<Image> images) {
        for (Image image : images) {
            String url = image.getUrl();
            if (url == null || !(url.matches(ConfigUtils.imageUrlPattern) || url.matches(ConfigUtils.audioUrlPattern))) {
                return false;
            }
        }
        return true;
    }

    /** A file to upload: the source is what the note holds, the target its CDN url. */
    public static class UploadItem {
        private final String source;
        private final String objectKey;

        UploadItem(String source, String objectKey) {
            this.source = source;
            this.objectKey = objectKey;
        }

        public String getObjectKey() {
            return objectKey;
        }

        public String getSource() {
            return source;
        }

        public String getTarget() {
            return ConfigUtils.imgBaseUrl + objectKey;
        }
    }

    /** A picture; its key is the MD5 of the file with its size and whether it is a GIF. */
    public static class ImageItem extends UploadItem {
        public ImageItem(String url, File file) {
            super(url, imageKey(file));
        }

        public ImageItem(File source, File file) {
            this(source.getPath(), file);
        }

        private static String imageKey(File file) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(file.getAbsolutePath(), options);
            return md5(file) + "_W" + options.outWidth + "_H" + options.outHeight
                    + "_G" + ("image/gif".equals(options.outMimeType) ? 1 : 0);
        }
    }

    /** A recording, uploaded as MD5 of the file + ".mp3". */
    public static class AudioItem extends UploadItem {
        public AudioItem(File file) {
            super(file.getPath(), md5(file) + ".mp3");
        }
    }

    private static String md5(File file) {
        try {
            return FileUtils.md5(new FileInputStream(file));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
