/*
 * Fallback channel adapters. Each factory method builds a new adapter on every call, and none of
 * the adapters holds any fields, so no state carries over between calls. Only the SDK adapter does
 * anything: init and exit report success to the game's init or exit notifier if one is registered,
 * which lets the game run with no channel attached. Every other method does nothing, and every
 * query returns false, an empty string or null.
 */
package com.fenvoria.baseAdapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.fenvoria.CalviFenNotifier;
import com.fenvoria.ICallBack;
import com.fenvoria.entity.ChannelUser;
import com.fenvoria.entity.OrderInfo;
import com.fenvoria.entity.RoleInfo;
import com.fenvoria.sdkadapter.IActivityAdapter;
import com.fenvoria.sdkadapter.IAdapterFactory;
import com.fenvoria.sdkadapter.IExtendAdapter;
import com.fenvoria.sdkadapter.IPayAdapter;
import com.fenvoria.sdkadapter.ISdkAdapter;
import com.fenvoria.sdkadapter.IUserAdapter;

/**
 * 默认适配器：渠道工厂无法加载时使用。初始化和退出直接通知成功，其余不做处理
 */
public class BaseAdapterFactory implements IAdapterFactory {

    @Override
    public ISdkAdapter adapterSdk() {
        return new BaseSdkAdapter();
    }

    @Override
    public IActivityAdapter adapterActivity() {
        return new BaseActivityAdapter();
    }

    @Override
    public IUserAdapter adapterUser() {
        return new BaseUserAdapter();
    }

    @Override
    public IPayAdapter adapterPay() {
        return new BasePayAdapter();
    }

    @Override
    public IExtendAdapter adapterExtend() {
        return new BaseExtendAdapter();
    }

    /**
     * Makes no channel call, so FenvoRia.init's success path ends directly in the game's init
     * notifier.
     */
    public static class BaseSdkAdapter implements ISdkAdapter {
        @Override
        public boolean isShowExitDialog() {
            return false;
        }

        @Override
        public void init(Activity activity) {
            // The check is needed because the game may never have called setInitNotifier, and in
            // that case the getter returns null.
            if (CalviFenNotifier.getInstance().getInitNotifier() != null) {
                CalviFenNotifier.getInstance().getInitNotifier().onSuccess();
            }
        }

        @Override
        public void exit(Activity activity) {
            // Same null check as in init, since getExitNotifier returns null until setExitNotifier
            // is called.
            if (CalviFenNotifier.getInstance().getExitNotifier() != null) {
                CalviFenNotifier.getInstance().getExitNotifier().onSuccess();
            }
        }

        @Override
        public void checkUpdate(Activity activity) {
        }

        @Override
        public String getChannelSdkVersion() {
            // Returns an empty string, while getSdkSubVersion below returns null, so callers of
            // this interface can get either.
            return "";
        }

        @Override
        public String getSdkSubVersion() {
            return null;
        }
    }

    /**
     * Every lifecycle hook here does nothing, including onApplicationInit, which
     * FenvoRiaApplication calls.
     */
    public static class BaseActivityAdapter implements IActivityAdapter {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        }

        @Override
        public void onCreate(Activity activity) {
        }

        @Override
        public void onDestroy(Activity activity) {
        }

        @Override
        public void onNewIntent(Intent intent) {
        }

        @Override
        public void onPause(Activity activity) {
        }

        @Override
        public void onRestart(Activity activity) {
        }

        @Override
        public void onResume(Activity activity) {
        }

        @Override
        public void onStart(Activity activity) {
        }

        @Override
        public void onStop(Activity activity) {
        }

        @Override
        public void onApplicationInit(Context application) {
        }
    }

    /**
     * login does nothing, so with this adapter no channel user is produced and the login notifier
     * is never called from here.
     */
    public static class BaseUserAdapter implements IUserAdapter {
        @Override
        public ChannelUser getChannelUser(Activity activity) {
            // Null means no channel user is available.
            return null;
        }

        @Override
        public void login(Activity activity) {
        }

        @Override
        public void logout(Activity activity) {
        }

        @Override
        public void realNameVerify(Activity activity) {
        }

        @Override
        public void gameStart(Activity activity) {
        }

        @Override
        public void setRole(Activity activity, RoleInfo roleInfo, boolean isNewCreator) {
        }
    }

    /**
     * pay does nothing, so with this adapter an order that Connect.setOrder placed successfully
     * gets no pay callback.
     */
    public static class BasePayAdapter implements IPayAdapter {
        @Override
        public void pay(Activity activity, String sdkOrderId, String sdkUserId, OrderInfo orderInfo, RoleInfo roleInfo) {
        }

        @Override
        public void charge(Activity activity, OrderInfo orderInfo, RoleInfo roleInfo) {
        }

        @Override
        public String getPayParams() {
            // Null rather than an empty string.
            return null;
        }
    }

    /**
     * Reports every function id as unsupported; callFunction returns null, and the callback
     * variant never calls its ICallBack.
     */
    public static class BaseExtendAdapter implements IExtendAdapter {
        @Override
        public boolean isFunctionSupported(int functionId) {
            return false;
        }

        @Override
        public String callFunction(Activity activity, int functionId) {
            return null;
        }

        @Override
        public void callFunctionWithParams(Activity activity, int functionId, Object... args) {
        }

        @Override
        public void callFunctionWithParamsCallBack(Activity activity, int functionId, ICallBack callBack, Object... args) {
        }
    }
}
