/*
 * Hands the framework its YSDK-backed adapters for SDK setup, activity lifecycle, user login,
 * payment and extended functions.
 */
package com.fenvoria.sdkadapter.tencent;

import android.util.Log;

import com.fenvoria.sdkadapter.IActivityAdapter;
import com.fenvoria.sdkadapter.IAdapterFactory;
import com.fenvoria.sdkadapter.IExtendAdapter;
import com.fenvoria.sdkadapter.IPayAdapter;
import com.fenvoria.sdkadapter.ISdkAdapter;
import com.fenvoria.sdkadapter.IUserAdapter;

public class AdapterFactory implements IAdapterFactory {
    public AdapterFactory() {
        Log.d("AdapterFactory.tencent", "=> constructor");
    }

    @Override
    public ISdkAdapter adapterSdk() {
        return new SdkAdapter();
    }

    @Override
    public IActivityAdapter adapterActivity() {
        return new ActivityAdapter();
    }

    @Override
    public IUserAdapter adapterUser() {
        // The other getters build a new object on every call, but this one returns the shared
        // UserAdapter, so PayAdapter later reads the same login state and ChannelUser that login
        // filled in.
        return UserAdapter.getInstance();
    }

    @Override
    public IPayAdapter adapterPay() {
        return new PayAdapter();
    }

    @Override
    public IExtendAdapter adapterExtend() {
        return new ExtendAdapter();
    }
}
