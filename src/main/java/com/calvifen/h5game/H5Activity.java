/*
 * Hosts an H5 game in an X5 web view and connects it to the FenvoRia SDK. onCreate sets up the
 * helpers, inflates the layout and calls beforeInit. That starts the SDK and, unless waitForSdk
 * holds it back, calls goInit, which registers the result notifiers and calls FenvoRia init. When
 * init succeeds, the web view is bound, loaded with the game URL and given an H5Javascript bridge
 * named calvifen. Page calls then come back in; for example, login goes through loginShow, the
 * permission check and goLogin. Each SDK result is returned to the page by loading a javascript:
 * URL on the UI thread.
 */
package com.calvifen.h5game;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.calvifen.tools.ResUtil;
import com.calvifen.tools.WebUtil;
import com.fenvoria.CalviFenNotifier;
import com.fenvoria.FenvoRia;
import com.fenvoria.User;
import com.fenvoria.entity.RealNameVerifyInfo;
import com.fenvoria.entity.UserInfo;
import com.fenvoria.notifier.ExitNotifier;
import com.fenvoria.notifier.InitNotifier;
import com.fenvoria.notifier.LoginNotifier;
import com.fenvoria.notifier.PayNotifier;
import com.fenvoria.notifier.RealNameVerifyNotifier;
import com.fenvoria.utils.DeviceInfo;
import com.fenvoria.utils.CalviFenLog;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebViewClient;

import java.util.Date;

public class H5Activity extends AppCompatActivity {
    private static final String LOG_TAG = "H5Activity";
    /**
     * Static handle to the instance whose initView ran last. It is set before the SDK is started,
     * so code reading it during init already sees this activity.
     */
    public static H5Activity main;
    /**
     * Null until InitNotifier.onSuccess finds the view by id. reload, initSuccess and every
     * notifier that loads a javascript: URL therefore depend on init having succeeded first.
     */
    public H5WebView h5WebView;
    /**
     * Both default to empty and are passed unchanged to FenvoRia init in goInit. The two-argument
     * constructor is the only place that sets them.
     */
    private String productCode = "";
    private String productKey = "";


    /**
     * Both clients are created with this activity when the activity is constructed. They are
     * attached to the web view only in the init-success callback.
     */
    private WebViewClient h5WebViewClient = new H5WebViewClient(this);
    private WebChromeClient h5WebChromeClient = new H5WebChromeClient(this);
    /**
     * Protected so subclasses can change them before onCreate runs. fullScreen is applied only
     * when isFullscreen is true. The immersive flags are set in beforeInit and on each focus gain
     * only when doHideLine is true.
     */
    protected boolean isFullscreen = true;
    protected boolean doHideLine = true;
    /**
     * Set at the start of goInit, before the SDK reports success or failure. It records that init
     * was started, not that it succeeded.
     */
    public boolean isInit = false;

    public H5Activity()
    {
    }
    /**
     * Lets a subclass supply the product code and key that goInit forwards to the SDK.
     */
    public H5Activity(String productCode, String productKey)
    {
        this.productCode = productCode;
        this.productKey = productKey;
    }

    /**
     * Entry point for the page's login call. Device info is initialized first, then goPermission
     * decides whether to ask for permissions or go straight to goLogin.
     */
    public void loginShow() {
        //初始化设备信息
        DeviceInfo.getInstance().initDeviceInfo(this);
        goPermission();
    }

    //动态申请权限
    protected String permissions[] = new String[]{
        Manifest.permission.READ_PHONE_STATE,
        Manifest.permission.WRITE_EXTERNAL_STORAGE
    };

    /**
     * Matched in onRequestPermissionsResult; results carrying any other request code are ignored
     * by this class.
     */
    private final int premissionRequestCode = 100;

    public void goPermission() {
        // Before Android 6.0 (API 23) permissions are granted at install time, so no runtime
        // request is made and login starts at once.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            goLogin();
            return;
        }
        try {
            boolean perMissionDenied = false;
            // Stops at the first permission not granted. One missing permission is enough to
            // request the whole array again.
            for (String permission : permissions) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    perMissionDenied = true;
                    break;
                }
            }

            Date d=new Date();
            long ts=d.getTime();//当前时间戳
            SharedPreferences preferences = getPreferences(MODE_PRIVATE);
            // Time of the last request, or 0 if the app has never asked. A first run therefore
            // always passes the interval check.
            long last=preferences.getLong("permissionTime",0);
            // Asks again only if a permission is missing and the last request is more than
            // 86400*1000*2 = 172,800,000 ms (two days) old; that product fits in an int. Otherwise
            // login goes ahead even with permissions denied. For example, a denial one hour ago
            // skips the prompt.
            if(perMissionDenied && ts-last>86400*1000*2){
                SharedPreferences.Editor editor=preferences.edit();
                // The request time is stored before asking, with a synchronous commit. The two-day
                // wait therefore counts from the request, whatever the user answers.
                editor.putLong("permissionTime",ts);
                editor.commit();

                // Login is not started here; it continues from onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, permissions, premissionRequestCode);
                Log.d(LOG_TAG, "requestPermissions中权限开始申请");
            }else{
                goLogin();
            }
        } catch (Exception e) {
            // Any failure in the check or in the preferences falls back to requesting permissions.
            // Login is again left to the result callback.
            ActivityCompat.requestPermissions(this, permissions, premissionRequestCode);
        }
    }

    protected void goLogin() {
        // Login is started before the init send. sendInit runs here only when waitForOAID reports
        // no need to wait.
        User.getInstance().login(this);
        if(!waitForOAID()){
            User.getInstance().sendInit(this);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Calls goLogin whatever the grant results are, so a denial still lets login go ahead.
        if (requestCode == premissionRequestCode) {
            Log.d(LOG_TAG, "onRequestPermissionsResult回调中执行SDK初始化");
            goLogin();
        }
    }
    /**
     * On Android 9 (API 28) and up, makes tall displays fullscreen and lets the window use the
     * cutout area.
     */
    private void fullScreen(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        int maxNum = displayMetrics.widthPixels;
        int minNum = displayMetrics.heightPixels;
        // Ratio of height pixels to width pixels. A 1080 x 2160 portrait screen gives 2.0 and
        // qualifies; 1080 x 1920 gives about 1.78 and does not.
        float scale = (float)minNum/maxNum;

        // layoutInDisplayCutoutMode exists only from API 28, so older versions return before it is
        // touched.
        if(Build.VERSION.SDK_INT<28) return;

        if(scale>=1.9){
            Window window = getWindow();
            window.setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            WindowManager.LayoutParams attributes = window.getAttributes();
            // SHORT_EDGES lets the window extend into a notch on the short edges of the screen.
            attributes.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            window.setAttributes(attributes);
        }
    }

    /**
     * Hides the status and navigation bars in sticky immersive mode with a stable full-screen
     * layout. It is called from beforeInit and again on each focus gain.
     */
    protected void hideFullScreenLine() {
        View decorview = getWindow().getDecorView();
        decorview.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    /**
     * Runs from initView after the layout is set. The SDK's onCreate comes first, then immersive
     * mode, then goInit unless waitForSdk asks to hold it.
     */
    public void beforeInit(){
        FenvoRia.getInstance().onCreate(this);
        if(doHideLine) hideFullScreenLine();
        if(!waitForSdk()){
            goInit();
        }
    }
    /**
     * Hook for subclasses. Returning true skips the goInit call in beforeInit, leaving that call
     * to the subclass.
     */
    protected boolean waitForSdk(){
        return false;
    }

    /**
     * Hook like waitForSdk. Returning true makes goLogin skip sendInit, leaving that call to the
     * subclass.
     */
    public boolean waitForOAID(){
        return false;
    }

    /**
     * Registers the notifiers before calling FenvoRia init, so they are in place when init reports
     * back.
     */
    public void goInit(){
        isInit = true;
        Log.e(LOG_TAG,"sdk初始化执行完毕");
        initCalviFenNotifiers();
        FenvoRia.getInstance().init(this, productCode,productKey);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Helper setup runs before initView, so the ResUtil.getId lookups in the splash code come
        // after ResUtil.init.
        WebUtil.Init(this);
        DeviceInfo.getInstance().initBaseData(this);
        ResUtil.init(this);
        initView();

        // With showSplash false (the default), the splash image is hidden at once. Otherwise
        // doSplash animates it and hides it 2000 ms later.
        if( !showSplash()){
            removeSplash();
            return;
        }

        doSplash();

    }
    /**
     * Hook for subclasses; the default skips the splash.
     */
    protected boolean showSplash(){
        return false;
    }

    protected void doSplash(){
        // The view id is looked up by name through ResUtil rather than through a generated R
        // constant.
        ImageView welcomeImage= findViewById(ResUtil.getId("welcomeImage"));
        AlphaAnimation am = new AlphaAnimation(0.1f,1.0f);
        welcomeImage.startAnimation(am);

        // The Handler is created on the UI thread during onCreate, so removeSplash runs there
        // after 2000 ms.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                removeSplash();
            }
        }, 2000);
    }
    protected void removeSplash(){
        ImageView welcomeImage= findViewById(ResUtil.getId("welcomeImage"));
        welcomeImage.setVisibility(View.GONE);
    }

    /**
     * Sets the layout before any view lookup, publishes the static main reference, applies
     * fullscreen and starts SDK setup through beforeInit. The notifier's orientation and debug
     * flags are set only after all of that.
     */
    protected void initView() {

        setContentView(R.layout.activity_h5);
        H5Activity.main = this;

        if(isFullscreen) fullScreen();

        beforeInit();

        // Portrait and debug mode are fixed here, after beforeInit and goInit have already run.
        CalviFenNotifier.getInstance().setIsLandScape(false);
        CalviFenNotifier.getInstance().setDebugMode(true);
    }

    /**
     * Each lifecycle callback calls super first and then forwards the event to the FenvoRia
     * singleton.
     */
    @Override
    protected void onStart() {
        super.onStart();
        FenvoRia.getInstance().onStart(this);
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is passed to the SDK, whatever its request code.
        FenvoRia.getInstance().onActivityResult(this, requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FenvoRia.getInstance().onDestroy(this);
    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        FenvoRia.getInstance().onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FenvoRia.getInstance().onPause(this);
    }
    @Override
    protected void onStop() {
        super.onStop();
        FenvoRia.getInstance().onStop(this);
    }
    @Override
    protected void onResume() {
        super.onResume();
        FenvoRia.getInstance().onResume(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        FenvoRia.getInstance().onRestart(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is routed to the SDK's exit flow, and super.onKeyDown is not called for it. All
        // other keys keep the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                FenvoRia.getInstance().exit(this);
                return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplies immersive mode each time the window regains focus, when doHideLine is set.
        if (hasFocus && doHideLine) {
            hideFullScreenLine();
        }
    }

    /**
     * Reloads the game from the notifier's current URL. h5WebView must already be bound by init
     * success.
     */
    public void reload()
    {
        h5WebView.loadUrl(CalviFenNotifier.getInstance().getGameUrl());
    }

    /**
     * Tells the page that init finished by calling its InitSuccess function. The call is posted to
     * the UI thread, so initSuccess may be called from any thread.
     */
    public void initSuccess(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                h5WebView.loadUrl("javascript:InitSuccess()");
            }
        });

    }


    /**
     * Registers one listener per SDK result on the CalviFenNotifier singleton, chained through its
     * setters. Each listener logs, then on the UI thread turns the result into a javascript: call
     * on the page, passing any data as a JSON literal argument.
     */
    private void initCalviFenNotifiers() {

        CalviFenNotifier.getInstance()
                .setInitNotifier(new InitNotifier() {
                    @Override
                    public void onSuccess() {
                        Log.d("InitNotifierOnSuccess", "初始化成功");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Binds the view, starts loading the game URL, then attaches both
                                // clients and exposes an H5Javascript bridge to the page under the
                                // name calvifen, all in one UI-thread task.
                                h5WebView = findViewById(R.id.mainX5WebView);
                                h5WebView.loadUrl(CalviFenNotifier.getInstance().getGameUrl());
                                h5WebView.setWebViewClient(h5WebViewClient);
                                h5WebView.setWebChromeClient(h5WebChromeClient);
                                H5Javascript gameJavascript = new H5Javascript(H5Activity.this, h5WebView);
                                h5WebView.addJavascriptInterface(gameJavascript, "calvifen");
                            }
                        });
                    }
                    @Override
                    public void onFailed(String message, String trace) {
                        // Init failure is only logged. The web view stays unbound and no game page
                        // is loaded.
                        CalviFenLog.d("InitNotifierOnFailed", message);
                    }

                })


                .setLoginNotifier(new LoginNotifier() {
                    @Override
                    public void onSuccess(UserInfo userInfo) {
                        // Serialized with fastjson. The JSON text is placed directly as the
                        // function argument, giving for example javascript:LoginSuccess({...}).
                        final  String jsonStringAccount = JSONObject.toJSONString(userInfo);

                        CalviFenLog.d("H5Activity", "用户登录成功， account = " + jsonStringAccount);

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String url = String.format("javascript:LoginSuccess(%s)", jsonStringAccount);
                                h5WebView.loadUrl(url);
                            }
                        });
                    }

                    @Override
                    public void onCancel() {
                        CalviFenLog.d("H5Activity", "用户取消登录");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                h5WebView.loadUrl("javascript:LoginCancel()");
                            }
                        });
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        CalviFenLog.d("H5Activity", "用户登录失败");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The page always receives the same fixed message; the SDK's
                                // message and trace are not passed on.
                                JSONObject data = new JSONObject();
                                data.put("message", "登录失败");
                                String message = data.toString();
                                String url = String.format("javascript:LoginFailed(%s)", message);
                                h5WebView.loadUrl(url);
                            }
                        });
                    }

                })


                .setPayNotifier(new PayNotifier() {
                    @Override
                    public void onSuccess(String sdkOrderID, final String cpOrderID, final String extrasParams) {
                        CalviFenLog.d("H5Activity", "支付成功: sdkOrderID = " + sdkOrderID + ",cpOrderID=" + cpOrderID + ",extrasParams=" + extrasParams);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Builds one object, so the page gets a single argument. For
                                // example,
                                // PaySuccess({"sdkOrderID":"S1","cpOrderID":"C1","extrasParams":"x"}),
                                // with the keys possibly in another order.
                                JSONObject data = new JSONObject();
                                data.put("sdkOrderID", sdkOrderID);
                                data.put("cpOrderID", cpOrderID);
                                data.put("extrasParams", extrasParams);
                                String message = data.toString();
                                String url = String.format("javascript:PaySuccess(%s)", message);
                                h5WebView.loadUrl(url);
                            }
                        });
                    }

                    @Override
                    public void onCancel(final String cpOrderID, final String message) {
                        CalviFenLog.d("H5Activity", "支付取消: message = " + message);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Cancel sends the page both the order id and the SDK's message.
                                JSONObject data = new JSONObject();
                                data.put("cpOrderID", cpOrderID);
                                data.put("message", message);
                                String data_string = data.toString();
                                String url = String.format("javascript:PayCancel(%s)", data_string);
                                h5WebView.loadUrl(url);
                            }
                        });
                    }

                    @Override
                    public void onFailed(final String cpOrderID, String message, final String extras) {
                        CalviFenLog.d("H5Activity", "支付失败: message = " + message);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the order id and the message reach the page.
                                JSONObject data = new JSONObject();
                                data.put("cpOrderID", cpOrderID);
                                data.put("message", message);
                                String data_string = data.toString();
                                String url = String.format("javascript:PayFailed(%s)", data_string);
                                h5WebView.loadUrl(url);
                            }
                        });
                    }
                })


                .setExitNotifier(new ExitNotifier() {

                    @Override
                    public void onSuccess() {
                        CalviFenLog.d("H5Activity", "退出通知");
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The page's Exit call is issued before the game process is ended,
                                // within the same UI-thread task.
                                h5WebView.loadUrl("javascript:Exit()");
                                com.fenvoria.utils.AppUtils.exitGameProcess(H5Activity.this);
                            }
                        });
                    }

                    // No action is taken when exit fails.
                    @Override
                    public void onFailed(String message, String trace) {

                    }
                })


                .setRealNameVerifyNotifier(new RealNameVerifyNotifier() {
                    @Override
                    public void onSuccess(RealNameVerifyInfo realNameVerifyInfo) {
                        // Same pattern as login: the whole verification result object is
                        // serialized into the VerifyRealNameSuccess argument.
                        final String jsonStringRealNameVerifyInfo = JSONObject.toJSONString(realNameVerifyInfo);
                        CalviFenLog.d("H5Activity", "实名认证成功: message = " + jsonStringRealNameVerifyInfo);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                String url = String.format("javascript:VerifyRealNameSuccess(%s)", jsonStringRealNameVerifyInfo);
                                h5WebView.loadUrl(url);
                            }
                        });
                    }

                    @Override
                    public void onFailed(String message, String trace) {
                        CalviFenLog.d("H5Activity", "实名认证失败: message = " + message + ", trace = " + trace);
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Only the message is sent; the trace is logged above but not
                                // passed to the page.
                                JSONObject data = new JSONObject();
                                data.put("message", message);
                                String data_string = data.toString();
                                String url = String.format("javascript:VerifyRealNameFailed(%s)", data_string);
                                h5WebView.loadUrl(url);
                            }
                        });
                    }
                })

        ;


    }

    /**
     * Called when the page invokes the bridge's init. Empty here so subclasses can override it.
     */
    public void onWebLoadOver(){

    }
}
