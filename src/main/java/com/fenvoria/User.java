/*
 * Keeps the logged-in SDK user and forwards each user action to the channel's user adapter.
 * setUserInfo stores the user, and Payment refuses to pay while it is null. setRole also reports a
 * role event to the SDK server in the background and records the role name for crash reports.
 */
package com.fenvoria;

import android.app.Activity;

import com.fenvoria.entity.RoleInfo;
import com.fenvoria.entity.UserInfo;
import com.fenvoria.exception.CrashCollector;
import com.fenvoria.net.Connect;
import com.fenvoria.utils.AppConfig;
import com.fenvoria.utils.ChannelAdapter;
import com.fenvoria.utils.DeviceInfo;

import org.json.JSONObject;

/**
 * 用户：登录、登出、角色上报等通过渠道的用户适配器完成，登录成功的用户保存在这里
 */
public class User {
    private static User instance;
    /**
     * Null until setUserInfo runs; Payment treats null as not logged in, and setRole reports an
     * empty uid.
     */
    private UserInfo userInfo = null;

    public static User getInstance() {
        if (instance == null) {
            instance = new User();
        }
        return instance;
    }

    public void login(Activity activity) {
        ChannelAdapter.getInstance().adapterUser().login(activity);
    }

    public void logout(Activity activity) {
        ChannelAdapter.getInstance().adapterUser().logout(activity);
        // Runs as soon as the channel logout call returns; with the default adapter, that call
        // does nothing.
        CalviFenNotifier.getInstance().getLogoutNotifier().onSuccess();
    }

    public void realNameVerify(Activity activity) {
        ChannelAdapter.getInstance().adapterUser().realNameVerify(activity);
    }

    public void gameStart(Activity activity) {
        ChannelAdapter.getInstance().adapterUser().gameStart(activity);
    }

    /**
     * 设置角色：通知渠道，上报角色事件（新角色type为1，否则为2），并记下角色名供崩溃上报使用
     */
    public void setRole(Activity activity, RoleInfo roleInfo, boolean isNewCreator) {
        ChannelAdapter.getInstance().adapterUser().setRole(activity, roleInfo, isNewCreator);
        CrashCollector.gameRoleName = roleInfo.getRoleName();
        JSONObject event = new JSONObject();
        // A JSON error is only printed; the event is still sent with whatever fields were set
        // before the failure.
        try {
            // With no user, the uid is an empty string, so the event is still sent.
            event.put("uid", userInfo == null ? "" : userInfo.getUid());
            event.put("appid", AppConfig.getInstance().getKyAppid());
            // For example, a new role gives type 1 and an existing role gives type 2.
            event.put("type", isNewCreator ? 1 : 2);
            event.put("server_id", roleInfo.getServerId());
            event.put("server_name", roleInfo.getServerName());
            event.put("role_id", roleInfo.getRoleId());
            event.put("role_name", roleInfo.getRoleName());
            // Power and both levels are boxed types; when one is null, org.json drops that key
            // from the event instead of writing null.
            event.put("power", roleInfo.getRolePower());
            event.put("level", roleInfo.getRoleLevel());
            event.put("vip_level", roleInfo.getVipLevel());
            // Whole seconds: for example, 1700000000123 ms becomes 1700000000.
            event.put("time", System.currentTimeMillis() / 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Connect.getInstance().report(DeviceInfo.getInstance().getDeviceSn(), event);
    }

    /**
     * 上报设备信息
     */
    public void sendInit(Activity activity) {
        // Runs on the caller's thread, because Connect.sendInit does not use the thread pool.
        Connect.getInstance().sendInit(activity, DeviceInfo.getInstance().oaid);
    }

    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
