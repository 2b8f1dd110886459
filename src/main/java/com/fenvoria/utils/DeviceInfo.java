/*
 * Gathers and caches device identifiers and hardware details in one shared instance, which other
 * code reads through getters. initBaseData fills in the model, OS name, SDK level and screen
 * metrics. initDeviceInfo stores the context in a static field and loads a saved or newly hashed
 * device id; only while the static permission flag is true does it also read telephony ids, Wi-Fi
 * MAC, CPU and memory figures. The probe helpers read /proc files, system services and a system
 * property, and fall back to empty or placeholder text on failure. getDeviceSn picks the first
 * non-empty value among IMEI, oaid and Android ID.
 */
package com.fenvoria.utils;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

import com.fenvoria.exception.CrashUtils;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * @Description：设备信息类
 */
@SuppressLint("MissingPermission")
public final class DeviceInfo {
    private static DeviceInfo instance;
    /**
     * Set by initDeviceInfo and read by probeWifiMac, which takes no context argument. It stays
     * null until initDeviceInfo has run.
     */
    private static Context context;
    /**
     * When false, initDeviceInfo only loads a previously saved device id and skips all probing.
     * probeDeviceId also leaves IMEI and subscriber id out of its seed when this is false.
     */
    public static boolean permission = true;//权限
    // 取得及生成，在每次初始化时取得的设备相关信息

    /**
     * oaid设备匿名标识
     */
    public String oaid = "";
    /**
     * 设备ID
     */
    private String deviceId = "";
    /**
     * 设备型号
     */
    private String model = "";
    /**
     * 设备操作系统名称
     */
    private String osName = "";
    /**
     * 设备操作系统版本
     */
    private String osVersion = "";
    /**
     * 设备语言
     */
    private String osLanguage = "";
    /**
     * 设备所在国家。提供ISO 3166 1国家代码形式
     */
    private String countryCode = "";
    /**
     * IMEI
     */
    private String imei = "";
    /**
     * IMSI
     */
    private String imsi = "";
    /**
     * SIM卡序列号(SIM ID)
     */
    private String simSn = "";
    /**
     * WIFI Mac地址
     */
    private String wifiMac = "";
    /**
     * CPU型号
     */
    private String cpuType = "";
    /**
     * 设备物理总内存。单位为M
     */
    private String totalMem = "";
    /**
     * 设备当前可用内存。单位为M
     */
    private String availMem = "";
    /**
     * 是否为移动网络
     */
    private boolean isMobile;
    /**
     * 设备Android ID
     */
    private String androidId = "";
    /**
     * 手机号码
     */
    private String mobileNo = "";

    // 取得及生成完毕
    /**
     * 屏幕宽度
     */
    private int screenWidth;
    /**
     * 屏幕高度
     */
    private int screenHeight;
    /**
     * 屏幕dpi信息。
     */
    private float dpi;
    /**
     * 是否为root状态
     */
    private boolean isRoot;

    /**
     * 取得唯一实例
     */
    public static DeviceInfo getInstance() {
        if (instance == null) {
            instance = new DeviceInfo();
        }
        return instance;
    }

    /**
     * 初始化信息
     *
     * @param ctx 上下文
     */
    public void initDeviceInfo(Context ctx) {
        // Kept static so that probeWifiMac can reach the Wi-Fi service; the rest of this method
        // uses ctx directly.
        context = ctx;

        // A generated id is persisted under key device_id in this private preferences file, so it
        // is hashed once and reused on later runs.
        SharedPreferences com_ky = ctx.getSharedPreferences("com_ky", Context.MODE_PRIVATE);
        // Read before the permission check, so a saved id is restored even when permission is
        // false; otherwise deviceId stays empty.
        deviceId = com_ky.getString("device_id", "");
        if (permission) {
            TelephonyManager telephonyManager = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
            //初始化设备号
            if (TextUtils.isEmpty(deviceId)) {
                // Computed only when nothing was saved. probeDeviceId returns null if MD5 is
                // unavailable, and that value is what gets stored.
                deviceId = probeDeviceId(ctx);
                SharedPreferences.Editor edit = com_ky.edit();
                edit.putString("device_id", deviceId);
                // apply writes to disk asynchronously, but the in-memory deviceId is already set,
                // so getters see it at once.
                edit.apply();
            }
            // These calls can throw without the phone-state permission, and the empty catch
            // swallows the error. Because they run in order, a failure at getDeviceId also skips
            // IMSI and SIM serial, leaving them at their previous values (empty at first).
            try {
                androidId = Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
                imei = telephonyManager.getDeviceId();
                imsi = telephonyManager.getSubscriberId();
                simSn = telephonyManager.getSimSerialNumber();
            } catch (Exception e) {

            }
            // This is a separate try block, so a failure in the reads above does not stop these.
            // Within this block, though, any exception skips every later step; for example, an
            // exception in probeTotalMem leaves availMem, isMobile and mobileNo unset.
            try {
                this.osLanguage = Locale.getDefault().getLanguage();
                this.countryCode = telephonyManager.getSimCountryIso();
                this.wifiMac = probeWifiMac();
                this.cpuType = probeCpuType();
                this.totalMem = probeTotalMem();
                this.availMem = probeAvailMem(ctx);
                // True only when the SIM reports SIM_STATE_READY; the active network type is not
                // checked.
                this.isMobile = telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY;
                this.mobileNo = telephonyManager.getLine1Number();

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }


    /**
     * 初始化基本信息
     *
     * @param ctx 上下文
     */
    public void initBaseData(Context ctx) {
        //初始化设备是否ROOT
        isRoot = false;
        //初始化设备型号
        setModel(Build.MODEL);
        //初始化设备平台信息
        String platform = "Android";
        setOsName(platform);
        //初始化设备操作系统版本
        String version = String.valueOf(Build.VERSION.SDK_INT);
        // Stores the API level number as text, for example "30", not the release name.
        setOsVersion(version);
        //初始化设备屏幕信息。需要Activity的上下文。
        WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
        Display defaultDisplay = wm.getDefaultDisplay();
        DisplayMetrics dm = new DisplayMetrics();
        defaultDisplay.getMetrics(dm);
        setScreenWidth(dm.widthPixels);
        setScreenHeight(dm.heightPixels);
        // dpi holds DisplayMetrics.density, the scale factor such as 2.0 or 3.0, not densityDpi
        // such as 320.
        setDpi(dm.density);
    }

    /**
     * 探测设备号
     *
     * @param context 上下文
     * @return 设备号
     */
    private static String probeDeviceId(Context context) {
        // Builds the id by concatenating Build fields, telephony ids, Android ID and the serial
        // property. It hashes the result with MD5 and renders the 16-byte digest as 32 uppercase
        // hex characters.
        MessageDigest digest;
        try {
            digest = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            // initDeviceInfo persists this null as the device id.
            return null;
        }
        //手机的序列号。手机output mode时，使用unknown
        String serialno;
        // These build fields are identical across devices of one model and build; the identifiers
        // appended below make the seed differ per device.
        String seed = Build.BOARD + Build.BRAND + Build.CPU_ABI + Build.DEVICE + Build.DISPLAY + Build.ID + Build.MANUFACTURER;
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String simId = null;
        String subId = null;
        String deviceId = null;
        String androidId = null;
        try {
            // SIM serial is read regardless of the permission flag. Each lookup has its own try
            // block, so one failure does not drop the others.
            simId = manager.getSimSerialNumber();
        } catch (Exception e) {

        }
        try {
            if (permission) {
                deviceId = manager.getDeviceId();
                subId = manager.getSubscriberId();
            }
        } catch (Exception e) {

        }
        try {
            androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {

        }
        try {
            // SystemProperties is reached by reflection. Its static get(key, default) ignores the
            // receiver argument and returns Build.UNKNOWN when the property is unset.
            final String SYS_SERIAL_KEY = "ro.serialno";
            Class<?> clazz = Class.forName("android.os.SystemProperties");
            Method method = clazz.getMethod("get", String.class, String.class);
            serialno = (String) method.invoke(clazz, SYS_SERIAL_KEY, Build.UNKNOWN);
        } catch (Exception e) {
            serialno = null;
        }
        //各个字段，如果为空，替换为固定字符串。
        seed += (TextUtils.isEmpty(deviceId) ? "null" : deviceId);
        seed += (TextUtils.isEmpty(simId) ? "null" : simId);
        seed += (TextUtils.isEmpty(subId) ? "null" : subId);
        seed += (TextUtils.isEmpty(androidId) ? "null" : androidId);
        seed += (TextUtils.isEmpty(serialno) ? "null" : serialno);
        //转码
        digest.update(seed.getBytes(), 0, seed.length());
        byte[] data = digest.digest();
        String strBuf = new String();
        for (byte aData : data) {
            // Masking maps each signed byte to 0..255, and values up to 0xF get a leading zero, so
            // every byte yields exactly two digits. For example, 0x0A becomes "0a" and -1 becomes
            // "ff".
            int byt = aData & 0xFF;
            if (byt <= 0xF) {
                strBuf += "0";
            }
            strBuf += java.lang.Integer.toHexString(byt);
        }
        // A fixed locale keeps the uppercase result independent of the device language.
        return strBuf.toUpperCase(Locale.ENGLISH);
    }

    /**
     * 探测WIFI MAC。
     *
     * @return WIFI MAC。
     */
    private static String probeWifiMac() {

        try {
            // Any exception, including a null static context or a null connection info, is logged
            // and yields "".
            WifiManager wifiMgr = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (null != wifiMgr) {
                WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
                // A null or empty MAC becomes "", so this probe never returns null.
                return TextUtils.isEmpty(wifiInfo.getMacAddress()) ? "" : wifiInfo.getMacAddress();
            }
        } catch (Exception e) {
            CrashUtils.printThrowableInfo(e);
        }
        return "";
    }

    /**
     * 探测CPU信息
     *
     * @return CPU信息。
     */
    private static String probeCpuType() {
        String cpuType = "";
        try {
            // Uses only the first line of /proc/cpuinfo, drops its first two whitespace-separated
            // tokens and joins the rest with single spaces. For example, "Processor : AArch64
            // Processor rev 4" splits into [Processor, :, AArch64, Processor, rev, 4] and yields
            // "AArch64 Processor rev 4".
            FileReader fileReader = new FileReader("/proc/cpuinfo");
            BufferedReader bufferReader = new BufferedReader(fileReader, 8192);
            String line = bufferReader.readLine();
            String[] lineArray = line.split("\\s+");
            for (int i = 2; i < lineArray.length; i++) {
                cpuType = cpuType + lineArray[i];
                if (i < lineArray.length - 1) {
                    cpuType += " ";
                }
            }
            bufferReader.close();
        } catch (IOException ex) {

        }
        return cpuType;
    }

    /**
     * 获取设备物理总内存。单位为M
     *
     * @return 设备物理总内存。单位为M
     */
    private static String probeTotalMem() {

        String memInfo = null;
        BufferedReader br = null;
        try {
            // Only the first line of /proc/meminfo is read, which is the MemTotal entry in kB; the
            // buffer size of 8 affects only read chunking.
            br = new BufferedReader(new FileReader("/proc/meminfo"), 8);
            String lineStr = br.readLine();
            if (lineStr != null) {
                memInfo = lineStr;
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Takes the text between the first ':' and the first 'k' and trims it, so "MemTotal:
        // 3809408 kB" gives "3809408".
        String sMem = memInfo.substring(memInfo.indexOf(':') + 1, memInfo.indexOf('k')).trim();

        // Integer division converts kB to MB, rounding down: 3809408 / 1024 = 3720.
        long mem = Integer.parseInt(sMem) / 1024;
        return String.valueOf(mem);
    }

    /**
     * 获取设备剩余可用内存。单位为M
     *
     * @return 设备剩余可用内存。单位为M
     */
    private static String probeAvailMem(Context context) {

        long availMen = 0;
        try {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
            activityManager.getMemoryInfo(memoryInfo);
            // availMem is in bytes, so dividing by 1024*1024 gives whole MB; for example,
            // 2147483648 becomes 2048. On any failure the result stays "0".
            availMen = memoryInfo.availMem / (1024 * 1024);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return String.valueOf(availMen);
    }

    public final String getDeviceId() {
        return deviceId;
    }

    /**
     * Setters are private, so outside code can only read these values. initBaseData goes through
     * them, while initDeviceInfo assigns fields directly.
     */
    private void setDeviceId(String value) {
        deviceId = value;
    }

    public final String getModel() {
        return model;
    }

    private void setModel(String value) {
        model = value;
    }

    public final String getOsName() {
        return osName;
    }

    private void setOsName(String value) {
        osName = value;
    }

    public final String getOsVersion() {
        return osVersion;
    }

    private void setOsVersion(String value) {
        osVersion = value;
    }

    public final String getOsLanguage() {
        return osLanguage;
    }

    private void setOsLanguage(String value) {
        osLanguage = value;
    }

    public final String getCountryCode() {
        return countryCode;
    }

    private void setCountryCode(String value) {
        countryCode = value;
    }

    public final String getImei() {
        return imei;
    }

    private void setImei(String value) {
        imei = value;
    }

    public final String getImsi() {
        return imsi;
    }

    private void setImsi(String value) {
        imsi = value;
    }

    private String getSimSn() {
        return simSn;
    }

    private void setSimSn(String value) {
        simSn = value;
    }

    public final String getWifiMac() {
        return wifiMac;
    }

    private void setWifiMac(String value) {
        wifiMac = value;
    }

    public final String getCpuType() {
        return cpuType;
    }

    private void setCpuType(String value) {
        cpuType = value;
    }

    public final String getTotalMem() {
        return totalMem;
    }

    private void setTotalMem(String value) {
        totalMem = value;
    }

    public final String getAvailMem() {
        return availMem;
    }

    private void setAvailMem(String value) {
        availMem = value;
    }

    /**
     * Reflects SIM readiness as read by initDeviceInfo; stays false until that runs with
     * permission true.
     */
    public final boolean getIsMobile() {
        return isMobile;
    }

    private void setIsMobile(boolean value) {
        isMobile = value;
    }

    private String getMobileNo() {
        return mobileNo;
    }

    private void setMobileNo(String value) {
        mobileNo = value;
    }

    public final int getScreenWidth() {
        return screenWidth;
    }

    private void setScreenWidth(int value) {
        screenWidth = value;
    }

    public final int getScreenHeight() {
        return screenHeight;
    }

    private void setScreenHeight(int value) {
        screenHeight = value;
    }

    public final float getDpi() {
        return dpi;
    }

    private void setDpi(float value) {
        dpi = value;
    }

    /**
     * Always false: initBaseData sets it to false, and nothing in this class sets it to true.
     */
    public final boolean getIsRoot() {
        return isRoot;
    }

    private void setIsRoot(boolean value) {
        isRoot = value;
    }

    /**
     * Empty until initDeviceInfo runs with permission true; Settings may also give null.
     */
    public String getAndroidId() {
        return androidId;
    }


    /**
     * 获取设备唯一标识符
     */
    public String getDeviceSn() {

        // Falls back in order: IMEI, then the public oaid field (which this class never assigns),
        // then Android ID, then the literal "nopermission". A null or empty value moves on to the
        // next choice, so the result is never null or empty.
        String sn = getImei();

        if (sn == null || sn.length() == 0) {
            sn = oaid;
        }

        if (sn == null || sn.length() == 0) {
            sn = androidId;
        }

        if (sn == null || sn.length() == 0) {
            sn = "nopermission";
        }


        return sn;
    }
}
