/*
 * Bridge object that the activity exposes to the game page as calvifen, turning page calls into
 * FenvoRia SDK calls. Most methods post their work to the activity's UI thread. setRoleInfo and
 * pay first parse their JSON arguments on the calling thread, while SetURL, CleanCache and init
 * run directly. Results come back to the page through javascript: calls made by H5Activity's
 * notifiers, except debugInfo, which answers directly through onDebugMessage.
 */
package com.calvifen.h5game;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calvifen.tools.WebUtil;
import com.fenvoria.FenvoRia;
import com.fenvoria.Payment;
import com.fenvoria.User;
import com.fenvoria.entity.OrderInfo;
import com.fenvoria.entity.RoleInfo;
import com.fenvoria.utils.AppUtils;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Locale;

/**
 * 供H5页面调用的Javascript接口
 */
public class H5Javascript {

    private static final String TAG = "GameJavascript";

    /**
     * Set once by the package-private constructor; debugInfo loads its reply into this view.
     */
    private H5WebView webView;
    /**
     * Cast to H5Activity in login and init, so the bridge must be built with an H5Activity or
     * those calls throw ClassCastException.
     */
    private Activity activity;

    H5Javascript(Activity activity, H5WebView webView) {
        this.activity = activity;
        this.webView = webView;

    }

    /**
     * js回调调用登录，执行登录SDK接口
     */
    @JavascriptInterface
    public void login() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "call js login");
                ((H5Activity)activity).loginShow();
            }
        });
    }

    /**
     * js回调调用登出，执行登出SDK接口
     */
    @JavascriptInterface
    public void logout() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Log.d(TAG, "call js logout");
                User.getInstance().logout(activity);
            }
        });
    }


    /**
     * js回调获取调试信息，结果通过onDebugMessage返回
     */
    @JavascriptInterface
    public void debugInfo() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {

                // Collects app identity for debugging. The page receives onDebugMessage({...})
                // with PackageName, AppName, VersionCode, VersionName and SHA1, where SHA1 is null
                // if the fingerprint could not be computed.
                JSONObject data = new JSONObject();
                data.put("PackageName", AppUtils.getPackageName(activity));
                data.put("AppName", AppUtils.getAppName(activity));
                data.put("VersionCode", AppUtils.getVersionCode(activity));
                data.put("VersionName", AppUtils.getVersionName(activity));
                data.put("SHA1", getSHA1Signature(activity));

                final String dataString = data.toString();
                final String url = String.format("javascript:onDebugMessage(%s)", dataString);
                webView.loadUrl(url);
            }
        });
    }


    /**
     * js回调调用实名认证，执行实名认证SDK接口
     */
    @JavascriptInterface
    public void verifyRealName() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().realNameVerify(activity);
            }
        });
    }


    /**
     * 提交游戏角色信息
     *
     * @param roleJson 角色信息
     */
    @JavascriptInterface
    public void setRoleInfo(String roleJson) {
        Log.d("jsonStringRole", roleJson);
        // Parsed with fastjson on the calling thread before posting. A malformed string throws
        // here, and nothing is posted.
        final RoleInfo mRoleInfo = JSON.parseObject(roleJson, RoleInfo.class);

        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().setRole(activity, mRoleInfo, false);
            }
        });
    }

    @JavascriptInterface
    public void init() {
        ((H5Activity)activity).onWebLoadOver();
    }


    @JavascriptInterface
    public void pay(String orderJson, String roleJson) {
        Log.d("jsonStringRoder", orderJson);
        Log.d("jsonStringRole", roleJson);

        // Both arguments are parsed before anything is posted, so the SDK pay call receives
        // objects already built from the page's strings.
        final OrderInfo orderInfo = JSON.parseObject(orderJson, OrderInfo.class);
        final RoleInfo roleInfo = JSON.parseObject(roleJson, RoleInfo.class);
        Log.d("orderInfo", orderInfo.toString());
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Payment.getInstance().pay(activity, orderInfo, roleInfo);
            }
        });
    }

    @JavascriptInterface
    public void exit(){
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Goes through the SDK exit flow, whose success callback in H5Activity ends the
                // process. closeApp below only finishes the activity.
                FenvoRia.getInstance().exit(activity);
            }
        });
    }

    @JavascriptInterface
    public void closeApp(){
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        });
    }

    @JavascriptInterface
    public void gameStart(){
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                User.getInstance().gameStart(activity);
            }
        });
    }

    @JavascriptInterface
    public void SetURL( String channel) {
        // Runs directly on the bridge's calling thread, without posting to the UI thread; the same
        // holds for CleanCache.
        WebUtil.SetURL(channel);
    }

    @JavascriptInterface
    public void CleanCache()  {
        WebUtil.CleanCache();
    }

    /**
     * Returns the SHA-1 of the first signing certificate as uppercase hex pairs, each followed by
     * a colon. Returns null when the package or the algorithm is unavailable.
     */
    public String getSHA1Signature(Context ctx) {
        try {
            // 获得包管理器
            PackageManager pm = ctx.getPackageManager();
            // 获得应用程序的包名
            String pkgName = ctx.getPackageName();
            // 返回包括在包中的签名信息
            @SuppressLint("PackageManagerGetSignatures")
            PackageInfo packageInfo = pm.getPackageInfo(pkgName, PackageManager.GET_SIGNATURES);
            // 获得签名证书数据
            byte[] cert = packageInfo.signatures[0].toByteArray();
            //用MessageDigest对象获得数据指纹算法
            MessageDigest md = MessageDigest.getInstance("SHA1");
            //输入数据
            byte[] result = md.digest(cert);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < result.length; i++) {
                // Masking with 0xFF turns the signed byte into 0 to 255; for example, -1 becomes
                // 255 and prints FF. Single digits are zero-padded, so 10 prints 0A. A 20-byte
                // digest gives 60 characters, the last being a colon.
                String appendString = Integer.toHexString(0xFF & result[i])
                    .toUpperCase(Locale.US);
                if (appendString.length() == 1)
                    sb.append("0");
                sb.append(appendString);
                sb.append(":");
            }
            return sb.toString();
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return null;
    }

}
