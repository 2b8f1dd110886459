/*
 * Tests the payment path that starts on the game page. pay() logs in, hands the fixed ORDER and
 * ROLE JSON to the bridge, then calls App.settle() before anything is checked. The outcome is read
 * from three places: the form fields the server recorded, the recharge line in YSDKApi.events(),
 * and the JavaScript URL last loaded into the page. Each test sets up the outcome first:
 * YSDKApi.setRechargeAnswer sets the channel's pay result, and server.setCoinsPaid or answerNext
 * set the server's coin check.
 */
package com.calvifen.h5game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.fenvoria.User;
import com.tencent.ysdk.api.YSDKApi;

import org.junit.Test;

import java.util.Map;

public class PayTest extends AppTest {
    /**
     * cpOrderId "cp1" and extParams "ext" reappear in every page callback asserted below, and
     * amount 600 is the value sent as money.
     */
    private static final String ORDER = "{\"goodsId\":\"g1\",\"goodsName\":\"Gems\",\"goodsDesc\":\"60 gems\",\"amount\":600,"
            + "\"count\":1,\"sign\":\"s\",\"cpOrderId\":\"cp1\",\"extParams\":\"ext\"}";
    private static final String ROLE = "{\"serverId\":\"s1\",\"serverName\":\"S1\",\"roleId\":\"r1\",\"roleName\":\"Hero\","
            + "\"rolePower\":10,\"roleLevel\":3,\"vipLevel\":1}";

    /**
     * Login comes first so the create_order request carries the logged-in uid; without it the
     * server would answer error 40001.
     */
    private void pay() throws Exception {
        login();
        bridge().pay(ORDER, ROLE);
        App.settle();
    }

    /**
     * Keeps the last matching event, so with several pays it is the newest; gives null when no
     * recharge was logged at all.
     */
    private String lastRecharge() {
        String found = null;
        for (String event : YSDKApi.events()) {
            if (event.startsWith("recharge ")) {
                found = event;
            }
        }
        return found;
    }

    @Test
    public void payFromThePageIsUnpaidByDefault() throws Exception {
        pay();
        Map<String, String> order = server.requests("/android/create_order/ky_appid/1001").get(0).params;
        assertEquals(User.getInstance().getUserInfo().getUid(), order.get("uid"));
        // Each page field maps to one form field, for example amount 600 to money "600", rolePower
        // 10 to power, roleLevel 3 to level, cpOrderId to cp_order and extParams to cp_ext.
        assertEquals("g1|Gems|60 gems|600|1|s1|S1|r1|Hero|10|3|1|s|cp1|ext", String.join("|", order.get("goods_id"),
                order.get("goods_name"), order.get("goods_desc"), order.get("money"), order.get("count"), order.get("server_id"),
                order.get("server_name"), order.get("role_id"), order.get("role_name"), order.get("power"), order.get("level"),
                order.get("vip_level"), order.get("sign"), order.get("cp_order"), order.get("cp_ext")));
        // The event is built as "recharge zoneId saveValue ysdkExtInfo", so the app asked for zone
        // "1", save value "600" (the amount) and passed the uid as extra info.
        assertEquals("recharge 1 600 " + User.getInstance().getUserInfo().getUid(), lastRecharge());
        // The recharge answer is (ret 0, flag 0, payState 1) unless a test sets another, and that
        // answer ends in PayCancel rather than PayFailed.
        assertEquals("javascript:PayCancel({\"cpOrderID\":\"cp1\",\"message\":\"用户取消支付\"})", url());
    }

    @Test
    public void aPaidOrderConfirmedByTheServerSucceeds() throws Exception {
        // ret 0, flag 0 and payState 0 count as paid, so the app goes on to ask the server's coin
        // check, which setCoinsPaid(true) lets pass.
        YSDKApi.setRechargeAnswer(0, 0, 0);
        server.setCoinsPaid(true);
        pay();
        // The app sends the order id inside the encrypted data field, which the server exposes as
        // data.order; it starts with "SDK" because create_order answered "SDK" plus a counter.
        String sdkOrderId = server.requests("/yybapp/ysdk_coins").get(0).params.get("data.order");
        assertTrue(sdkOrderId.startsWith("SDK"));
        JSONObject paid = pageCall("PaySuccess");
        assertEquals(sdkOrderId + "|cp1|ext", paid.getString("sdkOrderID") + "|" + paid.getString("cpOrderID") + "|" + paid.getString("extrasParams"));
    }

    @Test
    public void aPaidOrderTheServerFindsUnpaidOrCannotCheckFails() throws Exception {
        YSDKApi.setRechargeAnswer(0, 0, 0);
        pay();
        String sdkOrderId = server.requests("/yybapp/ysdk_coins").get(0).params.get("data.order");
        // With coinsPaid left false, the server returns error 40002, and its message reaches
        // PayFailed unchanged.
        assertEquals("javascript:PayFailed({\"cpOrderID\":\"cp1\",\"message\":\"order " + sdkOrderId + " is not paid\"})", url());

        // The canned answer covers only the next coin check; a body that is not JSON gives the
        // generic failure message instead of a server message.
        server.answerNext("/yybapp/ysdk_coins", "not json");
        bridge().pay(ORDER, ROLE);
        App.settle();
        assertEquals("javascript:PayFailed({\"cpOrderID\":\"cp1\",\"message\":\"支付异常\"})", url());
    }

    @Test
    public void anOrderTheServerRefusesStartsNoRecharge() throws Exception {
        // The refusal goes to the next create_order request, so the channel recharge must never be
        // reached.
        server.answerNext("/android/create_order/", "{\"error\":40003,\"message\":\"goods off sale\"}");
        pay();
        assertEquals("javascript:PayFailed({\"cpOrderID\":\"cp1\",\"message\":\"goods off sale\"})", url());
        assertNull(lastRecharge());
    }

    @Test
    public void channelPayFailuresMapToPayFailed() throws Exception {
        // Pairs of channel flag and the PayFailed message expected for it when ret is 1.
        String[][] cases = {{"4002", "支付失败，参数错误"}, {"9999", "支付异常"}, {"3100", "登录态过期，请重新登录"}};
        login();
        for (String[] c : cases) {
            YSDKApi.setRechargeAnswer(1, Integer.parseInt(c[0]), 0);
            bridge().pay(ORDER, ROLE);
            App.settle();
            assertEquals("javascript:PayFailed({\"cpOrderID\":\"cp1\",\"message\":\"" + c[1] + "\"})", url());
            // Only flag 3100 leaves record() with a non-zero ret afterwards; for the other flags
            // it stays 0.
            assertEquals(c[0].equals("3100"), record().ret != 0);
        }
        // ret 0 with payState 2 is neither paid (0) nor cancelled (1), so it falls through to the
        // generic failure.
        YSDKApi.setRechargeAnswer(0, 0, 2);
        bridge().pay(ORDER, ROLE);
        App.settle();
        assertEquals("javascript:PayFailed({\"cpOrderID\":\"cp1\",\"message\":\"支付异常\"})", url());
        // ret 1 with flag 4001 is the one channel failure that maps to PayCancel, not PayFailed.
        YSDKApi.setRechargeAnswer(1, 4001, 0);
        bridge().pay(ORDER, ROLE);
        App.settle();
        assertEquals("javascript:PayCancel({\"cpOrderID\":\"cp1\",\"message\":\"用户取消支付\"})", url());
    }
}
