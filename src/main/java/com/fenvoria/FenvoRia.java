/*
 * Entry point for the game. init applies the product settings, asks the SDK server to initialise,
 * and starts the channel SDK only if the server reports success. Each lifecycle method is passed
 * straight to the channel's activity adapter, and onCreate also records the activity that
 * getActivity returns. exit goes to the channel SDK adapter. Adapters are fetched from
 * ChannelAdapter on every call rather than cached here, so each call reaches whatever
 * ChannelAdapter returns at that moment.
 */
package com.fenvoria;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.fenvoria.net.Connect;
import com.fenvoria.notifier.InitNotifier;
import com.fenvoria.utils.AndroidUtil;
import com.fenvoria.utils.AppConfig;
import com.fenvoria.utils.ChannelAdapter;

/**
 * SDK入口：初始化，并把游戏Activity的生命周期转交给渠道的Activity适配器
 */
public class FenvoRia {
    private static FenvoRia instance;
    /**
     * Null until onCreate runs, and it keeps the last activity passed to onCreate.
     */
    private Activity activity;

    public static FenvoRia getInstance() {
        if (instance == null) {
            instance = new FenvoRia();
        }
        return instance;
    }

    public Activity getActivity() {
        return activity;
    }

    /**
     * 非空的productCode、productKey覆盖channel.json中的值；SDK服务器初始化成功后再初始化渠道
     */
    public void init(final Activity activity, String productCode, String productKey) {
        if (!TextUtils.isEmpty(productCode)) {
            AppConfig.getInstance().setProductCode(productCode);
        }
        if (!TextUtils.isEmpty(productKey)) {
            AppConfig.getInstance().setProductKey(productKey);
        }
        // Connect.init delivers both results on the UI thread, so the channel init below also runs
        // there. A server failure never reaches the channel; it goes to the game's init notifier,
        // or is dropped if the game registered none.
        Connect.getInstance().init(activity, new InitNotifier() {
            @Override
            public void onSuccess() {
                // With the default adapter this reports success straight to the game's init
                // notifier.
                ChannelAdapter.getInstance().adapterSdk().init(activity);
            }

            @Override
            public void onFailed(String message, String trace) {
                if (CalviFenNotifier.getInstance().getInitNotifier() != null) {
                    CalviFenNotifier.getInstance().getInitNotifier().onFailed(message, trace);
                }
            }
        });
    }

    public void exit(Activity activity) {
        // The channel decides how exit is confirmed; the default adapter simply reports success to
        // the exit notifier if one is set.
        ChannelAdapter.getInstance().adapterSdk().exit(activity);
    }

    /**
     * 监听网络变化，把当前网络类型记入AppConfig
     */
    public void registerGlobalReceiver(Context context) {
        // Each connectivity broadcast re-reads the network type with the receiver's own context
        // and overwrites the value in AppConfig.
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                AppConfig.getInstance().setNetworkType(AndroidUtil.networkType(context));
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    public void onCreate(Activity activity) {
        // The activity is stored before forwarding, so getActivity already returns it while the
        // channel's onCreate runs.
        this.activity = activity;
        ChannelAdapter.getInstance().adapterActivity().onCreate(activity);
    }

    public void onStart(Activity activity) {
        ChannelAdapter.getInstance().adapterActivity().onStart(activity);
    }

    public void onResume(Activity activity) {
        ChannelAdapter.getInstance().adapterActivity().onResume(activity);
    }

    public void onPause(Activity activity) {
        ChannelAdapter.getInstance().adapterActivity().onPause(activity);
    }

    public void onStop(Activity activity) {
        ChannelAdapter.getInstance().adapterActivity().onStop(activity);
    }

    public void onRestart(Activity activity) {
        ChannelAdapter.getInstance().adapterActivity().onRestart(activity);
    }

    public void onDestroy(Activity activity) {
        ChannelAdapter.getInstance().adapterActivity().onDestroy(activity);
    }

    /**
     * Only the intent is passed on; unlike the other lifecycle calls, no activity goes with it.
     */
    public void onNewIntent(Intent intent) {
        ChannelAdapter.getInstance().adapterActivity().onNewIntent(intent);
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        ChannelAdapter.getInstance().adapterActivity().onActivityResult(activity, requestCode, resultCode, data);
    }
}
