/*
 * Each user, pay or extend request builds a new adapter instance from this package; the SDK and
 * Activity adapters are inherited from BaseAdapterFactory since this class does not override them.
 */
package com.fenvoria.sdkadapter.test;

import com.fenvoria.baseAdapter.BaseAdapterFactory;
import com.fenvoria.sdkadapter.IExtendAdapter;
import com.fenvoria.sdkadapter.IPayAdapter;
import com.fenvoria.sdkadapter.IUserAdapter;

/**
 * 模板渠道 test 的适配器工厂：用户、支付和扩展由本包的适配器处理，其余用默认适配器
 */
public class AdapterFactory extends BaseAdapterFactory {

    @Override
    public IUserAdapter adapterUser() {
        return new UserAdapter();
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
