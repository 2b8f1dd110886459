/*
 * Holds the SDK's process-wide settings in one lazily created instance. init has ConfigFile load
 * channel.json into the config JSON object, then copies selected entries into typed fields, mostly
 * overwriting defaults only where a value is present. Other code reads the fields through getters,
 * and getConfigValue returns "" for absent keys, so init can call trim and equals on its results
 * without null checks. Until init runs, the getters return the field initialisers.
 */
package com.fenvoria.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppConfig {
    private final static String TAG = "KY_AppConfig";
    
    /**
     * Shared instance, created on the first getInstance call and reused by every later call.
     */
    private static AppConfig instance = null;

    private boolean isLandscape = false;
    private boolean isDebugMode = false; //调试模式
    private boolean isCheckVersion = false; //是否检查更新
    private boolean isServerClose = false;
    private int networkType = 0; //网络类型
    private int channelId = 0;
    private int kyAppid = 0;
    private int productVersionCode = 0;
    private String uidPrefix = "0";
    private String productCode = "";
    private String productKey = "";
    private String sdkVersion = "2.7.1";
    private String sdkAdapterVersion = "0.0.1"; //sdk适配器版本号
    private String channelSdkVersion = ""; //渠道sdk版本号
    /**
     * Kept only until init replaces it with a freshly generated session id.
     */
    private String sessionId = "1"; //打开游戏时生成的ID
    private String sdkServer = "";        // SDK服务器地址
    private String serverCloseMessage = "游戏还未正式开服，请关注游戏官网了解开服详情";

    /**
     * Raw string settings filled by ConfigFile through addConfigValue; public, so other code can
     * read or change entries directly.
     */
    public JSONObject config = new JSONObject();

    public static AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }

        return instance;
    }

    public void init(Context context) {
        // Must run first: every getConfigValue call below reads entries that this load copies into
        // config.
        ConfigFile.load(context);
        CalviFenLog.d("AppConfig.config", this.config.toString());

        // An empty or missing value keeps the field default of "" for both productCode and
        // productKey.
        String productCode = getConfigValue("productCode").trim();
        if (!TextUtils.isEmpty(productCode)) {
            this.setProductCode(productCode);
        }
        String productKey = getConfigValue("productKey").trim();
        if (!TextUtils.isEmpty(productKey)) {
            this.setProductKey(productKey);
        }

        // New id for each launch: the MD5 of the current milliseconds followed by a random integer
        // from 0 to 99999, e.g. time 1700 and random 42 hash the text "170042".
        this.setSessionId(CryptUtils.md5(System.currentTimeMillis() + "" + (int) (Math.random() * 100000)));

        try {
            // If the package cannot be found, the exception is printed and productVersionCode
            // keeps its default of 0.
            int versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
            this.setProductVersionCode(versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        String channelId = getConfigValue("channelId").trim();
        if (!TextUtils.isEmpty(channelId)) {
            // Integer.parseInt throws NumberFormatException on non-numeric text; nothing here
            // catches it, so init stops and the settings after this point keep their defaults.
            this.setChannelId(Integer.parseInt(channelId));
        }

        String kyAppid = getConfigValue("kyAppid").trim();
        if (!TextUtils.isEmpty(kyAppid)) {
            this.setKyAppid(Integer.parseInt(kyAppid));
        }

        String checkVersion = getConfigValue("checkVersion").trim();
        // Only the exact text "1" enables the check; "true", "0" or a missing key all give false.
        this.setCheckVersion(checkVersion.equals("1"));

        // The field is always overwritten: a missing key gives "", and a configured "0" is also
        // turned into "", so after init the default "0" never remains.
        String uidPrefix = getConfigValue("uidPrefix").trim();
        if (uidPrefix.equalsIgnoreCase("0")) {
            uidPrefix = "";
        }
        this.setUidPrefix(uidPrefix);

        String sdkServer = getConfigValue("sdkServer").trim();
        // Falls back to the built-in server address when the key is missing or blank.
        if (TextUtils.isEmpty(sdkServer)) {
            setSdkServer("http://api.sdk-server.example/");
        } else {
            setSdkServer(sdkServer);
        }
    }

    public void addConfigValue(String key, Object value) {
        try {
            // If put fails, the exception is only printed and the key stays removed.
            this.config.remove(key);
            this.config.put(key, value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getConfigValue(String key) {
        try {
            // A missing key is logged and gives "" rather than null, so callers can chain trim()
            // and equals().
            if (this.config.has(key)) {
                return this.config.getString(key);
            } else {
                CalviFenLog.d(TAG, key + "参数不存在");
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return "";
    }

    /**
     * 获取sdk-api服务器列表信息
     */
    public List<String> getApiServerList() {
        // Filled from the JSON array text stored under sdkApiServer, e.g. the value ["a","b"]
        // yields [a, b]; text that is not a JSON array is printed and adds nothing.
        List<String> serverList = new ArrayList<String>();

        if (this.config.has("sdkApiServer")) {
            try {
                JSONArray array = new JSONArray(this.config.getString("sdkApiServer"));

                for (int i = 0; i < array.length(); i++) {
                    serverList.add(array.getString(i));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String sdkApiServerDefault = "qaTsx97gXFVqXqmJs3wc0s9S+SFYgXgM121PmuOCUTc=";
        sdkApiServerDefault = CryptUtils.aesDecrypt(sdkApiServerDefault, ParamsUtils.getAesKey());
        // The built-in address is appended unless it is already listed, so the list always has at
        // least one entry and this call never adds a second copy.
        if (!serverList.contains("http://api.sdk-server.example")) {
            serverList.add("http://api.sdk-server.example");
        }

        return serverList;
    }

    public int getNetworkType() {
        return networkType;
    }

    public void setNetworkType(int networkType) {
        this.networkType = networkType;
    }

    public int getChannelId() {
        return channelId;
    }

    public void setChannelId(int channelId) {
        this.channelId = channelId;
    }

    public int getKyAppid() {
        return kyAppid;
    }

    public void setKyAppid(int kyAppid) {
        this.kyAppid = kyAppid;
    }

    public String getUidPrefix() {
        return uidPrefix;
    }

    public void setUidPrefix(String uidPrefix) {
        this.uidPrefix = uidPrefix;
    }

    public String getProductCode() {
        return productCode;
    }

    public void setProductCode(String productCode) {
        this.productCode = productCode;
    }

    public String getProductKey() {
        return productKey;
    }

    public void setProductKey(String productKey) {
        this.productKey = productKey;
    }

    public String getSdkVersion() {
        return sdkVersion;
    }

    public void setSdkVersion(String sdkVersion) {
        this.sdkVersion = sdkVersion;
    }

    public String getSdkAdapterVersion() {
        return sdkAdapterVersion;
    }

    public void setSdkAdapterVersion(String sdkAdapterVersion) {
        this.sdkAdapterVersion = sdkAdapterVersion;
    }

    public String getChannelSdkVersion() {
        return channelSdkVersion;
    }

    public void setChannelSdkVersion(String channelSdkVersion) {
        this.channelSdkVersion = channelSdkVersion;
    }

    public int getProductVersionCode() {
        return productVersionCode;
    }

    public void setProductVersionCode(int productVersionCode) {
        this.productVersionCode = productVersionCode;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getSdkServer() {
        return sdkServer;
    }

    public void setSdkServer(String sdkServer) {
        this.sdkServer = sdkServer;
    }

    public String getServerCloseMessage() {
        return serverCloseMessage;
    }

    public void setServerCloseMessage(String serverCloseMessage) {
        this.serverCloseMessage = serverCloseMessage;
    }

    public boolean isLandscape() {
        return isLandscape;
    }

    public void setLandscape(boolean landscape) {
        isLandscape = landscape;
    }

    public boolean isDebugMode() {
        return isDebugMode;
    }

    public void setDebugMode(boolean debugMode) {
        isDebugMode = debugMode;
    }

    public boolean isCheckVersion() {
        return isCheckVersion;
    }

    public void setCheckVersion(boolean checkVersion) {
        isCheckVersion = checkVersion;
    }

    public boolean getServerClose() {
        return isServerClose;
    }

    public void setServerClose(boolean serverClose) {
        isServerClose = serverClose;
    }
}
