// Stand-in for utilslibrary's DataCleanManager: deletes everything in the app's internal cache folder.
package nortator.com.utilslibrary.tangxin_package;

import android.content.Context;

import java.io.File;

public class DataCleanManager {
    public static void cleanInternalCache(Context context) {
        deleteContents(context.getCacheDir());
    }

    private static void deleteContents(File dir) {
        File[] files = dir == null ? null : dir.listFiles();
        if (files == null) return;
        for (File f : files) {
            if (f.isDirectory()) deleteContents(f);
            f.delete();
        }
    }
}
