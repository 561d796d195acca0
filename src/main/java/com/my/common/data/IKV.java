/*
 * Key-value store contract behind CommonData; KVImpl implements it. Booleans are written boxed.
 */
package com.my.common.data;

public interface IKV {

    void putString(String key, String value);

    String getString(String key, String defValue);

    void putBoolean(String key, Boolean value);

    boolean getBoolean(String key, boolean value);

    void putInt(String key, int value);

    int getInt(String key, int value);

    void putLong(String key, long value);

    long getLong(String key, long defValue);

    void remove(String key);

    void clearAll();
}
