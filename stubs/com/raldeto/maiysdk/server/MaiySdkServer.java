// Stand-in for the MaiySDK sign-in, billing and data-report server (not rebuilt): answers in-process, no network.
package com.raldeto.maiysdk.server;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One test account signs in; orders are created unpaid and only markPaid (a test's own call)
 * pays one; role reports are kept and acknowledged with a message naming the role.
 */
public class MaiySdkServer {
    /** The key the demo game is registered with; the server signs logins with it. */
    public static final String APP_KEY = "YOUR_APP_KEY";
    public static final int OK = 0;
    public static final int NOT_SIGNED_IN = 1001;
    public static final int MISSING_PARAM = 1002;

    private static MaiySdkServer instance;

    private final Map<String, String> sessions = new HashMap<>();
    private final Map<String, Integer> orders = new HashMap<>();
    private final List<String> reports = new ArrayList<>();
    private int seq;

    public static synchronized MaiySdkServer getInstance() {
        if (instance == null) {
            instance = new MaiySdkServer();
        }
        return instance;
    }

    /** One answer: code OK or an error code, a message, and the named fields. */
    public static class Answer {
        public final int code;
        public final String msg;
        public final Map<String, String> data = new LinkedHashMap<>();

        Answer(int code, String msg) {
            this.code = code;
            this.msg = msg;
        }

        Answer put(String key, String value) {
            data.put(key, value);
            return this;
        }
    }

    /** Signs the test account in: altUsername, logintime (seconds), sign and a session token. */
    public synchronized Answer login() {
        String username = "ml10001";
        String logintime = String.valueOf(System.currentTimeMillis() / 1000);
        String token = "tk" + (++seq);
        sessions.put(token, username);
        return new Answer(OK, "登录成功").put("altUsername", username).put("logintime", logintime)
                .put("sign", md5("username=" + username + "&appkey=" + APP_KEY + "&logintime=" + logintime))
                .put("token", token);
    }

    public synchronized Answer logout(String token) {
        sessions.remove(token);
        return new Answer(OK, "已退出登录");
    }

    /** The signed-in account's fields; an unknown token is an error. */
    public synchronized Answer userInfo(String token) {
        String username = sessions.get(token);
        if (username == null) {
            return new Answer(NOT_SIGNED_IN, "用户未登录");
        }
        return new Answer(OK, "").put("altUsername", username).put("isAuth", "1").put("isAdult", "1")
                .put("isOversea", "0").put("age", "28");
    }

    /** Creates an order for the game's order number cpOrderId; it starts unpaid (status 0). */
    public synchronized Answer pay(String roleId, String money, String serverId, String roleName,
                                   String productName, String cpOrderId) {
        String orderId = String.format("AS_%017d", ++seq);
        orders.put(orderId, 0);
        return new Answer(OK, "订单 " + orderId + " 未支付").put("orderId", orderId).put("status", "0")
                .put("money", money).put("cpOrderId", cpOrderId);
    }

    /** 0 unpaid (also for an order this server does not know), 1 paid. */
    public synchronized Answer payStatus(String orderId) {
        if (orderId == null || orderId.isEmpty()) {
            return new Answer(MISSING_PARAM, "订单号为空");
        }
        Integer status = orders.get(orderId);
        return new Answer(OK, "").put("status", String.valueOf(status == null ? 0 : status));
    }

    /** Keeps the role report and answers with a message naming the role. */
    public synchronized Answer report(String roleId, String roleName, String roleLevel, String zoneName, String partyName) {
        if (roleId == null || roleId.isEmpty()) {
            return new Answer(MISSING_PARAM, "角色ID为空");
        }
        reports.add(roleId + "/" + roleName + "/" + roleLevel + "/" + zoneName + "/" + partyName);
        return new Answer(OK, "角色 " + roleName + "(" + roleId + ") 数据上报成功");
    }

    /** The reports received, oldest first (roleId/roleName/roleLevel/zoneName/partyName). */
    public synchronized List<String> reports() {
        return new ArrayList<>(reports);
    }

    /** For tests only: marks an order paid. */
    public synchronized void markPaid(String orderId) {
        orders.put(orderId, 1);
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
