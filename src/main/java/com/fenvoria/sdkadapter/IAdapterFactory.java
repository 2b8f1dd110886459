/*
 * Hands out the five adapters a channel supplies: SDK lifecycle, Activity forwarding, user, pay
 * and extensions.
 */
package com.fenvoria.sdkadapter;

/**
 * 渠道适配器工厂，每个渠道包 com.fenvoria.sdkadapter.<channelName> 提供一个 AdapterFactory
 */
public interface IAdapterFactory {
    ISdkAdapter adapterSdk();

    IActivityAdapter adapterActivity();

    IUserAdapter adapterUser();

    IPayAdapter adapterPay();

    IExtendAdapter adapterExtend();
}
