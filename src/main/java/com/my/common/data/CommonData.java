/*
 * Holds app-wide settings, identifiers and device checks in one process-wide instance, backed by
 * the persistent key-value store that setContext creates. Most getters read straight from that
 * store, while a few (OS, user id, register time, Android ID, MAC) keep the first non-null result
 * in a field so later calls skip the lookup. Some keys pass through getKey's MD5 hash and others
 * are stored as plain text, so both forms have to stay the same for existing saved values to be
 * found again. getAb and getMobinfo collect many of these values into one string or JSON report.
 */
package com.my.common.data;

import android.Manifest;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.my.app.utils.AppConfigUtils;
import com.my.common.utils.ApkUtils;
import com.my.common.utils.DateUtils;
import com.my.common.utils.MacUtils;
import com.my.common.utils.Md5Utils;
import com.my.common.utils.NetworkUtils;
import com.my.common.utils.OSUtils;
import com.my.common.utils.RootUtils;
import com.my.common.utils.SystemUtils;
import com.my.common.utils.VirtualApkCheckUtil;
import com.my.sdk.ad.AdType;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.UUID;

import org.json.JSONObject;

/**
 * 公共数据
 */
public class CommonData {
    /**
     * Supplied through setContext; the store constructor and the report builders read it back
     * through getInstance().getContext().
     */
    private Context context;
    private String aliDeviceToken, mac, userId, registerTime,
            androidId, deviceId, os;
    private String umengOaid;

    /**
     * Null until setContext runs; every stored getter and setter dereferences it, so calling them
     * before then throws.
     */
    private IKV mmkv;
    private String bdeviceID = "YOUR_BDEVICE_ID";
    private String installID = "YOUR_INSTALL_ID";
    /**
     * Starts empty and no shown method assigns it, so it is reported as "".
     */
    private String tdid = "";

    public String shuzilmId;

    /**
     * volatile so that other threads see the assigned reference as soon as it is written.
     */
    private static volatile CommonData instance;
    private String reyunDeviceId="";

    public static CommonData getInstance() {
        if (instance == null) {
            synchronized (CommonData.class) {
                if (instance == null) {
                    instance = new CommonData();
                }
            }
        }
        return instance;
    }

    /**
     * The field has to be set before initKV, because the store constructor reads the context back
     * from this same instance.
     */
    public void setContext(Context context) {
        this.context = context;
        initKV();
    }

    /**
     * 简单实现key-value存储
     */
    public void initKV() {
        mmkv = new KVImpl();
    }

    public Context getContext() {
        return context;
    }

    /**
     * Hashing means the user agreement flag, OAID, user id, register time, device UUID and
     * last-shown ad times live under MD5 keys; an unhashed key with the same text is a different
     * entry.
     */
    private String getKey(String key) {
        return Md5Utils.md5(key);
    }

    public boolean isUserAgreement() {
        return mmkv.getBoolean(getKey("user_agreement"), false);
    }

    public void setUserAgreement(boolean agree) {
        mmkv.putBoolean(getKey("user_agreement"), agree);
    }

    public String getOs() {
        // A null result is not cached, so the lookup runs again on each call until it returns a
        // value.
        if (os == null) {
            os = OSUtils.getOS();
        }
        return os;
    }

    public String getUmengOaid() {
        if (umengOaid != null) {
            return umengOaid;
        }
        // A stored null, or a missing entry, leaves the field null and the store is read again on
        // the next call.
        umengOaid = mmkv.getString(getKey("umeng_oaid"), null);
        return umengOaid;
    }

    public void setUmengOaid(String oaid) {
        // Writes to both the field and the store, so the cached value and the persisted value stay
        // equal.
        this.umengOaid = oaid;
        mmkv.putString(getKey("umeng_oaid"), oaid);
    }

    public String getUUIDdeviceId() {
        return mmkv.getString(getKey("uuid_device_id"), null);
    }

    public void setUUIDdeviceId(String deviceId) {
        mmkv.putString(getKey("uuid_device_id"), deviceId);
    }

    /**
     * One entry per ad type, keyed by its value, e.g. "latest_show_ad_" plus the value before
     * hashing; 0 means that type has no recorded show time.
     */
    public long getAdLatestShowTimeMillis(AdType type) {
        return mmkv.getLong(getKey("latest_show_ad_" + type.getValue()), 0);
    }

    public void setAdLatestShowTimeMillis(AdType type, long adLatestShowTimeMillis) {
        mmkv.putLong(getKey("latest_show_ad_" + type.getValue()), adLatestShowTimeMillis);
    }

    public String getAndroidId() {
        if (androidId != null) {
            return androidId;
        }
        // Cached only once non-null; a null from the lookup is retried on the next call.
        androidId = SystemUtils.getInstance().getAndroidId();
        return androidId;
    }


    public void setDeviceId(String deviceId) {

    }

    /**
     * Uses the key as given with no hashing, so callers must pass the exact stored key.
     */
    public void setData(String key, String value) {
        mmkv.putString(key, value);
    }

    public String getData(String key) {
        return mmkv.getString(key, null);
    }

    public void setEnabledSignin(boolean signin) {

    }

    public void setEnabledWeChatLogin(boolean enabledWeChatLogin) {

    }

    public Object getMac() {
        if (mac != null) {
            return mac;
        }
        // Returned as Object although the cached field is a String.
        mac = MacUtils.getMacAddress(getInstance().getContext());
        return mac;
    }

    public void setWeChatAppid(String appid) {
        // Stored unhashed, so it must match the literal key read by getWeChatAppId.
        mmkv.putString("wechat_app_id", appid);
    }

    public String getAliDeviceToken() {
        return aliDeviceToken;
    }

    public void setAdEnabled(AdType type, boolean adEnabled) {

    }

    public boolean getAdEnabled(AdType type) {
        return true;
    }

    public void setAdPreloadingEnabled(AdType type, boolean adPreloadingEnabled) {

    }

    public boolean getAdPreloadingEnabled(AdType type) {
        return true;
    }

    public void setAdPreloadingIntervals(AdType type, int intervals) {

    }

    public int getAdPreloadingIntervals(AdType type) {
        return 10000;
    }

    public String getBdeviceID() {
        return bdeviceID;
    }

    public void setBdeviceID(String bdeviceID) {
        this.bdeviceID = bdeviceID;
    }

    public void setInstallID(String installID) {
        this.installID = installID;
    }

    public String getInstallID() {
        return installID;
    }

    public void setAliDeviceToken(String aliDeviceToken) {
        this.aliDeviceToken = aliDeviceToken;
    }

    public String getWeChatOpenId() {
        return null;
    }

    /**
     * The field is public as well, so it can also be written without this setter.
     */
    public void setShuzilmId(String shuzilmid) {
        this.shuzilmId = shuzilmid;
    }

    public String getShuzilmId() {
        return shuzilmId;
    }

    public void setMarketStores(List<String> marketStores) {

    }

    public void setReViewAdUnits(AdType type, List<String> adUnitIds) {

    }

    public void setReleaseAdUnits(AdType type, List<String> adUnitIds) {

    }

    public String getUserId() {
        if (userId != null) {
            return userId;
        }
        userId = mmkv.getString(getKey("user_id"), null);
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
        mmkv.putString(getKey("user_id"), userId);
    }

    public void setRegisterTime(String registerTime) {
        this.registerTime = registerTime;
        mmkv.putString(getKey("register_time"), registerTime);
    }

    public String getRegisterTime() {
        if (registerTime != null) {
            return registerTime;
        }
        // The field is null at this point, so the default passed in is null and a missing entry
        // still gives null.
        registerTime = mmkv.getString(getKey("register_time"), registerTime);
        return registerTime;
    }

    public void setEnabledBack(String backTxt, boolean enabled) {

    }

    /**
     * nextInt(1000) gives 0 to 999 and never the -1 sentinel, so after the first call the stored
     * number stays the same for as long as the store keeps it.
     */
    public int GetRandomId() {
        int id = mmkv.getInt("randomid", -1);
        if (id == -1) {
            Random rand = new Random();
            int MAX = 1000;
            id = rand.nextInt(MAX);
            mmkv.putInt("randomid", id);
        }

        return id;
    }

    /**
     * 获取反破解
     */
    public String getAntiFraud() {
        // Each value is -1 when absent, so a store with neither entry gives "-1:-1".
        int tdcode = mmkv.getInt("tdcode", -1);
        int pmcode = mmkv.getInt("pmcode", -1);
        return tdcode + ":" + pmcode;
    }

    public String getTdid() {
        return tdid;
    }


    public String getUdid() {
        // Created once and persisted, so the value is random per install but stable after that.
        String uid = mmkv.getString("udid", null);
        if (uid == null) {
            // Two random UUIDs joined by "-00-" give a 76-character string: 36 + 4 + 36.
            uid = UUID.randomUUID().toString() + "-00-" + UUID.randomUUID().toString();
            mmkv.putString("udid", uid);
        }
        return uid;
    }

    public String getReyunDeviceId() {
        return reyunDeviceId;
    }

    /**
     * Builds four bracketed groups, each preceded by " | ": app info (package, version code,
     * "sv=2", channel, random id, activation time), device info (brand, model, SDK level, check
     * report, the two stored codes), identifiers, and a promotion part that is always empty. Any
     * exception thrown during the build turns the whole result into "".
     */
    public String getAb() {
        try {
            StringBuilder ab = new StringBuilder();
            ab.append(" | ");
            ab.append("[");
            // Needs setContext to have run first; a null context throws here and the method
            // returns "".
            ab.append(getInstance().getContext().getPackageName()).append(",");
            ab.append(ApkUtils.getInstance().getVersionCode()).append(",");
            ab.append("sv=2,");
            ab.append(getChannelId()).append(",");
            ab.append("r=").append(GetRandomId()).append(",");
            ab.append("t=").append(getActiveTTL());
            ab.append("]");
            ab.append(" | ");
            ab.append("[");
            ab.append(SystemUtils.getInstance().getBrand()).append(",");
            ab.append(SystemUtils.getInstance().getModel()).append(",");
            ab.append(Build.VERSION.SDK_INT).append(",");
            ab.append(getProtectorReport()).append(",");
            ab.append(getAntiFraud());
            ab.append("]");
            ab.append(" | ");
            ab.append("[");
            ab.append(SystemUtils.getInstance().getAndroidId()).append(",");
            ab.append(SystemUtils.getInstance().getMac()).append(",");
            ab.append(SystemUtils.getInstance().getImei()).append(",");
            ab.append(getUmengOaid()).append(",");
            ab.append(getUdid()).append(",");
            ab.append(getTdid()).append(",");
            ab.append(getReyunDeviceId());
            ab.append("]");
            ab.append(" | ");
            ab.append("[");
            ab.append(getMVTPromotionInfo());
            ab.append("]");
            return ab.toString();
        } catch (Exception e) {
            return "";
        }
    }

    private String getMVTPromotionInfo() {
        return "";
    }

    /**
     * 记录激活时间
     */
    public String getActiveTTL() {
        // An empty default lets TextUtils.isEmpty catch both a missing entry and an empty stored
        // string.
        String activeTime = mmkv.getString("active_ttl", "");

        if (TextUtils.isEmpty(activeTime)) {
            // Only the first call records the time, as a two-digit-year local timestamp; later
            // calls return the stored string unchanged.
            activeTime = new SimpleDateFormat("yy-MM-dd HH:mm:ss").format(new Date());
            mmkv.putString("active_ttl", activeTime);
        }

        return activeTime;
    }

    /**
     * The order of this array sets the order of the digits in getPermissionState.
     */
    public static final String[] PERMISSIONS_NEED = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE};

    /**
     * 获取检测数据
     */
    public String getProtectorReport() {
        // Produces four 0/1 flags joined by ':' in the order root, Xposed, emulator, multi-open,
        // e.g. "0:0:1:0" when only the emulator check is true.
        String report;
        try {
            report = mmkv.getString("prinfo", null);
            if (report == null) {
                StringBuilder prInfo = new StringBuilder();
                prInfo.append(RootUtils.isSuEnable() ? 1 : 0).append(":");//ROOT
                prInfo.append(SystemUtils.getInstance().isXposedExistByThrow() ? 1 : 0).append(":");//Xp框架
                prInfo.append(SystemUtils.getInstance().isEmulator() ? 1 : 0).append(":");//模拟器
                prInfo.append(VirtualApkCheckUtil.getSingleInstance().checkByCreateLocalServerSocket() ? 1 : 0);//多开
                report = prInfo.toString();
                // Cached under "prinfo" after the first success, so the checks run once and later
                // changes on the device are not picked up.
                mmkv.putString("prinfo", report);
            }
        } catch (Exception e) {
            // "0" is returned but not stored, so the checks run again on the next call.
            report = "0";
        }

        return report;
    }

    /**
     * 获取权限开启状态
     */
    public String getPermissionState() {
        // Appends each permission's stored int in array order with a default of 0, so a store with
        // no entries gives "000"; a stored value with more than one digit would run into the next
        // one.
        StringBuffer pBuffer = new StringBuffer();
        try {
            for (String permission : PERMISSIONS_NEED) {
                pBuffer.append(mmkv.getInt(permission, 0));
            }
        } catch (Exception e) {
        }

        return pBuffer.toString();
    }

    public void onPermissionDenied(List<String> permissions) {
        if (permissions != null && !permissions.isEmpty()) {
            for (String permission : permissions) {
                // Records 0 for each denied permission under its plain permission string; a null
                // or empty list writes nothing.
                mmkv.putInt(permission, 0);
            }
        }

    }

    /**
     * Builds a JSON device report from the same sources as getAb; any exception is printed and
     * null is returned instead of a partial object.
     */
    public String getMobinfo() {
        try {
            JSONObject object = new JSONObject();
            object.put("is_root", RootUtils.isSuEnable());//是否root
            object.put("imei", SystemUtils.getInstance().getImei());//imei
            object.put("mac", SystemUtils.getInstance().getMac());//mac地址
            object.put("is_emulator", SystemUtils.getInstance().isEmulator());//是否模拟器
            object.put("channel", AppConfigUtils.getChannelId());//渠道号
            object.put("carrier", SystemUtils.getInstance().getOperatorName());//运营商
            object.put("net", NetworkUtils.getInstance().getNetWorkType());//网络类型
            object.put("android_ver", Build.VERSION.RELEASE);//安卓版本
            object.put("android_sdk", Build.VERSION.SDK_INT);//sdk版本
            object.put("brand", SystemUtils.getInstance().getBrand());//品牌
            object.put("model", SystemUtils.getInstance().getModel());//机型
            object.put("version_code", ApkUtils.getInstance().getVersionCode());//app 版本号
            object.put("version_name", ApkUtils.getInstance().getVersionName());//版本名
            object.put("package_name", getInstance().getContext().getPackageName());//包名
            object.put("os", "android");//操作系统
            object.put("android_id", SystemUtils.getInstance().getAndroidId());//android_id
            object.put("permission", getInstance().getPermissionState());
            object.put("oaid", getInstance().getUmengOaid());
            // nanoTime is a monotonic counter, not wall-clock time, so this value only differs
            // from call to call.
            object.put("timer", "" + System.nanoTime());
            object.put("phoneid", getInstance().getUserId());
            object.put("udid", "" + getInstance().getUdid());
            object.put("tdid", "" + getInstance().getTdid());
            // Joins the four check flags with the two stored codes, e.g. "0:0:0:0:-1:-1" when
            // nothing is detected and neither code is stored.
            object.put("report", getInstance().getProtectorReport() + ":" + getInstance().getAntiFraud());
            object.put("sdk_version", "2");
            return object.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public void setAdCompleteTimes(int i) {
        mmkv.putInt("ad_complete", i);
    }

    public void setAdComplete(boolean isAdComplete) {
        // getAdComplete clamps negative values to 0, so from 0 a false call stores -1, which then
        // reads back as 0 and the next true call stores 1.
        int times = getAdComplete();
        mmkv.putInt("ad_complete", isAdComplete ? (times + 1) : (times - 1));
    }

    public int getAdComplete() {
        int times = mmkv.getInt("ad_complete", 0);
        // Negative stored counts are reported as 0.
        return times > 0 ? times : 0;
    }

    public void clearAll() {
        // Also erases the hashed entries, the cached install id, the random id and the activation
        // time, so those are rebuilt on their next read; fields cached in memory keep their old
        // values.
        mmkv.clearAll();
    }

    public void setUserState(int state) {
        mmkv.putInt("UserState", state);
    }

    public int getUserState() {
        return mmkv.getInt("UserState", 0);
    }

    public boolean getFirstInitAppLog() {
        return this.mmkv.getBoolean("first_init_app_log", true);
    }

    public void setFirstInitAppLog(boolean flag) {
        mmkv.putBoolean("first_init_app_log", flag);
    }

    public void setChannelId(String channel) {
        mmkv.putString("channel_id", channel);
    }

    public String getChannelId() {
        // "main" is returned whenever no channel has been stored.
        return mmkv.getString("channel_id", "main");
    }

    public void setUmengMessageSecret(String umengMessageSecret) {
        mmkv.putString("umeng_message_secret", umengMessageSecret);
    }

    public String getUmengMessageSecret() {
        return mmkv.getString("umeng_message_secret", null);
    }

    public void setUmengAppKey(String umengAppKey) {
        mmkv.putString("umeng_app_key", umengAppKey);
    }

    public String getUmengAppKey() {
        return mmkv.getString("umeng_app_key", null);
    }

    public String getWeChatAppId() {
        return mmkv.getString("wechat_app_id", null);
    }

    public void setWeChatAppSecret(String weChatAppSecret) {
        mmkv.putString("wechat_secret", weChatAppSecret);
    }

    public String getWeChatSecret() {
        return mmkv.getString("wechat_secret", null);
    }

    public void setAdUnitId(AdType adType, String adUnitId) {
        mmkv.putString("_ad_unit_id_" + adType.getValue(), adUnitId);
    }

    public String getAdUnitId(AdType adType) {
        return mmkv.getString("_ad_unit_id_" + adType.getValue(), null);
    }

    public void setAdUnitId2(AdType adType, String adUnitId) {
        // The key is "_ad_unit_id_2" followed by the ad type value, so it is kept apart from the
        // getAdUnitId entry for the same type.
        mmkv.putString("_ad_unit_id_2" + adType.getValue(), adUnitId);
    }

    public String getAdUnitId2(AdType adType) {
        return mmkv.getString("_ad_unit_id_2" + adType.getValue(), null);
    }

    public void refreshOnLineTime() {
        // The key includes the current date, so each day starts a new counter at 0 and the entries
        // from earlier days stay in the store.
        String key = "TodayOnLineTimeSeconds" + DateUtils.yyyy_MM_dd.format(new Date());
        // Each call adds exactly one to today's count.
        mmkv.putInt(key, (getOnLineSeconds() + 1));
    }

    public int getOnLineSeconds() {
        String key = "TodayOnLineTimeSeconds" + DateUtils.yyyy_MM_dd.format(new Date());
        return mmkv.getInt(key, 0);
    }

    public int getOnLineMinutes() {
        // Integer division rounds down, e.g. 125 counts give 2.
        return getOnLineSeconds() / 60;
    }

    public void setPangleAppid(String pangleAppId) {
        mmkv.putString("pangle_app_id", pangleAppId);
    }

    public String getPangleAppId() {
        return mmkv.getString("pangle_app_id", null);
    }

    public String getAliyunAppKey() {
        return mmkv.getString("aliyun_appkey", null);
    }

    public void setAliyunAppKey(String aliyunAppKey) {
        mmkv.putString("aliyun_appkey", aliyunAppKey);
    }

    public void setSkipAdWarning(int i) {
        mmkv.putInt("SkipAdWarning", i);
    }

    public int getSkipAdWarning() {
        return mmkv.getInt("SkipAdWarning", 0);

    }

    public void setSkipAdTxt(String skipAdTxt) {
        mmkv.putString("SkipAdTxt", skipAdTxt);
    }

    public String getSkipAdTxt() {
        return mmkv.getString("SkipAdTxt", "");
    }

    public void setPrivacyPolicy(String privacyPolicy) {
        mmkv.putString("privacy_policy", privacyPolicy);
    }

    public String getPrivacyPolicy() {
        return mmkv.getString("privacy_policy", null);
    }

    public void setUserAgreement(String userAgreement) {
        mmkv.putString("__user_agreement", userAgreement);
    }

    public String getUserAgreement() {
        return mmkv.getString("__user_agreement", null);
    }

    public String getAppLogAppId() {
        return mmkv.getString("app_log_app_id", null);
    }

    public void setAppLogAppId(String appId) {
        mmkv.putString("app_log_app_id", appId);
    }

    public boolean isLog() {
        return mmkv.getBoolean("enabled_log", false);
    }

    public void setLog(boolean log) {
        mmkv.putBoolean("enabled_log", log);
    }

    public void setAppCode(String appCode) {
        mmkv.putString("app_code", appCode);
    }

    public String getAppCode() {
        return mmkv.getString("app_code", null);
    }

    public void setHasRealName(boolean hasRealName) {
        mmkv.putBoolean("hasRealName", hasRealName);
    }

    public boolean getHasRealName() {
        return mmkv.getBoolean("hasRealName", false);
    }

    public void setAdShowIntervals(AdType adType, int intervals) {

    }

    public int getAdShowIntervals(AdType adType) {
        return 1;
    }

    public boolean getAutoEnabledAd() {
        return mmkv.getBoolean("auto_enabled_ad", true);
    }

    public void setAutoEnabledAd(boolean autoEnabledAd) {
        mmkv.putBoolean("auto_enabled_ad", autoEnabledAd);
    }

    public void setEnabledMarket(Boolean enabledMarket) {

    }

    public void setControl(boolean control) {
        mmkv.putBoolean("control", control);
    }

    public boolean getControl() {
        return mmkv.getBoolean("control", false);
    }

    public void setEnabledUseReward2(boolean enabledUseReward2) {
        mmkv.putBoolean("enabled_use_reward2", enabledUseReward2);
    }

    public boolean getEnabledUseReward2() {
        return mmkv.getBoolean("enabled_use_reward2", false);
    }

    public String getGromoreAppId() {
        return mmkv.getString("gromore_app_id", null);
    }

    public void setGromoreAppId(String gromoreAppId) {
        mmkv.putString("gromore_app_id", gromoreAppId);
    }

    public void setUseReward2Number(int useReward2Number) {
        mmkv.putInt("use_reward2_number", useReward2Number);
    }

    public int getUseReward2Number() {
        return mmkv.getInt("use_reward2_number", 0);
    }

    public int getAdCount(AdType adType) {
        return mmkv.getInt("local_ad_count_" + adType.getValue(), 0);
    }

    public void addAdCount(AdType adType) {
        // A read-then-write with no lock, one increment per call.
        mmkv.putInt("local_ad_count_" + adType.getValue(), getAdCount(adType) + 1);
    }

    public String getPangLocalAdUnitId() {
        return mmkv.getString("pangle_splash_local_ad_unit_id", null);
    }

    public void setPangLocalAdUnitId(String adUnitId) {
        mmkv.putString("pangle_splash_local_ad_unit_id", adUnitId);
    }

    public void setTransferRule(String transferRule) {
        mmkv.putString("transfer_rule", transferRule);
    }

    public String getTransferRule() {
        return mmkv.getString("transfer_rule", null);
    }

    public void addAppMarkAd() {
        // Read-then-write increment of a single counter shared by all ad types.
        mmkv.putInt("app_mark_ad", getAppMarkAd() + 1);
    }

    public int getAppMarkAd() {
        return mmkv.getInt("app_mark_ad", 0);
    }

    public void setStoreReview(boolean flag) {

    }

    public void setMarketShowCardTimes(int showInterval) {

    }
}
