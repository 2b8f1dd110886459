/*
 * Stub extension adapter for the test channel: it reports every function id as unsupported,
 * returns null from the no-argument call, and its two parameterised calls do nothing and never
 * invoke the callback.
 */
package com.fenvoria.sdkadapter.test;

import android.app.Activity;

import com.fenvoria.ICallBack;
import com.fenvoria.sdkadapter.IExtendAdapter;

/**
 * sdk扩展适配器，负责处理sdk除了登录，支付，切换账号，退出游戏，角色信息上报以外的必要操作，比如验证信息等。
 * 如果不需要扩展功能，可以将本类中的任何方法都不做任何处理
 */
class ExtendAdapter implements IExtendAdapter {
    
    /**
     * 判断是否支持callFunction接口
     */
    @Override
    public boolean isFunctionSupported(int functionId)  {
        // Id 1 and any other id both reach false, so the switch does not change the result.
        switch(functionId)  {
            case 1:
                return false;
        }
        return false;
    }

    /**
     * 无参数、有返回值的扩展接口，用于传递数据给游戏
     */
    @Override
    public String callFunction(Activity activity, int functionId)  {
        // As in isFunctionSupported, id 1 and any other id both give null.
        switch (functionId) {
            case 1:
                return null;
        }
        return null;
    }

    /**
     * 有参数、有回调的扩展接口，执行结果通过回调传递
     */
    @Override
    public void callFunctionWithParamsCallBack(Activity activity, int functionId, ICallBack callBack, Object... object) {


    }

    /**
     * 有参数、无返回值的扩展接口
     */
    @Override
    public void callFunctionWithParams(Activity activity, int functionId, Object... object) {

    }

}
