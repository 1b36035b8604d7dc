/*
 * Sample activity that drives MaiySDKManager from six text views used as buttons. initView
 * initialises the manager, then gets its instance, then registers a logout callback. One onClick
 * routes each view to a manager call. These cover login, payment, role reporting with or without a
 * listener, user info and pay status. Results come back through anonymous listeners that log or
 * toast. The lifecycle shows the float ball in onResume, hides it in onStop and recycles the
 * manager in onDestroy. A second back press within two seconds exits the process.
 */
package com.raldeto.maiysdk;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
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
import com.raldeto.maiysdk.net.BaseActivity;
import com.raldeto.maiysdk.util.MD5;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.List;

public class SDKsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starting at 0 makes the first back press always land in the toast branch, since the current
     * time minus 0 exceeds 2000 ms.
     */
    private long firstTime = 0; //记录点击返回键的时间
    View view;
    TextView denglu, zhifu, shangbao, shangbaos, tv_getuserInfo, tv_payStstus;

    /**
     * Null until initView runs, which is why onResume and onStop check it before use.
     */
    MaiySDKManager miluSDKManager;

    @Override
    protected void createContentView(Bundle savedInstanceState) {
        // The title bar and status bar are removed only in landscape. Both calls must run before
        // setContentView.
        if (getResources().getConfiguration().orientation== Configuration.ORIENTATION_LANDSCAPE){
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//去掉Activity上面的状态栏
        }
        setContentView(ResourceUtil.getLayoutId(this,"ml_sdk_activity_main"));
    }

    @Override
    public void initView() {
        denglu = (TextView) findViewById(ResourceUtil.getId(this,"denglu"));
        zhifu = (TextView) findViewById(ResourceUtil.getId(this,"zhifu"));
        shangbao = (TextView) findViewById(ResourceUtil.getId(this,"shangbao"));
        shangbaos = (TextView) findViewById(ResourceUtil.getId(this,"shangbaos"));
        tv_getuserInfo = (TextView) findViewById(ResourceUtil.getId(this,"tv_getuserInfo"));
        tv_payStstus = (TextView) findViewById(ResourceUtil.getId(this,"tv_payStstus"));

        denglu.setOnClickListener(this);
        zhifu.setOnClickListener(this);
        shangbao.setOnClickListener(this);
        shangbaos.setOnClickListener(this);
        tv_getuserInfo.setOnClickListener(this);
        tv_payStstus.setOnClickListener(this);
        // init is called before getInstance, which receives this activity.
        MaiySDKManager.init(this);
        miluSDKManager = MaiySDKManager.getInstance(SDKsActivity.this);
        // Registers the callback that toasts a request to log in again when the SDK reports a
        // logout.
        LogOutInitialize();//退出登陆初始化
    }

    @Override
    public void onClick(View v) {
        // Compares view ids, which come from ResourceUtil name lookups.
        if (v.getId() == denglu.getId()) {
            miluSDKManager.showLogin(SDKsActivity.this, new OnLoginListener() {
                @Override
                public void loginSuccess(LogincallBack logincallback) {
                    Log.e("xxxxx","登陆成功进入游戏回传参数: altUsername==="+logincallback.altUsername+"     logintime===="+
                            logincallback.logintime+"     sign"+logincallback.sign);
                    // Builds username, appkey and logintime in that order and hashes the string
                    // with MD5.getMD5. The result is only logged, not compared with
                    // logincallback.sign here.
                    String data ="username="+logincallback.altUsername+"&appkey=YOUR_APP_KEY&logintime="+logincallback.logintime;
                    String signature = MD5.getMD5(data);
                    Log.e("xxxxx","signature==="+signature);
                }

                @Override
                public void loginError(LoginErrorMsg loginErrorMsg) {
                }
            });

        } else if (v.getId() == zhifu.getId()) {
            miluSDKManager.showPay(SDKsActivity.this, "roleid", "1", "1",
                    "魔神", "金币", System.currentTimeMillis() + "", new OnPaymentListener() {
                        @Override
                        public void paymentSuccess(PaymentCallbackInfo paymentCallbackInfo) {
                        }

                        @Override
                        public void paymentError(PaymentErrorMsg paymentErrorMsg) {
                        }
                    });
        }else if (v.getId() == shangbao.getId()) {
            // Reports the role values and toasts the message of the success or error callback.
            miluSDKManager.setRoleDates("9527", "小书童", "999", "1区", "华府", new OnReportedDataListener() {
                @Override
                public void reporteSuccess(ReportedDataCallback reportedDataCallback) {
                    Toast.makeText(getApplication(),reportedDataCallback.message,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void reporteError(ReporteErrorMsg reporteErrorMsg) {
                    Toast.makeText(getApplication(),reporteErrorMsg.message,Toast.LENGTH_SHORT).show();
                }
            });
        }else if (v.getId() == tv_getuserInfo.getId()) {
            miluSDKManager.getUserinfo(SDKsActivity.this, new OnUserInfoListener() {
                @Override
                public void getUserinfoSuccess(List<ObjectBean> objectBeans) {
                    // Goes through the returned key/value pairs; only isAuth, isAdult, isOversea
                    // and age produce a toast, and other keys are ignored.
                    for (int i=0;i<objectBeans.size();i++){
                        ObjectBean objectBean = objectBeans.get(i);
                        switch (objectBean.getKey()){
                            case "isAuth":
                                Toast.makeText(SDKsActivity.this,"是否实名认证 isAuthenticated=="+objectBean.getValue(),Toast.LENGTH_SHORT).show();
                                break;
                            case "isAdult":
                                Toast.makeText(SDKsActivity.this,"是否成年 isAdult=="+objectBean.getValue(),Toast.LENGTH_SHORT).show();
                                break;
                            case "isOversea":
                                Toast.makeText(SDKsActivity.this,"是否是中国内地 isOversea=="+objectBean.getValue(),Toast.LENGTH_SHORT).show();
                                break;
                            case "age":
                                Toast.makeText(SDKsActivity.this,"年龄 age=="+objectBean.getValue(),Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }

                @Override
                public void getUserInfoError(UserInfoErrorMsg userInfoErrorMsg) {
                    Toast.makeText(getApplication(),"错误码："+userInfoErrorMsg.code+"     错误信息："+
                            userInfoErrorMsg.msg,Toast.LENGTH_SHORT).show();
                }
            });
        }else if (v.getId() == shangbaos.getId()) {
            // Sends the same role values as the shangbao button but with no listener, so this
            // screen shows no result.
            miluSDKManager.setRoleDate("9527", "小书童", "999", "1区", "华府");
        }else if (v.getId() == tv_payStstus.getId()) {
            // Queries the pay status for a fixed identifier string; the success callback receives
            // the status as an int.
            miluSDKManager.getPayStatus(SDKsActivity.this, "AS_H6VZA2H2TGGEUUQOG", new PayStatusListener() {
                @Override
                public void getPayStatusSuccess(int payStstus) {
                    // The status number is shown as received; the toast text itself lists 0 and 1.
                    Toast.makeText(getApplication(),"0: 未支付, 1: 支付成功 payStstus ："+payStstus,Toast.LENGTH_SHORT).show();
                }

                @Override
                public void getPayStatusError(PayStatusErrorMsg payStatusErrorMsg) {
                    Toast.makeText(getApplication(),"错误码："+payStatusErrorMsg.code+"     错误信息："+payStatusErrorMsg.msg,Toast.LENGTH_SHORT).show();
                }
            });
        }

    }

    /**
     * 退出登陆初始化
     */
    private void LogOutInitialize() {
        miluSDKManager.logout(new PersonalCenterCallBack() {
            @Override
            public void getCallBack() {
                Toast.makeText(SDKsActivity.this, "请重新登陆", Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void SwitchTrumpet() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        miluSDKManager.recycle();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (null != miluSDKManager){
            // Shown in onResume and hidden in onStop, so the float ball is visible only while this
            // activity is on screen.
            miluSDKManager.showFloatball();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (null != miluSDKManager){
            miluSDKManager.hideFloatball();
        }
    }

    @Override
    @SuppressLint("RestrictedApi")
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Only the first ACTION_DOWN counts (repeat count 0), so holding the key down is not taken
        // as a second press.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
            long currentTime = System.currentTimeMillis();
            // Example: a press at 10000 ms toasts and stores 10000. Another at 11500 ms (gap 1500)
            // exits, while one at 12500 ms (gap 2500) toasts again.
            if ((currentTime - firstTime) > 2000) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                firstTime = currentTime;
            }else {
                miluSDKManager.recycle();
                finish();
                System.exit(0);
            }
            // super is not called for the back key, so the default back handling, which would
            // finish the activity, never runs.
            return false;
        }
        return super.dispatchKeyEvent(event);
    }

}
