/*
 * getUserinfoSuccess gets a new list that may be empty; getUserInfoError carries the server's
 * non-OK code and message.
 */
package com.raldeto.maiysdk.interfaces;

import com.raldeto.maiysdk.bean.ObjectBean;

import java.util.List;

/** Answer of MaiySDKManager.getUserinfo: the signed-in account's fields as key/value pairs. */
public interface OnUserInfoListener {
    void getUserinfoSuccess(List<ObjectBean> objectBeans);

    void getUserInfoError(UserInfoErrorMsg userInfoErrorMsg);
}
