/*
 * Chooses the adapter factory once per process. The channelName config value, defaulting to
 * "test", selects a class that is loaded by reflection, and any failure falls back to
 * BaseAdapterFactory. The factory is cached in a static field and returned by every later call.
 */
package com.fenvoria.utils;

import android.text.TextUtils;
import android.util.Log;

import com.fenvoria.baseAdapter.BaseAdapterFactory;
import com.fenvoria.sdkadapter.IAdapterFactory;

/**
 * 根据选择的渠道加载相应的渠道适配器，进行sdk对渠道的方法调用
 */
public class ChannelAdapter {
    private static final String TAG = "KY_ChannelAdapter";

    /**
     * Set on the first getInstance call, so a channelName that changes afterwards has no effect.
     */
    private static IAdapterFactory adapterFactory = null;

    public static IAdapterFactory getInstance() {
        if (adapterFactory != null) {
            return adapterFactory;
        }

        // Before AppConfig.init has loaded the config, getConfigValue gives "" and this default is
        // used.
        String channelName = "test";
        try {
            String tmpChannelName = AppConfig.getInstance().getConfigValue("channelName");
            if (!TextUtils.isEmpty(tmpChannelName)) {
                channelName = tmpChannelName.trim();
            }
        } catch (Exception e) {
        }
        // For example, channelName "abc" loads com.fenvoria.sdkadapter.abc.AdapterFactory. That
        // class needs a public no-arg constructor.
        final String channelAdapterName = "com.fenvoria.sdkadapter." + (TextUtils.isEmpty(channelName) ? "test" : channelName) + ".AdapterFactory";

        try {
            Log.d(TAG, "channelAdapterName=" + channelAdapterName);
            // Any exception, such as a missing class, a class that is not an IAdapterFactory or a
            // failing constructor, leads to the fallback factory.
            adapterFactory = (IAdapterFactory) Class.forName(channelAdapterName).newInstance();
            return adapterFactory;
        } catch (Exception e) {
            // fall back to the default factory when no channel adapter can be loaded
            adapterFactory = new BaseAdapterFactory();
            return adapterFactory;
        }
    }
}
