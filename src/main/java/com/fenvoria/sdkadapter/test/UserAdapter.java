package com.fenvoria.sdkadapter.test;

import android.app.Activity;

import com.fenvoria.entity.ChannelUser;
import com.fenvoria.entity.RoleInfo;
import com.fenvoria.sdkadapter.IUserAdapter;

/**
 * sdk用户管理适配器，主要负责sdk用户相关逻辑：
 * 1、获取渠道用户信息
 * 2、调用渠道sdk登录
 * 3、游戏开始调用逻辑
 * 4、游戏账号切换
 * 5、实名验证
 * 6、游戏设置角色信息
 */
class UserAdapter implements IUserAdapter {

    /**
     * 获取渠道用户信息
     * @param activity 上下文对象
     * @return user    当前游戏账号对应的用户渠道信息
     */
    @Override
    public ChannelUser getChannelUser(Activity activity) {
        // Always null here, so callers must treat null as no channel user being available.
        return null;
    }

    /**
     * 调用sdk登录
     * @param activity 上下文对象
     */
    @Override
    public void login(Activity activity) {

    }

    /**
     * 切换账号时调用
     * @param activity 上下文对象
     */
    @Override
    public void logout(Activity activity) {

    }


    /**
     * 实名验证
     * @param activity 上下文对象
     */
    @Override
    public void realNameVerify(Activity activity) {

    }

    /**
     * 开始游戏时调用
     * @param activity 上下文对象
     */
    @Override
    public void gameStart(Activity activity) {

    }

    /**
     * 设置角色信息
     * @param activity       上下文对象
     * @param roleInfo       角色信息
     * @param isNewCreator   是否新创建的游戏角色
     */
    @Override
    public void setRole(Activity activity, RoleInfo roleInfo, boolean isNewCreator) {
        
    }
    
}
