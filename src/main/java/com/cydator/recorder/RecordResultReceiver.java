/*
 * ResultReceiver that reacts to status bundles for a recording session. An error stops the
 * session's file observer, reports to the listener and stops ScreenRecordService. A start switches
 * the float bar's views to recording, sets the start time, starts its tick and shows a toast.
 */
package com.cydator.recorder;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.View;

import com.cydator.util.ViewUtils;
import com.cydator.sdk.feature.floatview.GmRecordFloatBar;
import com.cydator.sdk.feature.record.ScreenRecordService;

public class RecordResultReceiver extends ResultReceiver {

    public final RecordSession session;  // 引用录屏会话

    public RecordResultReceiver(RecordSession recordSession, Handler handler) {
        super(handler);
        this.session = recordSession;
    }

    @Override
    public void onReceiveResult(int resultCode, Bundle resultData) {
        super.onReceiveResult(resultCode, resultData);
        // Only RESULT_OK bundles are examined, and resultData is read without a null check, so a
        // null bundle throws.
        if (resultCode == Activity.RESULT_OK) {
            // The keys are tested in the order errorReason, onComplete, onStart, so a bundle that
            // has an error reason is handled as an error even if it also carries onStart.
            String errorReason = resultData.getString("errorReason");  // 获取错误原因
            String onComplete = resultData.getString("onComplete");// 获取录屏完成信息
            // getInt returns 0 for a missing key, which is why onStart != 0 marks a start event.
            int onStart = resultData.getInt("onStart");            // 获取录屏开始信息
            int errorCode = resultData.getInt("error");  // 获取错误码
            // On start, session.listener must be a GmRecordFloatBar.RecordStateHandler, or the cast
            // throws.
            if (errorReason != null) {
                // 发生错误
                // 停止文件观察者
                session.fileObserver.stopWatching();
                // A missing or non-positive error code becomes 100; for example, error 0 with a
                // reason set reports onError(100, reason).
                if(errorCode>0){
                    session.listener.onError(errorCode,errorReason);
                }else{
                    session.listener.onError(100,errorReason);
                }

                // Any exception while stopping the service is swallowed, including the failure
                // when the weak context has been cleared and get() returns null.
                try {
                    Intent intent = new Intent(session.contextRef.get(), ScreenRecordService.class);
                    session.contextRef.get().stopService(intent);
                }catch (Exception ex){}
            } else if (onComplete != null) {
                // 录屏完成
            } else if (onStart != 0) {
                // 录屏开始
                GmRecordFloatBar.RecordStateHandler handler = (GmRecordFloatBar.RecordStateHandler) session.listener;
                handler.startView.setVisibility(View.GONE);
                handler.recordingView.setVisibility(View.VISIBLE);
                // startTime is a holder whose element is set in place rather than replaced.
                handler.startTime.element = System.currentTimeMillis();
                // Posting to tickView runs the first tick on that view's UI thread.
                handler.tickView.post(handler.tick);
                ViewUtils.showToast("\u5f00\u59cb\u5f55\u5c4f");
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                String onPause = resultData.getString("onPause");     // 获取录屏暂停信息
                String onResume = resultData.getString("onResume");   // 获取录屏恢复信息
                if (onPause != null || onResume != null) {   // 发生暂停或恢复
                }
            }
        }
    }
}
