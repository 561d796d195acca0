/*
 * CommonData's storage as MyApplication sets it up: hashed keys, values read back by a new instance,
 * KVImpl's fallback from MMKV to earlier plain SharedPreferences copies, and the getAb / getMobinfo reports.
 */
package com.my.common.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;

import com.my.AppTest;
import com.my.sdk.ad.AdType;
import com.tencent.mmkv.MMKV;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CommonDataTest extends AppTest {

    /**
     * The plain SharedPreferences file KVImpl falls back to. The tests write into it directly to
     * act as copies left from before MMKV.
     */
    private static SharedPreferences sp() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("my_app_data_s_1", Context.MODE_PRIVATE);
    }

    @Test
    public void valuesLiveUnderMd5KeysAndOutliveTheInstance() throws Exception {
        CommonData data = CommonData.getInstance();
        data.setUserAgreement(true);
        data.setUserId("u42");
        data.addAdCount(AdType.REWARDED_VIDEO);
        // Two increments, so the count read back after the reset must be 2.
        data.addAdCount(AdType.REWARDED_VIDEO);
        // MD5("user_agreement") as lower-case hex, kept in MMKV alone: no plain copy in SharedPreferences.
        String root = RuntimeEnvironment.getApplication().getCacheDir().getPath() + "/my_cache";
        // The MMKV store is opened with the same id, mode, key and root to read the raw value.
        // Finding it under the hashed key shows the plain key name is not used.
        assertTrue(MMKV.mmkvWithID("my_sdk_common_data_s", MMKV.MULTI_PROCESS_MODE, "my_sdk_s", root)
                .getBoolean("8e90dfba93ec5aabb34eb9a75f927f7f", false));
        assertTrue(sp().getAll().isEmpty());

        // Clearing the singleton through reflection, then calling setContext, makes the values
        // below come from storage, not from the old object's fields.
        setStatic(CommonData.class, "instance", null);
        CommonData again = CommonData.getInstance();
        again.setContext(RuntimeEnvironment.getApplication());
        assertTrue(again.isUserAgreement());
        assertEquals("u42", again.getUserId());
        assertEquals(2, again.getAdCount(AdType.REWARDED_VIDEO));
    }

    @Test
    public void kvImplFallsBackToSharedPreferencesAndClearsBoth() {
        KVImpl kv = new KVImpl();
        sp().edit().putString("s", "v").putInt("i", 5).putBoolean("b", true).putLong("l", 7L).commit();
        // MMKV holds none of these keys yet, so each read falls through to the SharedPreferences
        // copy.
        assertEquals("v", kv.getString("s", null));
        assertEquals(5, kv.getInt("i", 0));
        assertTrue(kv.getBoolean("b", false));
        assertEquals(7L, kv.getLong("l", 0L));
        // A write drops the plain copy of its key.
        kv.putString("s", "w");
        assertEquals("w", kv.getString("s", null));
        assertFalse(sp().contains("s"));

        // MMKV holding the default counts as absent.
        kv.putInt("n", 0);
        kv.putBoolean("f", false);
        sp().edit().putInt("n", 3).putBoolean("f", true).commit();
        assertEquals(3, kv.getInt("n", 0));
        assertTrue(kv.getBoolean("f", false));

        kv.putString("r", "x");
        // remove must clear the key in both stores.
        kv.remove("r");
        assertNull(kv.getString("r", null));
        assertFalse(sp().contains("r"));

        kv.putLong("c", 9L);
        // clearAll empties MMKV and the plain file. "s", written through kv earlier, is gone too.
        kv.clearAll();
        assertEquals(0L, kv.getLong("c", 0L));
        assertNull(kv.getString("s", null));
        assertTrue(sp().getAll().isEmpty());
    }

    @Test
    public void abAndMobinfoReportAppAndDevice() throws Exception {
        CommonData data = CommonData.getInstance();
        data.setUserId("u42");
        data.setUmengOaid("oaid-1");
        String pkg = RuntimeEnvironment.getApplication().getPackageName();

        String ab = data.getAb();
        List<String> groups = new ArrayList<>();
        // Each match is one " | [...]" group. Because the joined matches must equal the whole
        // string, getAb returns exactly four such groups with nothing before, between or after
        // them.
        Matcher m = Pattern.compile(" \\| \\[([^\\]]*)\\]").matcher(ab);
        StringBuilder seen = new StringBuilder();
        while (m.find()) {
            groups.add(m.group(1));
            seen.append(m.group());
        }
        assertEquals(ab, seen.toString());
        assertEquals(4, groups.size());
        // The first group describes the app: the package name first, and the channel "main"
        // inside.
        assertTrue(groups.get(0), groups.get(0).startsWith(pkg + ","));
        assertTrue(groups.get(0), groups.get(0).contains(",main,"));
        String report = data.getProtectorReport();
        // The protector report is four 0/1 flags joined by colons, such as "0:1:0:0".
        assertTrue(report, report.matches("[01]:[01]:[01]:[01]"));
        // The second group describes the device: brand and model first, with the protector report
        // inside.
        assertTrue(groups.get(1), groups.get(1).startsWith(Build.BRAND + "," + Build.MODEL + ","));
        assertTrue(groups.get(1), groups.get(1).contains("," + report + ","));

        JSONObject mob = new JSONObject(data.getMobinfo());
        assertEquals("main", mob.getString("channel"));
        assertEquals(pkg, mob.getString("package_name"));
        assertEquals("oaid-1", mob.getString("oaid"));
        assertEquals("u42", mob.getString("phoneid"));
        // The mobinfo report is the protector report with ":-1:-1" appended, for example
        // "0:1:0:0:-1:-1".
        assertEquals(report + ":-1:-1", mob.getString("report"));
    }
}
