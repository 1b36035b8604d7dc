/*
 * Runs the screen-capture consent flow from a fragment with no view. On activity creation it
 * either asks for the microphone (request 778) or goes straight to the system capture consent
 * screen (777). A refused microphone with no rationale offers a dialog that opens app settings
 * (776), and returning from there asks for capture consent again. On consent, the shared callback,
 * cast to PlaybackState, supplies the settings for a new RecordSession kept in RecordStorage. A
 * file observer is then started on the output directory, and an intent carrying the projection
 * result starts ScreenRecordService.
 */
package com.cydator.l

import android.app.Activity
import android.app.Fragment
import android.content.Intent
import android.content.pm.PackageManager
import android.media.projection.MediaProjectionManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.util.Log
import com.cydator.callback.RecordMarker
import com.cydator.dialog.PermissionDialog
import com.cydator.recorder.RecordResultReceiver
import com.cydator.recorder.RecordSession
import com.cydator.recorder.RecursiveFileObserver
import com.cydator.filter.PlaybackState
import com.cydator.filter.RecordStorage
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import com.cydator.sdk.feature.record.ScreenRecordService
import com.cydator.log.Logger
import java.io.File

class RecordFragment : Fragment() {

    companion object {
        /**
         * Shared by all instances and read only when the 777 result arrives, so it must be set
         * before the fragment is added; if it is null then, no session starts.
         */
        var callback: RecordMarker? = null
    }

    //776: 从设置页返回, 777: 录屏授权结果
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Whatever was chosen in settings, 776 leads back to capture consent; the microphone grant
        // is checked again only once consent returns.
        if (requestCode != 776) {
            // Any other result only clears callback and removes this fragment.
            if (requestCode == 777 && resultCode == Activity.RESULT_OK) {
                if (callback != null) {
                    // The cast requires the caller to have set a PlaybackState; the video settings
                    // below are read from it as they stand at consent time.
                    val state = callback as PlaybackState
                    // True when the microphone is granted; below API 23 it is granted at install.
                    val audioGranted = Build.VERSION.SDK_INT < 23 ||
                        state.activity.checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED
                    val newSession = RecordSession(state.activity, state.stateListener)
                    newSession.bitRate = state.bitRate.element
                    // A refused microphone does not stop recording; the session is then configured
                    // without audio.
                    newSession.audioEnabled = audioGranted
                    newSession.audioSource = "MIC"
                    newSession.audioBitrate = 64000
                    newSession.audioSamplingRate = 44100
                    newSession.enableCustomSettings = true
                    newSession.videoEncoder = "H264"
                    newSession.frameRate = state.frameRate.element
                    newSession.resolution = state.resolution.element
                    // The session is stored globally and read back, so the code below works on
                    // whatever currentSession holds at that point.
                    RecordStorage.currentSession = newSession
                    newSession.outputPath = RecordStorage.recordDir
                    val session = RecordStorage.currentSession
                    if (session != null) {
                        // Always RESULT_OK on this path; the service receives it as "code"
                        // together with the consent Intent as "data".
                        session.resultCode = resultCode
                        try {
                            val outputPath = session.outputPath
                            //监听输出文件所在目录, 未指定路径时监听系统影片目录
                            val watchDir = if (outputPath != null) {
                                // The observer watches the parent of the output path, e.g. a
                                // recordDir of "/x/rec" is watched through "/x".
                                File(outputPath).parent
                            } else {
                                Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
                                    .toString()
                            }
                            // Stored on the session and started before the service, so files
                            // written once recording begins are already observed.
                            session.fileObserver =
                                RecursiveFileObserver(watchDir, session).also {
                                    it.startWatching()
                                }
                            val p = Intent(
                                session.contextRef.get(),
                                ScreenRecordService::class.java
                            )
                            session.projectionIntent = p
                            p.putExtra("code", session.resultCode)
                            p.putExtra("data", data)
                            p.putExtra("audio", session.audioEnabled)
                            p.putExtra("resolution", session.resolution)
                            p.putExtra("density", session.densityDpi)
                            p.putExtra("path", session.outputPath)
                            // The file name and all notification texts are sent as null and the
                            // small vector as 0.
                            p.putExtra("fileName", null as String?)
                            p.putExtra("audioBitrate", session.audioBitrate)
                            p.putExtra("audioSamplingRate", session.audioSamplingRate)
                            p.putExtra("notificationSmallBitmap", null as ByteArray?)
                            p.putExtra("notificationSmallVector", 0)
                            p.putExtra("notificationTitle", null as String?)
                            p.putExtra("notificationDescription", null as String?)
                            p.putExtra("notificationButtonText", null as String?)
                            p.putExtra("enableCustomSettings", session.enableCustomSettings)
                            p.putExtra("audioSource", session.audioSource)
                            p.putExtra("videoEncoder", session.videoEncoder)
                            p.putExtra("videoFrameRate", session.frameRate)
                            p.putExtra("videoBitrate", session.bitRate)
                            p.putExtra("outputFormat", "DEFAULT")
                            // Handler() binds to the looper of the calling thread, which is the
                            // main thread here, so results from the service are handled there.
                            p.putExtra(
                                "listener",
                                RecordResultReceiver(
                                    session,
                                    Handler()
                                )
                            )
                            p.putExtra("maxFileSize", 0L)
                            // The application context keeps the service independent of the host
                            // activity.
                            session.contextRef.get()!!.applicationContext.startService(p)
                            Log.d("devuser", ">>>>>>>>>>>>>>>>>>>>录屏开启服务.... ")
                        } catch (e: Exception) {
                            // Any failure while building the intent or starting the service is
                            // reported with code 0 and the stack trace; the fragment is still
                            // removed below.
                            session.listener!!
                                .onError(
                                    0,
                                    Log.getStackTraceString(e)
                                )
                        }
                    }
                }
            }
            // Cleared and removed after any grant or refusal, even with no callback; allowing
            // state loss lets removal happen after state was saved.
            callback = null
            this.fragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        } else {
            Logger.debug(">>>>>>>>>>>>>>>>>>>跳转设置后的回调")
            // Reached only through the settings dialog's confirm action, which starts the settings
            // screen with 776.
            startCapture()
        }
    }

    /**
     * Asks the system for capture consent; the answer comes back to onActivityResult as 777.
     * Called after the microphone step, from the dialog's cancel action, and after settings.
     */
    fun startCapture() {
        val mpManager =
            activity.getSystemService("media_projection") as MediaProjectionManager?
        startActivityForResult(mpManager?.createScreenCaptureIntent(), 777)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // If the activity is null, the condition is also true and the microphone request is sent;
        // below API 23 consent is asked directly.
        if (Build.VERSION.SDK_INT >= 23 && !(activity != null && activity.checkSelfPermission("android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED)) {
            requestPermissions(arrayOf("android.permission.RECORD_AUDIO"), 778)
        } else {
            // The projection manager is taken from the application here, but from the activity in
            // startCapture.
            val mpManager =
                GmLifecycleUtils.application.getSystemService("media_projection") as MediaProjectionManager?
            startActivityForResult(mpManager?.createScreenCaptureIntent(), 777)
        }
    }

    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<String>,
        grantResults: IntArray
    ) {
        // Other request codes are only passed on to super below.
        if (requestCode == 778) {
            // && binds tighter than ||, so capture starts unless the result is denied and no
            // rationale may be shown; only then is the dialog offered. An interrupted request
            // (no results) starts capture too.
            if (grantResults.isNotEmpty() && grantResults[0] == PackageManager.PERMISSION_GRANTED || Build.VERSION.SDK_INT < 23 || grantResults.firstOrNull() != PackageManager.PERMISSION_DENIED || shouldShowRequestPermissionRationale(
                    "android.permission.RECORD_AUDIO"
                )
            ) {
                startCapture()
            } else {
                // The dialog is shown on the host activity's fragment manager, not this fragment's
                // child manager.
                val fragmentManager = activity.fragmentManager
                PermissionDialog.create(fragmentManager)
                    .setContent("检测到麦克风未开启，将无法录制游戏声音，是否开启麦克风权限?")
                    .setConfirmText("去开启")
                    .setCancelText("不开启")
                    .setOnConfirm {
                        startActivityForResult(
                            Intent("android.settings.APPLICATION_DETAILS_SETTINGS").apply {
                                // Builds a "package:" URI for this app, so the settings screen
                                // opens on its own details page.
                                data = Uri.fromParts("package", activity.packageName, null)
                            },
                            776
                        )
                    }
                    .setOnCancel { startCapture() }
                    .show()
            }
        }
        // Called for every request code, after the 778 handling.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
    }
}
