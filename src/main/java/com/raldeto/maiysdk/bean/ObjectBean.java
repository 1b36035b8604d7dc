/*
 * An immutable key and value pair; MaiySDKManager.getUserinfo builds one per map entry of the
 * server's answer.
 */
package com.raldeto.maiysdk.bean;

/** One field of the user info answer. */
public class ObjectBean {
    private final String key;
    private final String value;

    public ObjectBean(String key, String value) {
        this.key = key;
        this.value = value;
    }

    public String getKey() {
        return key;
    }

    public String getValue() {
        return value;
    }
}
