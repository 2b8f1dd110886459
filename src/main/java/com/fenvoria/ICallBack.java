package com.fenvoria;

/**
 * 扩展接口的回调，由渠道扩展适配器按需调用
 */
public interface ICallBack {
}
