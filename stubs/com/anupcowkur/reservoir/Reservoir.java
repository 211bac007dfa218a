// Stand-in for Reservoir (com.anupcowkur.reservoir): keeps objects as Gson JSON files in the app's cache folder.
package com.anupcowkur.reservoir;

import android.content.Context;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLEncoder;

/**
 * One file per key. The size given to init is not enforced: the app keeps a single small entry.
 */
public class Reservoir {
    private static final Gson sGson = new Gson();
    private static File sDir;

    public static synchronized void init(Context context, long maxSize) throws IOException {
        // The library hands maxSize to a disk LRU cache that evicts the oldest entries once full;
        // nothing is evicted here.
        File dir = new File(context.getCacheDir(), "Reservoir");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot make " + dir);
        }
        sDir = dir;
    }

    private static void checkInit() {
        if (sDir == null) {
            throw new IllegalStateException("Init hasn't been called! You need to call init() before you use the cache");
        }
    }

    private static File fileOf(String key) throws IOException {
        checkInit();
        return new File(sDir, URLEncoder.encode(key, "UTF-8"));
    }

    public static synchronized void put(String key, Object object) throws IOException {
        OutputStream out = new FileOutputStream(fileOf(key));
        try {
            out.write(sGson.toJson(object).getBytes("UTF-8"));
        } finally {
            out.close();
        }
    }

    public static synchronized <T> T get(String key, Class<T> classOfT) throws IOException {
        File file = fileOf(key);
        if (!file.exists()) {
            throw new IOException("Object with key " + key + " not found");
        }
        InputStream in = new FileInputStream(file);
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                bytes.write(buffer, 0, n);
            }
            return sGson.fromJson(bytes.toString("UTF-8"), classOfT);
        } finally {
            in.close();
        }
    }

    public static synchronized boolean contains(String key) throws IOException {
        return fileOf(key).exists();
    }

    public static synchronized void clear() throws IOException {
        checkInit();
        File[] files = sDir.listFiles();
        if (files != null) {
            for (File file : files) {
                file.delete();
            }
        }
    }
}
