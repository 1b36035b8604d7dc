package com.cydator.recorder;

// 录屏状态监听器接口
public interface RecordStateListener {

    /**
     * Recording failed or could not start; reason is shown to the user.
     */
    void onError(int code, String reason);
}
