/*
 * After the FenvoRia base setup, starts the X5 web engine's environment init with a logging
 * callback. It then uses reflection to mark the platform's hidden-API warning dialog as already
 * shown.
 */
package com.calvifen.h5game;

import android.util.Log;

import com.calvifen.tools.Logger;
import com.fenvoria.FenvoRiaApplication;
import com.tencent.smtt.sdk.QbSdk;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class H5Application extends FenvoRiaApplication {
    private static final String TAG = "H5Application";

    @Override
    public void onCreate() {
        Log.d(TAG, "onCreate");
        super.onCreate();

        // Both callbacks only log or do nothing; no app state waits on them.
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
        QbSdk.initX5Environment(getApplicationContext(), cb);

        closeAndroidPDialog();
    }


    /**
     * 关闭android p 弹框
     */
    private static void closeAndroidPDialog() {
        // Each reflection step has its own try, so a failure in the first still lets the second
        // run. Errors are only logged.
        try {
            Class.forName("android.content.pm.PackageParser$Package").getDeclaredConstructor(String.class)
                    .setAccessible(true);

        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }

        try {
            Class<?> aClass = Class.forName("android.app.ActivityThread");
            Method currentActivityThread = aClass.getDeclaredMethod("currentActivityThread");
            currentActivityThread.setAccessible(true);
            // currentActivityThread is static, hence the null receiver. Setting
            // mHiddenApiWarningShown to true on the current ActivityThread makes the warning count
            // as already shown.
            Object activityThread = currentActivityThread.invoke(null);
            Field mHiddenApiWarningShown = aClass.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            Logger.e(e.getMessage());
            e.printStackTrace();
        }

    }
}
