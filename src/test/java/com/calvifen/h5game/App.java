package com.calvifen.h5game;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Looper;
import android.provider.Settings;

import com.fenvoria.utils.AppConfig;
import com.fenvoria.utils.ThreadPool;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Field;
import java.security.Permission;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import sdkserver.SdkServer;

/**
 * Does the host's part for tests and the start command: the SDK server stand-in, the setting
 * sdkApiServer, granted permissions and a signing certificate, then H5Activity as the launcher
 * starts it.
 */
public class App {
    private static SdkServer server;

    public static SdkServer server() throws Exception {
        // One server per JVM, created lazily; later calls reuse it.
        if (server == null) {
            server = new SdkServer(AppConfig.getInstance().getProductKey());
        }
        // This is rewritten on every call, so the config names this server even when the server
        // already existed.
        AppConfig.getInstance().addConfigValue("sdkApiServer", "[\"" + server.url() + "\"]");
        return server;
    }

    public static void grantPermissions() {
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    public static ActivityController<H5Activity> start() throws Exception {
        server();
        grantPermissions();
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        // Gives the package a signing certificate, so code that reads signatures finds one.
        info.signatures = new Signature[]{new Signature("308201a53082010ea00302010202044d2b1c3d")};
        // A fixed ANDROID_ID; tests expect it back as device_sn.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
        // setup() runs create, start and resume.
        ActivityController<H5Activity> controller = Robolectric.buildActivity(H5Activity.class).setup();
        // Waits for the work the launch queued before handing back the controller.
        settle();
        return controller;
    }

    /** Lets the SDK's thread pool and the main looper finish what they have. */
    public static void settle() throws Exception {
        Field field = ThreadPool.class.getDeclaredField("executor");
        field.setAccessible(true);
        ThreadPoolExecutor pool = (ThreadPoolExecutor) field.get(ThreadPool.getInstance());
        // The pool's counts can miss a task that a worker has just taken, so quiet must hold a while.
        for (int i = 0, quiet = 0; i < 1000; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            boolean idle = pool.getTaskCount() == pool.getCompletedTaskCount() && shadowOf(Looper.getMainLooper()).isIdle();
            quiet = idle ? quiet + 1 : 0;
            // Three idle checks in a row are needed, at least 20 ms apart in total.
            if (quiet == 3) {
                return;
            }
            Thread.sleep(10);
        }
        // After 1000 rounds, at least 10 seconds of sleep in all, the test fails.
        throw new AssertionError("the SDK's work did not finish");
    }

    /** Turns System.exit into a SecurityException and keeps its status; exits() lists them. */
    public static List<Integer> trapExit() {
        final List<Integer> exits = new ArrayList<>();
        System.setSecurityManager(new SecurityManager() {
            // Every other permission is allowed, so only exit is intercepted.
            @Override
            public void checkPermission(Permission permission) {
            }

            @Override
            public void checkExit(int status) {
                exits.add(status);
                // Throwing stops the exit, and the caller of System.exit sees a SecurityException.
                throw new SecurityException("exit " + status);
            }
        });
        return exits;
    }

    public static ShadowWebView web(H5Activity activity) {
        return shadowOf((android.webkit.WebView) activity.h5WebView.getView());
    }

    public static H5Javascript bridge(H5Activity activity) {
        // The bridge is registered under the name calvifen.
        return (H5Javascript) web(activity).getJavascriptInterface("calvifen");
    }

    public static String lastUrl(H5Activity activity) {
        return web(activity).getLastLoadedUrl();
    }
}
