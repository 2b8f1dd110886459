/*
 * Installs a process-wide handler for uncaught exceptions that reports each crash to the server,
 * logs its stack trace, then passes the exception on. init creates the single instance and stores
 * the context it needs, and setDefaultHandler must come after a successful init, because it saves
 * the previous default handler before installing this one. When an exception escapes any thread,
 * uncaughtException sends the crash through Connect and prints the trace via CrashUtils. It then
 * either hands off to the saved handler or kills the process.
 */
package com.fenvoria.exception;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;

import com.fenvoria.net.Connect;
import com.fenvoria.utils.CalviFenLog;

/**
 * 描述：接管全局异常
 */

public class CrashHandler implements Thread.UncaughtExceptionHandler {
    //Crash日志Tag
    private final static String LOG_TAG = "BaseLib ExH";
    /**
     * Volatile so that the double-checked locking in init publishes a fully built instance to
     * other threads.
     */
    private static volatile CrashHandler instance;
    private Thread.UncaughtExceptionHandler uncaughtExceptionHandler;

    /**
     * Static and set only when the instance is first created, so later init calls keep the first
     * context.
     */
    private static Context context;

    public static CrashHandler init(Context context) {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (context == null){
                    Log.e(LOG_TAG, "ExHandler getInstance context is null");
                    return  null;
                }
                // Checked again under the lock so that two threads racing past the first test
                // create only one instance.
                if (instance == null) {
                    instance = new CrashHandler();
                    CrashHandler.context = context;
                    CalviFenLog.d(LOG_TAG, "ExHandler getInstance mContext = " + context);
                }

            }
        }
        return instance;
    }

    /**
     * 设置垫片程序，以覆盖默认行为
     * 可覆写uncaughtException,进行相应的操作逻辑
     */
    public final void setDefaultHandler() {
        if (context == null){
            Log.e(LOG_TAG, "ExHandler init context is null");
            return;
        }

        //保存原默认处理器，处理完后转交给它
        uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
        // 设置该CrashHandler为程序的默认处理器
        Thread.setDefaultUncaughtExceptionHandler(CrashHandler.this);
    }

    /**
     * 当uncaughtException发生时会转入该重写的方法来处理
     */
    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable ex) {

        CalviFenLog.d(LOG_TAG, "ExHandler uncaughtException");
        if (context == null){
            Log.e(LOG_TAG, "ExHandler uncaughtException context is null");
            return;
        }

        Connect.getInstance().reportCrash(CrashHandler.context,
                "",
                "",
                CrashCollector.gameRoleName,
                ex.toString(), CrashUtils.ThrowableToString(ex),
                "1",
                "0",
                "1",
                null);

        //打印crash错误堆栈日志
        CrashUtils.printThrowableInfo(ex);

        // If a handler was saved, it receives the exception to finish the crash; otherwise the
        // process is killed directly.
        if (uncaughtExceptionHandler != null) {
            CalviFenLog.d(LOG_TAG, "ExHandler uncaughtException...if");
            uncaughtExceptionHandler.uncaughtException(thread, ex);
        } else {
            CalviFenLog.d(LOG_TAG, "ExHandler uncaughtException...else");
            android.os.Process.killProcess(android.os.Process.myPid());
        }
    }
}
