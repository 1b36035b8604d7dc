/*
 * Builds the personal centre's account tab. The view is inflated and its text field bound first,
 * and only then is the user info requested, because the asynchronous callbacks write into that
 * field. A success joins the returned key and value pairs into one block of text, and a failure
 * shows the error message followed by its code. The logout control passes straight to the SDK
 * manager's signOut.
 */
package com.raldeto.maiysdk.ui.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.raldeto.maiysdk.Manager.MaiySDKManager;
import com.raldeto.maiysdk.bean.ObjectBean;
import com.raldeto.maiysdk.interfaces.OnUserInfoListener;
import com.raldeto.maiysdk.interfaces.UserInfoErrorMsg;
import com.raldeto.maiysdk.util.ResourceUtil;

import java.util.List;

/** The personal centre's "我的" tab: the signed-in account (one "key: value" line each) and the logout control. */
public class MLMainMineFragment extends Fragment {
    /**
     * Bound in onCreateView before requestData runs, and written only by the two callbacks below.
     */
    TextView tv_info;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(ResourceUtil.getLayoutId(getActivity(), "ml_fragment_mine"), container, false);
        tv_info = view.findViewById(ResourceUtil.getId(getActivity(), "ml_tv_mine_info"));
        // A tap signs the account out through the SDK singleton, obtained with the fragment's host
        // activity.
        view.findViewById(ResourceUtil.getId(getActivity(), "ml_tv_logout"))
                .setOnClickListener(v -> MaiySDKManager.getInstance(getActivity()).signOut());
        // Runs on every view creation, so each time the tab is shown again the info is fetched
        // anew.
        requestData();
        return view;
    }

    /** Loads the signed-in account through the SDK's user info and shows it (or the error). */
    public void requestData() {
        MaiySDKManager.getInstance(getActivity()).getUserinfo(getActivity(), new OnUserInfoListener() {
            @Override
            public void getUserinfoSuccess(List<ObjectBean> objectBeans) {
                StringBuilder text = new StringBuilder();
                for (ObjectBean bean : objectBeans) {
                    // Beans keep the list's order, one per line, e.g. key "name" and value "abc"
                    // give "name: abc" followed by a newline.
                    text.append(bean.getKey()).append(": ").append(bean.getValue()).append('\n');
                }
                // trim removes the trailing newline of the last line, so two beans give "a: 1\nb:
                // 2"; an empty list gives empty text.
                tv_info.setText(text.toString().trim());
            }

            @Override
            public void getUserInfoError(UserInfoErrorMsg userInfoErrorMsg) {
                // Shown as message then code in brackets, e.g. msg "timeout" with code 500 gives
                // "timeout (500)".
                tv_info.setText(userInfoErrorMsg.msg + " (" + userInfoErrorMsg.code + ")");
            }
        });
    }
}
