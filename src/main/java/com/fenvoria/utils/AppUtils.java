/*
 * Process helpers for the game app, built on ActivityManager's list of running app processes.
 * getRunningAppProcessInfos supplies that list as an iterator, or null when it is empty. The
 * lookups match entries by pid or by process name: the bare package name for game processes, the
 * package name plus ":gcsdk" for the SDK plugin process. exitGameProcess and exitSdkPluginProcess
 * kill the matched processes, and the remaining methods read package metadata such as label,
 * version code and version name.
 */
package com.fenvoria.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AppUtils {

    /**
     * Appended to the package name to form the plugin process name, e.g. package "a.b" gives
     * "a.b:gcsdk".
     */
    private static final String SDK_PLUGIN_PROCESS_NAME_POSTFIX = ":gcsdk";
    /**
     * Returned when no process matches; the kill loops skip this value.
     */
    private static final int PID_INVALID = 0;

    public static String getCurrentProcessName(Context context) {
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = getRunningAppProcessInfos(context);
        if (iterator != null) {
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                // Picks the entry for this process's own pid; gives null when the list is
                // unavailable or holds no such entry.
                if (info.pid == android.os.Process.myPid()) {
                    return info.processName;
                }
            }
        }
        return null;
    }

    public static int getPPid(final int pid) {
        try {
            Class processClass = android.os.Process.class;
            // Calls Process.getParentPid(int) through reflection; any failure, including the
            // method not being found, is printed and gives -1.
            Method method = processClass.getDeclaredMethod("getParentPid", int.class);
            return (Integer) method.invoke(null, pid);
        } catch (Throwable e) {
            e.printStackTrace();
            return -1;
        }
    }

    public static void exitGameProcess(final Context context) {
        try {
            // The pid list is collected first; only then is the activity finished, if it is not
            // already finishing.
            final List<Integer> allPid = getGameProcessId(context);
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                if (!activity.isFinishing()) {
                    activity.finish();
                }
            }

            // Kills every process whose name equals the package name, then exit() ends the current
            // process; any exception in this method is swallowed without logging.
            for (int pid : allPid) {
                if (pid != PID_INVALID) {
                    android.os.Process.killProcess(pid);
                }
            }
            exit();
        } catch (Exception e) {
        }
    }

    private static List<Integer> getGameProcessId(Context context) {
        List<Integer> allPid = new ArrayList<>();
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = getRunningAppProcessInfos(context);
        if (iterator != null) {
            String packageName = context.getPackageName();
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                // Exact match, so processes with a suffix, such as the ":gcsdk" plugin process,
                // are left out.
                if (info.processName.equals(packageName)) {
                    allPid.add(info.pid);
                }
            }
        }
        return allPid;
    }

    private static void exit() {
        System.exit(0);
    }

    /**
     * 退出sdk插件进程
     * @param context
     */
    public static void exitSdkPluginProcess(Context context) {
        try {
            int pid = getSdkPluginProcessId(context);
            if (pid != PID_INVALID) {
                android.os.Process.killProcess(pid);
            }
        } catch (Exception e) {
        }
    }

    public static int getSdkPluginProcessId(Context context) {
        Iterator<ActivityManager.RunningAppProcessInfo> iterator = getRunningAppProcessInfos(context);
        if (iterator != null) {
            // Returns the pid of the first process with this name, or PID_INVALID (0) when none
            // matches.
            String pluginProcessName = context.getPackageName() + SDK_PLUGIN_PROCESS_NAME_POSTFIX;
            while (iterator.hasNext()) {
                ActivityManager.RunningAppProcessInfo info = iterator.next();
                if (info.processName.equals(pluginProcessName)) {
                    return info.pid;
                }
            }
        }
        return PID_INVALID;
    }

    private static Iterator<ActivityManager.RunningAppProcessInfo> getRunningAppProcessInfos(Context context) {
        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> appProcessInfoList = am.getRunningAppProcesses();
        // A null or an empty list is reported as null, so callers only need a null check.
        if ((appProcessInfoList != null) && (!appProcessInfoList.isEmpty())) {
            return appProcessInfoList.iterator();
        }
        return null;
    }

    /**
     * 判断游戏是否在前台运行
     */
    public static boolean isGameForground(Context mContext) {
        try {
            ActivityManager am = (ActivityManager) mContext.getApplicationContext()
                    .getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RunningAppProcessInfo> procInfos = am.getRunningAppProcesses();
            if (procInfos != null) {
                for (ActivityManager.RunningAppProcessInfo appProcess : procInfos) {
                    // A process counts as foreground if its name contains the current process name
                    // and its importance is IMPORTANCE_FOREGROUND; if getCurrentProcessName
                    // returns null, contains throws, the catch prints it and the result is false.
                    if (appProcess.processName.contains(getCurrentProcessName(mContext))
                            && (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)) {
                        return true;
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /**
     * 应用名：manifest中application的label
     */
    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = getPackageInfo(context);
        // When the package info cannot be read, these fall back to 0 and "".
        return info == null ? 0 : info.versionCode;
    }

    public static String getVersionName(Context context) {
        PackageInfo info = getPackageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo getPackageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
