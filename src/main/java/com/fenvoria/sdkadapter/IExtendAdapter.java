/*
 * Channel extras addressed by an integer function ID: a caller can ask isFunctionSupported, then
 * invoke for a string result, with arguments, or with arguments and a callback.
 */
package com.fenvoria.sdkadapter;

import android.app.Activity;

import com.fenvoria.ICallBack;

/**
 * 渠道扩展功能
 */
public interface IExtendAdapter {
    boolean isFunctionSupported(int functionId);

    String callFunction(Activity activity, int functionId);

    void callFunctionWithParams(Activity activity, int functionId, Object... args);

    void callFunctionWithParamsCallBack(Activity activity, int functionId, ICallBack callBack, Object... args);
}
