/*
 * Base Application for the game. In attachBaseContext it loads the config, registers the network
 * listener and installs crash handling. In onCreate it then runs the channel's application hook,
 * so that hook starts with config and crash handling already in place.
 */
package com.fenvoria;

import android.app.Application;
import android.content.Context;

import com.fenvoria.exception.CrashCollector;
import com.fenvoria.utils.AppConfig;
import com.fenvoria.utils.CalviFenLog;
import com.fenvoria.utils.ChannelAdapter;

/**
 * 游戏的Application继承此类：加载配置、注册网络监听、接管崩溃，并通知渠道
 */
public class FenvoRiaApplication extends Application {

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        CalviFenLog.d("FenvoRiaApplication", "attachBaseContext");
        // Loaded first, so the receiver and the crash collector registered next can find the
        // config ready.
        AppConfig.getInstance().init(base);
        FenvoRia.getInstance().registerGlobalReceiver(base);
        CrashCollector.init(base);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        CalviFenLog.d("FenvoRiaApplication", "onCreate");
        // With the default adapter this hook does nothing.
        ChannelAdapter.getInstance().adapterActivity().onApplicationInit(this);
    }
}
