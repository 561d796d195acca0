/*
 * Key-value store that writes every value to an encrypted multi-process MMKV instance only, and
 * reads from MMKV first and falls back to a private SharedPreferences file, where earlier versions
 * kept a plain copy; each write removes that copy of its key.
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
        // The value goes to the encrypted store alone; a plain copy left in SharedPreferences is
        // dropped, so it can neither leak nor be read back in place of the new value.
        mmkv.putString(key, value).apply();
        spEdit.remove(key).apply();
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
        spEdit.remove(key).apply();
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
        spEdit.remove(key).apply();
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
        spEdit.remove(key).apply();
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
