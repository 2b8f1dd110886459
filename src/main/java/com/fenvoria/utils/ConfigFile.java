/*
 * Reads the asset channel.json, decrypts it with the AES key from ParamsUtils when it is not plain
 * JSON, and copies each top-level entry as a string into AppConfig's config object.
 */
package com.fenvoria.utils;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ConfigFile {
    public static String getClassName() {
        return ConfigFile.class.getName();
    }

    public static void load(Context context) {
        String channelConfigFile = "channel.json";

        addToAppConfig(context, channelConfigFile);
    }

    private static String getContent(Context context, String fileName) {
        String configContent = "";
        try {
            InputStream is = context.getAssets().open(fileName);
            // Reads available() bytes in a single read call and decodes them as UTF-8; an
            // IOException is printed and the content stays "".
            int len = is.available();
            byte[] buffer = new byte[len];
            is.read(buffer);
            configContent = new String(buffer, "UTF-8");
            is.close();
        } catch (IOException e) {
            e.printStackTrace();
        }

        return configContent;
    }

    private static void addToAppConfig(Context context, String fileName) {
        String configContent = getContent(context, fileName);
        // A missing or empty asset leaves AppConfig unchanged.
        if (configContent.equals("")) {
            return;
        }

        // content not starting with "{" is treated as encrypted
        if (!configContent.trim().startsWith("{")) {
            configContent = CryptUtils.aesDecrypt(configContent, ParamsUtils.getAesKey());
        }

        try {
            // A parse error is only printed, so no entries from this file are added.
            JSONObject cfg = new JSONObject(configContent);
            Iterator<String> iter = cfg.keys();
            while (iter.hasNext()) {
                String key = iter.next();
                // getString turns a non-string value into text, e.g. 5 becomes "5", so config
                // holds strings; an existing entry with the same key is replaced.
                String value = cfg.getString(key);
                AppConfig.getInstance().addConfigValue(key, value);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
