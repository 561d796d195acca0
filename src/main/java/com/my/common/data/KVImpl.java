/*
 * Key-value store that writes every value both to an encrypted multi-process MMKV instance and to
 * a private SharedPreferences file, and reads from MMKV first and falls back to SharedPreferences.
 * Its constructor takes the context from CommonData, so CommonData.setContext has to run first.
 */
package com.my.common.data;

import android.content.Context;
import android.content.SharedPreferences;

import com.tencent.mmkv.MMKV;

public class KVImpl implements IKV {

    private MMKV mmkv;
    private SharedPreferences sp;
    private SharedPreferences.Editor spEdit;

    public KVImpl() {
        // MMKV has to be initialized with its root directory before any instance is opened; the
        // same cache subdirectory is used again below.
        MMKV.initialize(CommonData.getInstance().getContext(), CommonData.getInstance().getContext().getCacheDir().getPath() + "/my_cache");

        mmkv = MMKV.mmkvWithID("my_sdk_common_data_s", MMKV.MULTI_PROCESS_MODE,
                "my_sdk_s", CommonData.getInstance().getContext().getCacheDir().getPath() + "/my_cache");

        sp = CommonData.getInstance().getContext().getSharedPreferences("my_app_data_s_1",
                Context.MODE_PRIVATE);
        // A single editor is kept and reused for every write.
        spEdit = sp.edit();
    }

    @Override
    public void putString(String key, String value) {
        // The same value goes to both stores, so a read keeps working even when only one of them
        // still holds the key.
        mmkv.putString(key, value).apply();
        spEdit.putString(key, value).apply();
    }

    @Override
    public String getString(String key, String defValue) {
        // For strings only a null from MMKV counts as absent and triggers the fallback.
        String value = mmkv.getString(key, null);
        if (value == null) {
            value = sp.getString(key, defValue);
        }
        return value;
    }

    @Override
    public void putBoolean(String key, Boolean value) {
        mmkv.putBoolean(key, value).apply();
        spEdit.putBoolean(key, value).apply();
    }

    @Override
    public boolean getBoolean(String key, boolean value) {
        boolean result = mmkv.getBoolean(key, value);
        // A stored value equal to the default cannot be told apart from a missing key here, so in
        // both cases SharedPreferences decides the result; the same rule applies to ints and
        // longs.
        if (result == value) {
            result = sp.getBoolean(key, value);
        }
        return result;
    }

    @Override
    public void putInt(String key, int value) {
        mmkv.putInt(key, value).apply();
        spEdit.putInt(key, value).apply();
    }

    @Override
    public int getInt(String key, int value) {
        int result = mmkv.getInt(key, value);
        if (result == value) {
            result = sp.getInt(key, value);
        }
        return result;
    }

    @Override
    public void putLong(String key, long value) {
        mmkv.putLong(key, value).apply();
        spEdit.putLong(key, value).apply();
    }

    @Override
    public long getLong(String key, long defValue) {
        long result = mmkv.getLong(key, defValue);
        if (result == defValue) {
            result = sp.getLong(key, defValue);
        }
        return result;
    }

    @Override
    public void remove(String key) {
        // Uses commit rather than apply, so the removal is finished on return.
        mmkv.remove(key).commit();
        spEdit.remove(key).commit();
    }

    @Override
    public void clearAll() {
        mmkv.clearAll();
        spEdit.clear().commit();
    }
}
