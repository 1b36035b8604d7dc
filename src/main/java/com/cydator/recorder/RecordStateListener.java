package com.cydator.recorder;

// 录屏状态监听器接口
public interface RecordStateListener {

}
