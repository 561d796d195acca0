/*
 * Replacement for the MMKV key-value store (the served library needs Android-only native code).
 * It does the real work with plain Java: one java.util.Properties file per id under the root dir,
 * each value saved with a one-letter type prefix, loaded on open and written on apply/commit.
 * One process only: every id shares one instance, and all methods are synchronized. The mode and
 * crypt key are accepted but not used (values are stored unencrypted).
 */
package com.tencent.mmkv;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public class MMKV {

    private static final String TAG = "MMKV";
    public static final int MULTI_PROCESS_MODE = 2;

    private static String rootDir;
    private static final Map<String, MMKV> instances = new HashMap<>();

    private final File file;
    private final Properties values = new Properties();

    /**
     * What putX and remove return: apply and commit both write the file at once.
     */
    public class Change {
        public void apply() {
            save();
        }

        public boolean commit() {
            return save();
        }
    }

    private MMKV(File file) {
        this.file = file;
        if (file.exists()) {
            try (InputStream in = new FileInputStream(file)) {
                values.load(in);
            } catch (IOException e) {
                Log.e(TAG, "cannot read " + file, e);
            }
        }
    }

    public static synchronized String initialize(Context context, String root) {
        rootDir = root;
        new File(root).mkdirs();
        return root;
    }

    public static synchronized MMKV mmkvWithID(String id, int mode, String cryptKey, String rootPath) {
        File file = new File(rootPath != null ? rootPath : rootDir, id + ".properties");
        String path = file.getAbsolutePath();
        MMKV kv = instances.get(path);
        if (kv == null) {
            kv = new MMKV(file);
            instances.put(path, kv);
        }
        return kv;
    }

    public synchronized Change putString(String key, String value) {
        if (value == null) {
            values.remove(key);
        } else {
            values.setProperty(key, "s" + value);
        }
        return new Change();
    }

    public synchronized Change putBoolean(String key, boolean value) {
        values.setProperty(key, "b" + value);
        return new Change();
    }

    public synchronized Change putInt(String key, int value) {
        values.setProperty(key, "i" + value);
        return new Change();
    }

    public synchronized Change putLong(String key, long value) {
        values.setProperty(key, "l" + value);
        return new Change();
    }

    public synchronized String getString(String key, String defValue) {
        String v = get(key, 's');
        return v != null ? v : defValue;
    }

    public synchronized boolean getBoolean(String key, boolean defValue) {
        String v = get(key, 'b');
        return v != null ? Boolean.parseBoolean(v) : defValue;
    }

    public synchronized int getInt(String key, int defValue) {
        String v = get(key, 'i');
        return v != null ? Integer.parseInt(v) : defValue;
    }

    public synchronized long getLong(String key, long defValue) {
        String v = get(key, 'l');
        return v != null ? Long.parseLong(v) : defValue;
    }

    public synchronized Change remove(String key) {
        values.remove(key);
        return new Change();
    }

    public synchronized void clearAll() {
        values.clear();
        save();
    }

    /** The stored text without its type letter, or null when absent or of another type. */
    private String get(String key, char type) {
        String v = values.getProperty(key);
        return v != null && !v.isEmpty() && v.charAt(0) == type ? v.substring(1) : null;
    }

    /** Writes to a temporary file and renames it over the old one. */
    private synchronized boolean save() {
        File tmp = new File(file.getPath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            try (OutputStream out = new FileOutputStream(tmp)) {
                values.store(out, null);
            }
            return tmp.renameTo(file);
        } catch (IOException e) {
            Log.e(TAG, "cannot write " + file, e);
            return false;
        }
    }
}
