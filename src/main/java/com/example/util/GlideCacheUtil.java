/*
 * Reports and clears Glide's image cache through one lazily created shared instance. Clearing
 * empties the memory cache on the calling thread, then clears the disk cache on a worker thread
 * and blocks until it ends. The size is the recursive byte total of Glide's default disk cache
 * folder under the app cache directory, scaled to a short label.
 */
package com.example.util;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.cache.DiskCache;

import java.io.File;

/* Size and clearing of Glide's image cache. */
public class GlideCacheUtil {
    private static GlideCacheUtil instance;

    public static synchronized GlideCacheUtil getInstance() {
        if (instance == null) {
            instance = new GlideCacheUtil();
        }
        return instance;
    }

    /**
     * Glide's clearMemory must run on the main thread, so call this from there. Returns false only
     * if interrupted while waiting for the disk clear.
     */
    public boolean clearImageAllCache(final Context context) {
        Glide.get(context).clearMemory();
        // Glide clears its disk cache only off the main thread; waited for so the size shown next is current
        Thread t = new Thread() {
            @Override
            public void run() {
                Glide.get(context).clearDiskCache();
            }
        };
        t.start();
        try {
            t.join();
        } catch (InterruptedException e) {
            return false;
        }
        return true;
    }

    public String getCacheSize(Context context) {
        double size = folderSize(new File(context.getCacheDir(), DiskCache.Factory.DEFAULT_DISK_CACHE_DIR));
        String[] units = {"B", "KB", "MB", "GB"};
        int unit = 0;
        // Divides until the value is under 1024 or the unit reaches GB: 1,572,864 bytes gives
        // 1536, then 1.5, shown as 1.5MB.
        while (size >= 1024 && unit < units.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format("%.1f%s", size, units[unit]);
    }

    private long folderSize(File file) {
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += folderSize(child);
            }
        }
        return size;
    }
}
