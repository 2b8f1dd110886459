/*
 * Reports no extended functions: isFunctionSupported is false for any id, callFunction returns
 * null, and the two parameter-taking variants do nothing, so a supplied callback is never invoked.
 */
package com.fenvoria.sdkadapter.tencent;

import android.app.Activity;

import com.fenvoria.ICallBack;
import com.fenvoria.sdkadapter.IExtendAdapter;

public class ExtendAdapter implements IExtendAdapter {
    @Override
    public boolean isFunctionSupported(int funcId) {
        return false;
    }

    @Override
    public String callFunction(Activity activity, int funcId) {
        return null;
    }

    @Override
    public void callFunctionWithParams(Activity activity, int funcId, Object... args) {

    }

    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int funcId, ICallBack callBack, Object... args) {

    }
}
