/*
 * Builds request payloads and signatures. encrypt merges common fields from DeviceInfo and
 * AppConfig with caller parameters into a JSON object, DES-encrypts its text with the product key
 * and Base64-encodes the result. getMd5Sign hashes a key-sorted query string with that same key
 * appended. Both read the product key from AppConfig, so it must be configured before either is
 * called.
 */
package com.fenvoria.utils;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.fenvoria.exception.CrashUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONObject;

/**
 * @ClassName JsonData
 * @Description 发送数据处理类
 */
public class JsonData {
    private final static String logTag = "BaseLib ARU";

    /**
     * 数据组装并加密
     *
     * @param ctx       上下文
     * @param jsonParam 传入参数 HashMap
     */
    public static String encrypt(Context ctx, HashMap<String, Object> jsonParam) {
        String encrypted = "";

        String key = "";

        // With no context, returns "" at once; callers see the same value as when encryption
        // fails.
        if (null == ctx) {
            Log.e(logTag, "ga context is null, return");
            return encrypted;
        }

        JSONObject jsonObj = new JSONObject();
        DeviceInfo di = DeviceInfo.getInstance();
        try {
            jsonObj.put("channelId", AppConfig.getInstance().getChannelId());
            jsonObj.put("platform", 1);
            jsonObj.put("deviceId", di.getDeviceId());
            jsonObj.put("deviceOs", di.getOsName());
            jsonObj.put("deviceOsVersion", di.getOsVersion());
            jsonObj.put("deviceName", di.getModel());
            jsonObj.put("sdkVersion", AppConfig.getInstance().getSdkVersion());
            jsonObj.put("sdkAdapterVersion", AppConfig.getInstance().getSdkAdapterVersion());
            jsonObj.put("channelSdkVersion", AppConfig.getInstance().getChannelSdkVersion());
            jsonObj.put("productVersionCode", AppConfig.getInstance().getProductVersionCode());
            jsonObj.put("sessionId", AppConfig.getInstance().getSessionId());
            jsonObj.put("debugMode", AppConfig.getInstance().isDebugMode() ? 1 : 0);
            jsonObj.put("screenHeight", di.getScreenHeight());
            jsonObj.put("screenWidth", di.getScreenWidth());
            jsonObj.put("dpi", di.getDpi());
            jsonObj.put("networkType", AppConfig.getInstance().getNetworkType());
            jsonObj.put("time", System.currentTimeMillis());
            jsonObj.put("packageName", ctx.getPackageName());
            jsonObj.put("packageSignature", CryptUtils.signature(ctx));

            // Caller entries are put after the common fields, so a caller key such as "time"
            // overwrites the value set above.
            for (String k : jsonParam.keySet()) {
                jsonObj.put(k, jsonParam.get(k));
            }

        } catch (Exception e) {
            // A failure part-way through leaves the fields put so far in jsonObj, and encryption
            // still goes ahead with that partial object.
            Log.e(logTag, "ga Exception");
            CrashUtils.printThrowableInfo(e);
        }
        // 字符串
        String plain = jsonObj.toString();

        try {
            // Key bytes come from the product key in the platform charset. If cipher setup or
            // encryption throws, the error is logged and "" is returned.
            key = AppConfig.getInstance().getProductKey();
            /* 加密用的密钥 */
            SecretKeySpec DeskeySpec = new SecretKeySpec(key.getBytes(),
                    "DES");
            Log.e("test666666", DeskeySpec.toString());
            /* 创建一个密码器 */
            Cipher cp = Cipher.getInstance("DES/ECB/PKCS5Padding");
            cp.init(Cipher.ENCRYPT_MODE, DeskeySpec);
            byte[] byteFina = cp.doFinal(plain.getBytes());
            // Base64 is not imported, so this is the class of the same package, not
            // android.util.Base64.
            encrypted = Base64.encode(byteFina);

            if (null == encrypted || TextUtils.isEmpty(encrypted)) {
                Log.e(logTag, "ga error");
            }

        } catch (Exception e) {
            Log.e(logTag, "ga des Exception = " + e.getMessage());
            CrashUtils.printThrowableInfo(e);
        }

        return encrypted;
    }

    /**
     * 生成MD5签名
     */
    public static String getMd5Sign(HashMap<String, String> paramMap) {
        String sRet = "";

        Log.d(logTag, "before md5: " + buildQuery(paramMap));
        // The signature input is the sorted query plus "&" and the product key. For example, {b=2,
        // a=1} with key K hashes "a=1&b=2&K".
        sRet = CryptUtils.md5(buildQuery(paramMap) + "&" + AppConfig.getInstance().getProductKey());

        if (sRet == null || TextUtils.isEmpty(sRet)) {
            Log.e(logTag, "gs error sRet = " + sRet);
        }

        return sRet;
    }

    /**
     * 拼接参数名称
     */
    private static String buildQuery(HashMap<String, String> paramMap) {
        // Sorting by natural String order, where uppercase comes before lowercase, makes the query
        // independent of HashMap iteration order. Values are appended raw, not URL-encoded; a null
        // value appears as "null", and an empty map gives "".
        List<String> keys = new ArrayList<>(paramMap.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder();
        int i = 0;
        for (i = 0; i < keys.size(); i++) {
            String keyName = keys.get(i);
            String value = paramMap.get(keyName);
            if (i == 0) {
                sb.append(keyName).append("=").append(value);
            } else {
                sb.append("&").append(keyName).append("=").append(value);
            }
        }
        return sb.toString();
    }
}
