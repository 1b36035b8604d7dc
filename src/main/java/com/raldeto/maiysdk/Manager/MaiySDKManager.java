/*
 * Wraps each SDK call as a direct request to MaiySdkServer followed by one listener callback on
 * the caller's thread. A non-OK code goes to the error method; otherwise fields of answer.data go
 * to the success method. showLogin stores the session token that getUserinfo and signOut send back
 * to the server. The float ball is added once to the current activity's decor view, and tapping it
 * opens one MLMainActivityPop at a time.
 */
package com.raldeto.maiysdk.Manager;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.raldeto.maiysdk.bean.ObjectBean;
import com.raldeto.maiysdk.interfaces.LoginErrorMsg;
import com.raldeto.maiysdk.interfaces.LogincallBack;
import com.raldeto.maiysdk.interfaces.OnLoginListener;
import com.raldeto.maiysdk.interfaces.OnPaymentListener;
import com.raldeto.maiysdk.interfaces.OnReportedDataListener;
import com.raldeto.maiysdk.interfaces.OnUserInfoListener;
import com.raldeto.maiysdk.interfaces.PayStatusErrorMsg;
import com.raldeto.maiysdk.interfaces.PayStatusListener;
import com.raldeto.maiysdk.interfaces.PaymentCallbackInfo;
import com.raldeto.maiysdk.interfaces.PaymentErrorMsg;
import com.raldeto.maiysdk.interfaces.PersonalCenterCallBack;
import com.raldeto.maiysdk.interfaces.ReporteErrorMsg;
import com.raldeto.maiysdk.interfaces.ReportedDataCallback;
import com.raldeto.maiysdk.interfaces.UserInfoErrorMsg;
import com.raldeto.maiysdk.server.MaiySdkServer;
import com.raldeto.maiysdk.ui.activity.MLMainActivityPop;
import com.raldeto.maiysdk.util.DisplayUtil;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * The SDK's entry point for the game: sign-in, payment, role reports and user info go to the SDK's
 * server; the float ball over the game activity opens the personal centre (MLMainActivityPop).
 * init must run before getInstance; recycle releases the SDK, after which init starts afresh.
 */
public class MaiySDKManager {
    private static final String TAG = "MaiySDKManager";
    /**
     * The single instance; null until init runs and null again after recycle.
     */
    private static MaiySDKManager instance;

    /** true while the personal centre is showing (set by the popup, cleared when it is dismissed). */
    public boolean isOpen;

    private final MaiySdkServer server = MaiySdkServer.getInstance();
    private Activity activity;
    /**
     * Set by a successful showLogin; null before it and after signOut. getUserinfo sends it as it
     * is, even when null.
     */
    private String token;
    private PersonalCenterCallBack personalCenterCallBack;
    private ImageView floatBall;
    private MLMainActivityPop pop;

    /**
     * Creates the instance only when none exists, so a repeated init keeps the session and the
     * float ball; it then records the context if it is an Activity.
     */
    public static void init(Context context) {
        if (instance == null) {
            instance = new MaiySDKManager();
        }
        getInstance(context);
    }

    /** The SDK; an Activity passed here becomes the one the float ball sits on. */
    public static MaiySDKManager getInstance(Context context) {
        // A non-Activity context leaves the stored activity unchanged.
        if (context instanceof Activity) {
            instance.activity = (Activity) context;
        }
        return instance;
    }

    public void showLogin(Activity activity, OnLoginListener listener) {
        MaiySdkServer.Answer answer = server.login();
        if (answer.code != MaiySdkServer.OK) {
            listener.loginError(new LoginErrorMsg(answer.code, answer.msg));
            return;
        }
        // The token is stored before the listener runs, so the game may call getUserinfo from
        // inside loginSuccess.
        token = answer.data.get("token");
        listener.loginSuccess(new LogincallBack(answer.data.get("altUsername"), answer.data.get("logintime"),
                answer.data.get("sign")));
    }

    /** Places an order; the server's answer says whether it is paid (paymentSuccess) or not (paymentError). */
    public void showPay(Activity activity, String roleId, String money, String serverId, String roleName,
                        String productName, String cpOrderId, OnPaymentListener listener) {
        // There are three outcomes. A non-OK code reports that code. Status "1" reports success
        // with the order id and the money the game passed in. Any other status becomes the error
        // code, e.g. status "0" gives code 0.
        MaiySdkServer.Answer answer = server.pay(roleId, money, serverId, roleName, productName, cpOrderId);
        if (answer.code != MaiySdkServer.OK) {
            listener.paymentError(new PaymentErrorMsg(answer.code, answer.msg));
        } else if ("1".equals(answer.data.get("status"))) {
            listener.paymentSuccess(new PaymentCallbackInfo(answer.data.get("orderId"), money, answer.msg));
        } else {
            // Integer.parseInt throws NumberFormatException when the status is absent or not a
            // number.
            listener.paymentError(new PaymentErrorMsg(Integer.parseInt(answer.data.get("status")), answer.msg));
        }
    }

    public void setRoleDates(String roleId, String roleName, String roleLevel, String zoneName, String partyName,
                             OnReportedDataListener listener) {
        // Success passes only the server's message; failure drops the answer code and keeps the
        // message.
        MaiySdkServer.Answer answer = server.report(roleId, roleName, roleLevel, zoneName, partyName);
        if (answer.code == MaiySdkServer.OK) {
            listener.reporteSuccess(new ReportedDataCallback(answer.msg));
        } else {
            listener.reporteError(new ReporteErrorMsg(answer.msg));
        }
    }

    /** setRoleDates without a listener: the answer only goes to the log. */
    public void setRoleDate(String roleId, String roleName, String roleLevel, String zoneName, String partyName) {
        // Sends the same request as setRoleDates but only logs the result at info level under TAG,
        // so the game never hears of a failure.
        MaiySdkServer.Answer answer = server.report(roleId, roleName, roleLevel, zoneName, partyName);
        Log.i(TAG, "setRoleDate: " + answer.code + " " + answer.msg);
    }

    public void getUserinfo(Activity activity, OnUserInfoListener listener) {
        MaiySdkServer.Answer answer = server.userInfo(token);
        if (answer.code != MaiySdkServer.OK) {
            listener.getUserInfoError(new UserInfoErrorMsg(answer.code, answer.msg));
            return;
        }
        // Copies every entry of answer.data, in the map's iteration order, into its own bean; an
        // empty map gives an empty list, not an error.
        List<ObjectBean> beans = new ArrayList<>();
        for (Map.Entry<String, String> entry : answer.data.entrySet()) {
            beans.add(new ObjectBean(entry.getKey(), entry.getValue()));
        }
        listener.getUserinfoSuccess(beans);
    }

    public void getPayStatus(Activity activity, String orderId, PayStatusListener listener) {
        MaiySdkServer.Answer answer = server.payStatus(orderId);
        if (answer.code == MaiySdkServer.OK) {
            // The status string becomes the int the listener gets, e.g. "1" gives 1.
            listener.getPayStatusSuccess(Integer.parseInt(answer.data.get("status")));
        } else {
            listener.getPayStatusError(new PayStatusErrorMsg(answer.code, answer.msg));
        }
    }

    /** Registers the callback the personal centre calls when the user logs out there. */
    public void logout(PersonalCenterCallBack callBack) {
        // Only stores the callback; a later call replaces it, and nothing runs it until signOut.
        this.personalCenterCallBack = callBack;
    }

    /** The personal centre's logout: ends the session, closes the centre and tells the game. */
    public void signOut() {
        // The old token goes to the server before it is cleared, so a second signOut sends null.
        server.logout(token);
        token = null;
        if (pop != null) {
            pop.dismiss();
        }
        if (personalCenterCallBack != null) {
            personalCenterCallBack.getCallBack();
        }
    }

    /** Shows the float ball at the left edge of the current activity, creating it the first time. */
    public void showFloatball() {
        // Built only once, on the activity held at that moment. Later calls only make it visible
        // again, even if a different activity has since been passed to getInstance.
        if (floatBall == null) {
            floatBall = new ImageView(activity);
            floatBall.setId(ResourceUtil.getId(activity, "ml_float_ball"));
            floatBall.setImageResource(ResourceUtil.getMipapId(activity, "ml_ic_float_ball"));
            floatBall.setOnClickListener(v -> openPersonalCenter());
            // A 48dp square pinned at the start edge, centred vertically. The decor view is a
            // FrameLayout, so FrameLayout params apply.
            int size = DisplayUtil.dip2px(48, activity);
            ((ViewGroup) activity.getWindow().getDecorView()).addView(floatBall,
                    new FrameLayout.LayoutParams(size, size, Gravity.START | Gravity.CENTER_VERTICAL));
        }
        floatBall.setVisibility(View.VISIBLE);
    }

    public void hideFloatball() {
        if (floatBall != null) {
            floatBall.setVisibility(View.GONE);
        }
    }

    private void openPersonalCenter() {
        // A second tap while the centre shows does nothing.
        if (isOpen) {
            return;
        }
        // onDismiss resets isOpen and pop so that the next tap can open a fresh popup.
        pop = new MLMainActivityPop(activity) {
            @Override
            protected void onDismiss() {
                isOpen = false;
                pop = null;
            }
        };
        pop.show();
    }

    /** Releases the SDK: removes the float ball and the personal centre and forgets the session. */
    public void recycle() {
        // Removes the ball from whatever parent holds it, then drops the view and activity
        // references, so the next showFloatball builds a new ball.
        if (pop != null) {
            pop.dismiss();
        }
        if (floatBall != null && floatBall.getParent() != null) {
            ((ViewGroup) floatBall.getParent()).removeView(floatBall);
        }
        floatBall = null;
        activity = null;
        // Clears the static instance only if it is this object, so a later init builds a new
        // manager.
        if (instance == this) {
            instance = null;
        }
    }
}
