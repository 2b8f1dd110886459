/*
 * Builds the SDK's server calls and sends them through a shared failover loop. Each call gathers
 * values from AppConfig, DeviceInfo or its arguments, and several pack them into a map that
 * JsonData.encrypt turns into a "data" field with an MD5 "sign" from JsonData.getMd5Sign. The
 * resulting QueryParam array goes to request, which posts it to each server in serverList in turn,
 * and the reply is wrapped in an ApiResult. serverList and serverIndex are the shared state:
 * updateServerList must fill the list before any request, and a success moves serverIndex so later
 * calls start at the server that last answered. checkPointReport instead sends a GET straight to
 * the SDK server.
 */
package com.fenvoria.net;

import android.content.Context;
import android.util.Log;

import com.fenvoria.entity.OrderInfo;
import com.fenvoria.entity.RoleInfo;
import com.fenvoria.entity.UserInfo;
import com.fenvoria.utils.AndroidUtil;
import com.fenvoria.utils.AppConfig;
import com.fenvoria.utils.DeviceInfo;
import com.fenvoria.utils.JsonData;
import com.fenvoria.utils.ThreadPool;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * api请求类，用于和服务器通信
 */
public class ApiRequest {
    private final String logTag = "KYSDK ApiRequest";
    // 业务请求
    protected HttpClient httpClient = new HttpClient();
    // 当前server的序号
    private int serverIndex = 0;
    // 服务器地址列表
    private List<String> serverList = new ArrayList<>();

    // 业务请求：从当前服务器开始依次尝试，直到有一个成功或全部失败
    private HttpResponse request(String url, QueryParam[] params) throws Exception {
        boolean isOK = false;
        Exception exception = null;
        HttpResponse httpResponse = null;
        // Starts from the last server that answered. index keeps growing and is reduced modulo the
        // list size on each use, so with 3 servers and serverIndex 1 the tries go to servers 1, 2,
        // 0.
        int index = serverIndex;
        do {
            // An empty serverList makes this modulo throw ArithmeticException outside the try, so
            // updateServerList must have filled the list first.
            String fullUrl = serverList.get(index % serverList.size()) + url;
            Log.d(logTag, "requestUrl = " + fullUrl);
            try {
                // Any post that returns without throwing counts as success; the reply's content is
                // not checked here, since ApiResult judges it.
                httpResponse = this.httpClient.post(fullUrl, params);
                isOK = true;
            } catch (Exception e) {
                exception = e;
            }
            if (isOK) {
                // Remembers the answering server so the next request starts there rather than at
                // the head of the list.
                serverIndex = index % serverList.size();
                break;
            }
        } while (++index == serverIndex || (index % serverList.size()) != serverIndex);
        if (!isOK) {
            // Only the last server's exception survives, wrapped as the cause.
            throw new Exception(exception);
        }
        return httpResponse;
    }

    /**
     * Sends a GET to the SDK server from AppConfig rather than through the failover list. Product
     * code, device model, node and result are appended to the query string as given, lostParams is
     * added only when non-null, and the reply is discarded.
     */
    public final void checkPointReport(Context context, String node, String result, String lostParams) throws Exception {
        String url;
        String sdkServer = AppConfig.getInstance().getSdkServer();
        String productCode = AppConfig.getInstance().getProductCode();
        String model = DeviceInfo.getInstance().getModel();
        if (lostParams == null) {
            url = sdkServer + "/android/checkpoint?productCode=" + productCode + "&deviceName=" + model + "&node=" + node + "&result=" + result;
        } else {
            url = sdkServer + "/android/checkpoint?productCode=" + productCode + "&deviceName=" + model + "&node=" + node + "&result=" + result + "&lostParams=" + lostParams;
        }
        this.httpClient.get(url);
    }

    /**
     * Replaces the failover list wholesale and starts again at its head. Any change to AppConfig's
     * server list only takes effect after this call.
     */
    public final void updateServerList() {
        serverIndex = 0;
        serverList.clear();
        serverList.addAll(AppConfig.getInstance().getApiServerList());
    }

    /**
     * Registers the device. OS language, country, mobile and root flags, IMEI, IMSI and Wi-Fi MAC
     * are encrypted into data, with the bluetooth and push token fields always empty. The sign is
     * the MD5 over productCode and data together.
     */
    public final ApiResult apiInit(Context context) throws Exception {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        HashMap hashMap = new HashMap();
        hashMap.put("os_language", deviceInfo.getOsLanguage());
        hashMap.put("country_code", deviceInfo.getCountryCode());
        hashMap.put("ismobiledevice", deviceInfo.getIsMobile());
        hashMap.put("imei", deviceInfo.getImei());
        hashMap.put("imsi", deviceInfo.getImsi());
        hashMap.put("wifimac", deviceInfo.getWifiMac());
        hashMap.put("bluetooth_mac", "");
        hashMap.put("push_token", "");
        hashMap.put("is_root", deviceInfo.getIsRoot());
        String encrypt = JsonData.encrypt(context, hashMap);
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap hashMap2 = new HashMap();
        hashMap2.put("productCode", productCode);
        hashMap2.put("data", encrypt);
        return new ApiResult(request("/android/init", new QueryParam[]{new QueryParam("sign", JsonData.getMd5Sign(hashMap2)), new QueryParam("productCode", productCode), new QueryParam("data", encrypt)}));
    }

    /**
     * Builds a role event from the JSON fields. A missing key makes getString throw JSONException
     * and a non-numeric type makes parseInt throw NumberFormatException; the catch rethrows both
     * unchanged.
     */
    public final ApiResult report(String deviceSn, JSONObject roleEvent) throws Exception {
        QueryParam[] queryParams = {};
        try {
            String timeKey = "";
            int type = Integer.parseInt(roleEvent.getString("type"));
            // type picks the name under which time is sent: 1 gives create_time, 2 login_time, 3
            // update_time, and any other number leaves the name empty. For type "2", the time
            // value goes out as login_time.
            if (type != 1) {
                if (type == 2) {
                    timeKey = "login_time";
                } else if (type == 3) {
                    timeKey = "update_time";
                }
            } else {
                timeKey = "create_time";
            }
            // role_balance is always sent as "2" whatever the event holds, and device_sn comes
            // from the caller, not the event.
            queryParams = new QueryParam[]{new QueryParam("uid", roleEvent.getString("uid")), new QueryParam("appid", roleEvent.getString("appid")), new QueryParam("type", roleEvent.getString("type")), new QueryParam("server_id", roleEvent.getString("server_id")), new QueryParam("server_name", roleEvent.getString("server_name")), new QueryParam("role_id", roleEvent.getString("role_id")), new QueryParam("role_name", roleEvent.getString("role_name")), new QueryParam("power", roleEvent.getString("power")), new QueryParam("level", roleEvent.getString("level")), new QueryParam("vip_level", roleEvent.getString("vip_level")), new QueryParam("role_balance", "2"), new QueryParam(timeKey, roleEvent.getString("time")), new QueryParam("device_sn", deviceSn)};
        } catch (Exception e) {
            throw e;
        }
        return new ApiResult(request("/android/enter_role_event/ky_appid/" + AppConfig.getInstance().getKyAppid(), queryParams));
    }

    /**
     * Chooses an ID in the order IMEI, then the cached oaid, then Android ID, so an empty IMEI and
     * a null oaid yield the Android ID. If DeviceInfo throws, whatever IMEI or oaid value was read
     * so far is returned, which may be empty.
     */
    public String getDeviceId(Context context) {
        String androidId;
        String deviceId;
        String imeiOrOaid = "";
        try {
            DeviceInfo deviceInfo = DeviceInfo.getInstance();
            androidId = deviceInfo.getAndroidId();
            imeiOrOaid = deviceInfo.getImei();
            if (imeiOrOaid == null || imeiOrOaid.length() == 0) {
                imeiOrOaid = DeviceInfo.getInstance().oaid;
            }
            if (imeiOrOaid != null && imeiOrOaid.length() != 0) {
                return imeiOrOaid;
            }
            deviceId = androidId;
        } catch (Exception ignored) {
            deviceId = imeiOrOaid;
        }
        return deviceId;
    }

    /**
     * Gathers identifiers and network info on the calling thread, then posts them from a
     * ThreadPool task and returns at once. The caller never sees whether the post worked, since
     * failures are only printed.
     */
    public final void android_init(Context context, String oaid) throws Exception {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        String androidId = deviceInfo.getAndroidId();
        String deviceBrand = AndroidUtil.getDeviceBrand();
        String systemModel = AndroidUtil.getSystemModel();
        String networkType = AndroidUtil.getNetworkType(context);
        String deviceSn = deviceInfo.getImei();
        // device_sn falls back to the Android ID when the IMEI is null or empty. The separate imei
        // field keeps the IMEI, with null sent as an empty string.
        if (deviceSn == null || deviceSn.length() == 0) {
            deviceSn = androidId;
        }
        // Null oaid is sent as an empty string.
        String oaidParam = oaid == null ? "" : oaid;
        String imei = deviceInfo.getImei();
        if (imei == null) {
            imei = "";
        }
        String wifiMac = deviceInfo.getWifiMac();
        final QueryParam[] queryParams = {new QueryParam("device_sn", deviceSn), new QueryParam("imei", imei), new QueryParam("oaid", oaidParam), new QueryParam("android_id", androidId), new QueryParam("mac", wifiMac), new QueryParam("device_brand", deviceBrand), new QueryParam("system_model", systemModel), new QueryParam("network_type", networkType)};
        Log.d(logTag, "android_init params = " + queryParams);
        // kyAppid is read here, before the task is queued, so the task uses the value current at
        // call time. queryParams is final so the anonymous Runnable can capture it.
        final int kyAppid = AppConfig.getInstance().getKyAppid();
        ThreadPool.getInstance().execute(new Runnable() {
            @Override
            public final void run() {
                try {
                    // Runs the same failover loop on a pool thread, so serverIndex may also be
                    // updated from that thread.
                    request("/android/init/ky_appid/" + kyAppid, queryParams);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Null accountId or token become empty strings, while ext is passed as given. device_sn comes
     * from DeviceInfo.getDeviceSn rather than the IMEI fallback used in android_init.
     */
    public final ApiResult usersCheckLogin(Context context, String accountId, String str2, String token, String ext) throws Exception {
        int kyAppid = AppConfig.getInstance().getKyAppid();
        String deviceSn = DeviceInfo.getInstance().getDeviceSn();
        String tokenParam = token == null ? "" : token;
        String accountIdParam = accountId == null ? "" : accountId;
        return new ApiResult(request("/android/login/ky_appid/" + kyAppid, new QueryParam[]{new QueryParam("account_id", accountIdParam), new QueryParam("token", tokenParam), new QueryParam("device_sn", deviceSn), new QueryParam("ext", ext)}));
    }

    /**
     * Forwards every top-level key of the order JSON as a parameter of the same name with its
     * string value. The path is built from the channelName config value, so channelName "abc" and
     * kyAppid 7 give "/abcapp/recharge/ky_appid/7".
     */
    public final ApiResult checkOrderResult(String orderResult) throws Exception {
        int kyAppid = AppConfig.getInstance().getKyAppid();
        String channelName = AppConfig.getInstance().getConfigValue("channelName");
        JSONObject orderJson = new JSONObject(orderResult);
        QueryParam[] queryParams = new QueryParam[orderJson.length()];
        Iterator<String> keys = orderJson.keys();
        // The loop runs length() times over keys(), so each key is visited once and the array is
        // filled exactly.
        for (int i = 0; i < orderJson.length(); i++) {
            String next = keys.next();
            queryParams[i] = new QueryParam(next, orderJson.getString(next));
        }
        return new ApiResult(request("/" + channelName + "app/recharge/ky_appid/" + kyAppid, queryParams));
    }

    /**
     * Sends order and role details unencrypted. Amount, count, power, level and VIP level are
     * turned into text with toString, so if any of them is null a NullPointerException is thrown.
     * kyAppid appears both in the path and as appid.
     */
    public final ApiResult setOrder(Context context, UserInfo userInfo, OrderInfo orderInfo, RoleInfo roleInfo, String str) throws Exception {
        int kyAppid = AppConfig.getInstance().getKyAppid();
        return new ApiResult(request("/android/create_order/ky_appid/" + kyAppid, new QueryParam[]{new QueryParam("uid", userInfo.getUid()), new QueryParam("appid", Integer.toString(kyAppid)), new QueryParam("goods_id", orderInfo.getGoodsId()), new QueryParam("goods_name", orderInfo.getGoodsName()), new QueryParam("goods_desc", orderInfo.getGoodsDesc()), new QueryParam("money", orderInfo.getAmount().toString()), new QueryParam("count", orderInfo.getCount().toString()), new QueryParam("server_id", roleInfo.getServerId()), new QueryParam("server_name", roleInfo.getServerName()), new QueryParam("role_id", roleInfo.getRoleId()), new QueryParam("role_name", roleInfo.getRoleName()), new QueryParam("power", roleInfo.getRolePower().toString()), new QueryParam("level", roleInfo.getRoleLevel().toString()), new QueryParam("vip_level", roleInfo.getVipLevel().toString()), new QueryParam("sign", orderInfo.getSign()), new QueryParam("cp_order", orderInfo.getCpOrderId()), new QueryParam("cp_ext", orderInfo.getExtParams())}));
    }

    /**
     * Encrypts the order, openkey, pf and pfkey into data and signs productCode plus data. kyAppid
     * is added as a separate plain parameter outside both.
     */
    public final ApiResult orderYsdkCoins(Context context, String order, String openKey, String pf, String pfKey) throws Exception {
        String kyAppid = String.valueOf(AppConfig.getInstance().getKyAppid());
        HashMap hashMap = new HashMap();
        hashMap.put("order", order);
        hashMap.put("openkey", openKey);
        hashMap.put("pf", pf);
        hashMap.put("pfkey", pfKey);
        String encrypt = JsonData.encrypt(context, hashMap);
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap hashMap2 = new HashMap();
        hashMap2.put("productCode", productCode);
        hashMap2.put("data", encrypt);
        return new ApiResult(request("/yybapp/ysdk_coins", new QueryParam[]{new QueryParam("sign", JsonData.getMd5Sign(hashMap2)), new QueryParam("productCode", productCode), new QueryParam("data", encrypt), new QueryParam("kyAppid", kyAppid)}));
    }

    /**
     * Uses the same encrypt-and-sign layout as orderYsdkCoins, with order id, openid, zone and
     * user type in the encrypted data and no kyAppid parameter.
     */
    public final ApiResult orderYsdkPays(Context context, String orderId, String openId, String openKey, String pf, String pfKey, String zoneId, String userType) throws Exception {
        HashMap hashMap = new HashMap();
        hashMap.put("order_id", orderId);
        hashMap.put("openid", openId);
        hashMap.put("openkey", openKey);
        hashMap.put("pf", pf);
        hashMap.put("pfkey", pfKey);
        hashMap.put("zoneid", zoneId);
        hashMap.put("usertype", userType);
        String encrypt = JsonData.encrypt(context, hashMap);
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap hashMap2 = new HashMap();
        hashMap2.put("productCode", productCode);
        hashMap2.put("data", encrypt);
        return new ApiResult(request("/yybapp/pay_order", new QueryParam[]{new QueryParam("sign", JsonData.getMd5Sign(hashMap2)), new QueryParam("productCode", productCode), new QueryParam("data", encrypt)}));
    }

    /**
     * Besides the caller's crash fields, reads available memory, total memory and CPU type from
     * DeviceInfo at the moment of the report and encrypts them all into data.
     */
    public final ApiResult reportCrash(Context context, String uid, String userName, String roleName, String eType, String eTrace, String eNum, String crashNode, String isCrash) throws Exception {
        HashMap hashMap = new HashMap();
        hashMap.put("uid", uid);
        hashMap.put("user_name", userName);
        hashMap.put("roleName", roleName);
        hashMap.put("eType", eType);
        hashMap.put("eTrace", eTrace);
        hashMap.put("eNum", eNum);
        hashMap.put("crashMem", DeviceInfo.getInstance().getAvailMem());
        hashMap.put("crashNode", crashNode);
        hashMap.put("totalMem", DeviceInfo.getInstance().getTotalMem());
        hashMap.put("cpuName", DeviceInfo.getInstance().getCpuType());
        hashMap.put("isCrash", isCrash);
        String encrypt = JsonData.encrypt(context, hashMap);
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap hashMap2 = new HashMap();
        hashMap2.put("productCode", productCode);
        hashMap2.put("data", encrypt);
        return new ApiResult(request("/android/post_crash_data", new QueryParam[]{new QueryParam("sign", JsonData.getMd5Sign(hashMap2)), new QueryParam("productCode", productCode), new QueryParam("data", encrypt)}));
    }

    /**
     * Encrypts an empty map, so data carries no fields; the sign is computed over productCode
     * alone.
     */
    public final ApiResult usersCheckVersion(Context context) throws Exception {
        String productCode = AppConfig.getInstance().getProductCode();
        String encrypt = JsonData.encrypt(context, new HashMap());
        HashMap hashMap = new HashMap();
        hashMap.put("productCode", productCode);
        return new ApiResult(request("/android/check_version", new QueryParam[]{new QueryParam("sign", JsonData.getMd5Sign(hashMap)), new QueryParam("productCode", productCode), new QueryParam("data", encrypt)}));
    }

    /**
     * The uid and role id travel only in the encrypted data, and the signed map holds productCode
     * without data.
     */
    public final ApiResult usersGetRoleData(Context context, String uid, String gameRoleId) throws Exception {
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap hashMap = new HashMap();
        hashMap.put("uid", uid);
        hashMap.put("game_role_id", gameRoleId);
        String encrypt = JsonData.encrypt(context, hashMap);
        HashMap hashMap2 = new HashMap();
        hashMap2.put("productCode", productCode);
        return new ApiResult(request("/android/get_role_info", new QueryParam[]{new QueryParam("sign", JsonData.getMd5Sign(hashMap2)), new QueryParam("productCode", productCode), new QueryParam("data", encrypt)}));
    }

    /**
     * Uses the same layout as usersGetRoleData: uid, platform uid and channel are encrypted, and
     * the sign covers productCode only. The path uses the /v1/users prefix rather than /android.
     */
    public final ApiResult usersBindPlatformUser(Context context, String uid, String platformUid, String platformChannel) throws Exception {
        String productCode = AppConfig.getInstance().getProductCode();
        HashMap hashMap = new HashMap();
        hashMap.put("uid", uid);
        hashMap.put("platform_uid", platformUid);
        hashMap.put("platform_channel", platformChannel);
        String encrypt = JsonData.encrypt(context, hashMap);
        HashMap hashMap2 = new HashMap();
        hashMap2.put("productCode", productCode);
        return new ApiResult(request("/v1/users/bindPlatformUser", new QueryParam[]{new QueryParam("sign", JsonData.getMd5Sign(hashMap2)), new QueryParam("productCode", productCode), new QueryParam("data", encrypt)}));
    }
}
