/*
 * Channel account actions, each given an Activity: login, logout, real-name check, game start and
 * role reporting, where setRole also flags a newly created role; getChannelUser returns a
 * ChannelUser.
 */
package com.fenvoria.sdkadapter;

import android.app.Activity;

import com.fenvoria.entity.ChannelUser;
import com.fenvoria.entity.RoleInfo;

/**
 * 渠道用户：登录、登出、角色、开始游戏、实名认证
 */
public interface IUserAdapter {
    ChannelUser getChannelUser(Activity activity);

    void login(Activity activity);

    void logout(Activity activity);

    void realNameVerify(Activity activity);

    void gameStart(Activity activity);

    void setRole(Activity activity, RoleInfo roleInfo, boolean isNewCreator);
}
