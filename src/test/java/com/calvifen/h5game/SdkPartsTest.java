/*
 * Tests the SDK helpers one at a time, apart from the payment flow, under Robolectric. Effects are
 * checked through the server's recorded requests, the AppConfig and DeviceInfo singletons, the
 * dialogs Robolectric saw, or the objects returned. Global state that a test changes is put back,
 * so later tests keep working. That state is the default uncaught-exception handler, AppConfig's
 * kyAppid and channelName values, and ChannelAdapter's cached static factory.
 */
package com.calvifen.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.res.ApkAssets;
import android.content.res.AssetManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.widget.ImageView;

import com.fenvoria.baseAdapter.BaseAdapterFactory;
import com.fenvoria.entity.UserCache;
import com.fenvoria.entity.UserInfo;
import com.fenvoria.exception.CrashCollector;
import com.fenvoria.notifier.SwitchAccountNotifier;
import com.fenvoria.notifier.impl.SwitchAccountNotifierImpl;
import com.fenvoria.utils.AppConfig;
import com.fenvoria.utils.ChannelAdapter;
import com.fenvoria.utils.ConfigFile;
import com.fenvoria.utils.CryptUtils;
import com.fenvoria.utils.DeviceInfo;
import com.fenvoria.utils.LoadingDialog;
import com.fenvoria.utils.ParamsUtils;
import com.fenvoria.utils.UserCacheUtils;
import com.fenvoria.User;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SdkPartsTest extends AppTest {

    @Test
    public void anUncaughtExceptionIsReportedThenHandedOn() throws Exception {
        // Saved so the finally block can restore it; otherwise every later test would keep the
        // list-collecting handler below.
        Thread.UncaughtExceptionHandler crashHandler = Thread.getDefaultUncaughtExceptionHandler();
        final List<Throwable> handedOn = new ArrayList<>();
        // Installed before CrashCollector.init, so this is the handler the collector finds and
        // hands the throwable on to, as the last assertion shows.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> handedOn.add(e));
        try {
            CrashCollector.init(RuntimeEnvironment.getApplication());
            CrashCollector.gameRoleName = "Hero";
            // An exception thrown on a new thread is uncaught there. The default handler runs on
            // that thread before it ends, so join() returns only after the report request has been
            // made.
            Thread thread = new Thread(() -> {
                throw new IllegalStateException("boom");
            });
            thread.start();
            thread.join();
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(crashHandler);
        }
        Map<String, String> crash = server.requests("/android/post_crash_data").get(0).params;
        // eType is the throwable's toString(), and eTrace holds a stack trace whose frames include
        // this test class.
        assertEquals("java.lang.IllegalStateException: boom", crash.get("data.eType"));
        assertTrue(crash.get("data.eTrace").contains("SdkPartsTest"));
        assertEquals("Hero", crash.get("data.roleName"));
        assertEquals("boom", handedOn.get(0).getMessage());
    }

    @Test
    public void theReceiverKeepsTheNetworkType() {
        Application app = RuntimeEnvironment.getApplication();
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Application.CONNECTIVITY_SERVICE);
        // Each pair is the active network type and the value AppConfig should report for it:
        // mobile gives 2, wifi gives 1, and -1 (no active network, null info) gives 0.
        int[][] changes = {{ConnectivityManager.TYPE_MOBILE, 2}, {ConnectivityManager.TYPE_WIFI, 1}, {-1, 0}};
        for (int[] change : changes) {
            shadowOf(cm).setActiveNetworkInfo(change[0] < 0 ? null : ShadowNetworkInfo.newInstance(
                    NetworkInfo.DetailedState.CONNECTED, change[0], 0, true, NetworkInfo.State.CONNECTED));
            // The receiver runs on the main looper, so it is idled before the network type is
            // read.
            app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(change[1], AppConfig.getInstance().getNetworkType());
        }
    }

    @Test
    public void theUserCacheFileKeepsLoggedInUsers() throws Exception {
        // Starts from an empty cache file named after the package, so users left by earlier runs
        // don't change the counts below.
        UserCacheUtils.clearCacheFile(activity.getPackageName() + ".qkui.1.txt");
        login();
        String uid = User.getInstance().getUserInfo().getUid();
        UserCacheUtils cache = UserCacheUtils.getInstance(activity);
        // Stores the logged-in user; the result is only checked after App.settle() has let the
        // write finish.
        cache.addCacheToInternal(false);
        App.settle();
        assertTrue(cache.isUserExists(uid));

        cache.setCacheInfo("u2", "r2", "Mage", "e2");
        cache.addCacheToInternal(false);
        App.settle();
        // Same user id u2 with the true flag replaces the entry instead of adding one. The list
        // stays at 2, role id and name become r3 and Archmage, and the empty extra keeps the
        // earlier "e2".
        cache.setCacheInfo("u2", "r3", "Archmage", "");
        cache.addCacheToInternal(true);
        App.settle();
        List<?> users = cache.getCacheList();
        assertEquals(2, users.size());
        assertEquals(uid, ((UserCache) users.get(0)).getUserId());
        UserCache second = (UserCache) users.get(1);
        assertEquals("u2|r3|Archmage|e2", second.getUserId() + "|" + second.getGameRoleId() + "|" + second.getGameRoleName()
                + "|" + second.getExtraParams());

        // A second call while the first is writing is dropped; the writes never overlap.
        for (int i = 3; i <= 30; i++) {
            // Each pass adds one new user even though it asks twice, so the size equals i. For
            // example, the 2 users above plus u3 give 3 when i is 3.
            cache.setCacheInfo("u" + i, "", "", "");
            cache.addCacheToInternal(false);
            cache.addCacheToInternal(false);
            App.settle();
            assertEquals(i, cache.getCacheList().size());
        }

        // The switch flag is written and read back unchanged as "1".
        cache.setSwitchFlagToInternal("1");
        assertEquals("1", cache.getCacheFlag());
    }

    @Test
    public void anAccountSwitchPassesItsOutcomeOn() {
        final List<String> heard = new ArrayList<>();
        // The wrapper forwards each outcome to this inner notifier, and on success also stores the
        // user in the User singleton, as the assertSame shows.
        SwitchAccountNotifierImpl notifier = new SwitchAccountNotifierImpl(new SwitchAccountNotifier() {
            public void onSuccess(UserInfo userInfo) {
                heard.add("success " + userInfo.getUid());
            }

            public void onCancel() {
                heard.add("cancel");
            }

            public void onFailed(String message, String trace) {
                heard.add("failed " + message + " " + trace);
            }
        });
        UserInfo user = new UserInfo();
        user.setUid("u9");
        notifier.onSuccess(user);
        // The message and trace reach the inner notifier unchanged and in that order.
        notifier.onFailed("30002", "banned");
        assertEquals(Arrays.asList("success u9", "failed 30002 banned"), heard);
        assertSame(user, User.getInstance().getUserInfo());
    }

    @Test
    public void withoutPhoneStateTheAndroidIdIsStillRead() {
        // With phone-state permission denied, initDeviceInfo must still read the Android id from
        // Settings.Secure.
        shadowOf((TelephonyManager) activity.getSystemService(Application.TELEPHONY_SERVICE)).setReadPhoneStatePermission(false);
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "1f2e3d4c5b6a7980");
        DeviceInfo.getInstance().initDeviceInfo(activity);
        assertEquals("1f2e3d4c5b6a7980", DeviceInfo.getInstance().getAndroidId());
    }

    @Test
    public void anEncryptedChannelJsonLoadsLikeThePlainOne() throws Exception {
        String plain = "{\"channelName\":\"tencent\",\"kyAppid\":\"2002\"}";
        // Builds a temporary zip whose only entry is assets/channel.json, holding the JSON
        // AES-encrypted with ParamsUtils' key. An AssetManager built from it is returned by the
        // wrapped context, so ConfigFile.load reads this file.
        File apk = File.createTempFile("config", ".apk");
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/channel.json"));
            zip.write(CryptUtils.aesEncrypt(plain, ParamsUtils.getAesKey()).getBytes("UTF-8"));
        }
        final AssetManager assets = new AssetManager.Builder().addApkAssets(ApkAssets.loadFromPath(apk.getPath())).build();
        // Blanked first so "2002" can only come from the loaded file. It is set back to "1001"
        // afterwards, the value PayTest expects in its create_order path.
        AppConfig.getInstance().addConfigValue("kyAppid", "");
        ConfigFile.load(new ContextWrapper(RuntimeEnvironment.getApplication()) {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        });
        assertEquals("2002", AppConfig.getInstance().getConfigValue("kyAppid"));
        AppConfig.getInstance().addConfigValue("kyAppid", "1001");
    }

    @Test
    public void theLoadingDialogAnimatesUntilClosed() {
        // The main looper is idled so anything the show posted has run before the latest dialog is
        // looked up.
        LoadingDialog.getInstance().show(activity);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ImageView image = dialog.findViewById(R.id.ky_img_loading);
        assertTrue(((AnimationDrawable) image.getDrawable()).isRunning());
        LoadingDialog.getInstance().dismiss();
        assertFalse(dialog.isShowing());

        LoadingDialog.getInstance().show(activity);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // distory also closes a dialog shown by show.
        LoadingDialog.getInstance().distory();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void channelsLoadTheirFactoryOrTheBaseOne() throws Exception {
        // adapterFactory caches the factory statically, so it is reset to null before each lookup;
        // otherwise getInstance would keep returning the first factory chosen.
        Field factory = ChannelAdapter.class.getDeclaredField("adapterFactory");
        factory.setAccessible(true);
        try {
            // Both "test" and an empty channel name load the test package's factory and its three
            // adapters.
            for (String name : new String[]{"test", ""}) {
                factory.set(null, null);
                AppConfig.getInstance().addConfigValue("channelName", name);
                assertSame(com.fenvoria.sdkadapter.test.AdapterFactory.class, ChannelAdapter.getInstance().getClass());
                assertEquals("com.fenvoria.sdkadapter.test.UserAdapter", ChannelAdapter.getInstance().adapterUser().getClass().getName());
                assertEquals("com.fenvoria.sdkadapter.test.PayAdapter", ChannelAdapter.getInstance().adapterPay().getClass().getName());
                assertEquals("com.fenvoria.sdkadapter.test.ExtendAdapter", ChannelAdapter.getInstance().adapterExtend().getClass().getName());
            }
            factory.set(null, null);
            // An unknown channel name falls back to BaseAdapterFactory, and a fresh start still
            // loads the game page.
            AppConfig.getInstance().addConfigValue("channelName", "nosuch");
            assertSame(BaseAdapterFactory.class, ChannelAdapter.getInstance().getClass());
            assertEquals("https://game.example/h5/index.html", App.lastUrl(App.start().get()));
        } finally {
            // Resets the cache and the channel to "tencent" even when an assertion failed, so
            // later tests get the tencent adapters.
            factory.set(null, null);
            AppConfig.getInstance().addConfigValue("channelName", "tencent");
        }
    }
}
