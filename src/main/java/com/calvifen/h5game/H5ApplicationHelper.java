/*
 * Static application setup for an Application that calls it from its own lifecycle methods.
 * attachBaseContext loads the app config, registers the SDK's global receiver and starts crash
 * collection. onCreate runs the channel adapter's application init and starts the X5 environment.
 * It then applies the same two reflection steps as H5Application to mark the hidden-API warning
 * dialog as shown.
 */
package com.calvifen.h5game;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.calvifen.tools.Logger;
import com.fenvoria.FenvoRia;
import com.fenvoria.exception.CrashCollector;
import com.fenvoria.utils.AppConfig;
import com.fenvoria.utils.ChannelAdapter;
import com.fenvoria.utils.CalviFenLog;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class H5ApplicationHelper {
    /**
     * Shares its log tag with H5Application; the entry logs use the FenvoRiaApplication tag
     * instead.
     */
    private static final String TAG = "H5Application";

    public static void onCreate(Application application) {
        CalviFenLog.d("FenvoRiaApplication", "onCreate");
        // The channel adapter's application hook runs before the X5 init.
        ChannelAdapter.getInstance().adapterActivity().onApplicationInit(application);

        QbSdk.PreInitCallback cb= new QbSdk.PreInitCallback() {
            @Override
            public void onViewInitFinished(boolean b) {
                //x5内核初始化完成的回调，为true表示x5内核加载成功，否则表示x5内核加载失败，会自动切换到系统内核
                Log.d(TAG, "onViewInitFinished, flag = " + b);
            }

            @Override
            public void onCoreInitFinished() {

            }
        };
        //x5内核初始化接口
        QbSdk.initX5Environment(application.getApplicationContext(), cb);

        // Separate try blocks keep one reflection failure from skipping the other. Failures are
        // only logged.
        try {
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }
        try {
            Class<?> aClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }
    }

    /**
     * When called from Application.attachBaseContext, this runs before onCreate. Config, the
     * receiver and crash collection are therefore in place before the onCreate work.
     */
    public static void attachBaseContext(Context base) {
        CalviFenLog.d("FenvoRiaApplication", "attachBaseContext");
        AppConfig.getInstance().init(base);
        FenvoRia.getInstance().registerGlobalReceiver(base);
        CrashCollector.init(base);
    }

}
