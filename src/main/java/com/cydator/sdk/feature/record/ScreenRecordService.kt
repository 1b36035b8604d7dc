/*
 * Foreground service that records the screen. Each start command ends any earlier recording, goes
 * foreground with a notification built from the intent's extras, then wires a MediaProjection to a
 * VirtualDisplay drawing into a MediaRecorder's surface. The recorder, display and projection live
 * in nullable fields that release clears together, so a repeated stopRecording or release finds
 * nothing and returns. Results leave only through report, as Bundles sent to the ResultReceiver
 * taken from the latest start.
 */
package com.cydator.sdk.feature.record

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.graphics.drawable.Icon
import android.hardware.display.DisplayManager
import android.hardware.display.VirtualDisplay
import android.media.MediaRecorder
import android.media.projection.MediaProjection
import android.media.projection.MediaProjectionManager
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ResultReceiver
import android.util.DisplayMetrics
import android.view.WindowManager
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Records the screen into a file: MediaProjection mirrors the screen onto a VirtualDisplay whose
 * surface is a MediaRecorder's. Every start reads the extras RecordFragment puts; what happens is
 * sent to the "listener" ResultReceiver with result code -1: onStart (1) once recording runs,
 * errorReason (and error, when MediaRecorder gives a code) on failure, onComplete (the file) when
 * stopped. Stopping the service stops the recording.
 */
class ScreenRecordService : Service() {

    /**
     * Replaced on every start and null until the first one; report does nothing while it is null.
     */
    private var listener: ResultReceiver? = null
    private var projection: MediaProjection? = null
    private var virtualDisplay: VirtualDisplay? = null
    private var recorder: MediaRecorder? = null
    /**
     * Set only after MediaRecorder.start succeeds, so onComplete names a file being written.
     */
    private var outputFile: String? = null

    override fun onBind(intent: Intent?): IBinder? = null

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        // A null intent, or the notification's stop action, only stops the service; onDestroy then
        // finishes any recording.
        if (intent == null || intent.action == ACTION_STOP) {
            stopSelf()
            return START_NOT_STICKY
        }
        // A new start replaces the recording that runs.
        stopRecording()
        // The receiver is replaced after stopRecording, so the earlier recording's onComplete goes
        // to the listener that started it.
        @Suppress("DEPRECATION")
        listener = intent.getParcelableExtra("listener")
        // Going foreground first matters: from API 29 a media projection needs a running
        // foreground service of that type. Any exception then releases whatever was built and
        // reports errorReason without an error code.
        try {
            startForeground(intent)
            startRecording(intent)
            report { putInt("onStart", 1) }
        } catch (e: Exception) {
            release()
            report { putString("errorReason", e.toString()) }
        }
        // Not sticky, so the system does not restart the service after killing it.
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        // Reports onComplete, or errorReason if the recorder cannot stop, then releases
        // everything.
        stopRecording()
        super.onDestroy()
    }

    private fun startForeground(intent: Intent) {
        val manager = getSystemService(NOTIFICATION_SERVICE) as NotificationManager
        // Notification channels exist from API 26, and creating an existing channel again changes
        // nothing.
        val builder = if (Build.VERSION.SDK_INT >= 26) {
            manager.createNotificationChannel(
                NotificationChannel(CHANNEL_ID, "游戏录屏", NotificationManager.IMPORTANCE_LOW)
            )
            Notification.Builder(this, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION")
            Notification.Builder(this)
        }
        // Icon precedence: a drawable id, then PNG or other encoded bytes, then the app icon, then
        // a system icon. A non-zero vector wins even when bytes are present too.
        val vector = intent.getIntExtra("notificationSmallVector", 0)
        val bitmap = intent.getByteArrayExtra("notificationSmallBitmap")
        when {
            vector != 0 -> builder.setSmallIcon(vector)
            bitmap != null -> builder.setSmallIcon(
                Icon.createWithBitmap(BitmapFactory.decodeByteArray(bitmap, 0, bitmap.size))
            )
            else -> builder.setSmallIcon(
                if (applicationInfo.icon != 0) applicationInfo.icon else android.R.drawable.presence_video_online
            )
        }
        // The notification's stop button sends ACTION_STOP back to this service.
        val stop = PendingIntent.getService(
            this, 0, Intent(this, ScreenRecordService::class.java).setAction(ACTION_STOP),
            PendingIntent.FLAG_IMMUTABLE
        )
        val notification = builder
            .setContentTitle(intent.getStringExtra("notificationTitle") ?: "游戏录屏")
            .setContentText(intent.getStringExtra("notificationDescription") ?: "正在录屏")
            .addAction(
                Notification.Action.Builder(
                    null as Icon?, intent.getStringExtra("notificationButtonText") ?: "停止录屏", stop
                ).build()
            )
            .build()
        if (Build.VERSION.SDK_INT >= 29) {
            // Only the type the manifest declares: startForeground refuses any other, and Debian's
            // aapt (API 29) can't compile "microphone" into the manifest.
            startForeground(NOTIFICATION_ID, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION)
        } else {
            startForeground(NOTIFICATION_ID, notification)
        }
    }

    /**
     * Reads every setting from the intent, builds and prepares the recorder, then attaches the
     * projection's display and starts. A missing grant or a bad constant name throws, which
     * onStartCommand turns into errorReason.
     */
    private fun startRecording(intent: Intent) {
        // Without custom settings the recorder's defaults are used for encoder, rates and audio.
        val custom = intent.getBooleanExtra("enableCustomSettings", false)
        val audio = intent.getBooleanExtra("audio", false)
        // Real metrics include system bars, so the video covers the whole screen.
        val metrics = DisplayMetrics()
        @Suppress("DEPRECATION")
        (getSystemService(WINDOW_SERVICE) as WindowManager).defaultDisplay.getRealMetrics(metrics)
        // resolution is the short side of the video in pixels; the screen is scaled down to it,
        // never up, keeping its shape. Encoders want even sizes.
        val resolution = intent.getIntExtra("resolution", 0)
        // Worked example on a 1080×2400 screen: resolution 720 gives a scale of 0.667 and a
        // 720×1600 video; resolution 0 or 1080 and above keeps the scale at 1.
        val shortSide = minOf(metrics.widthPixels, metrics.heightPixels)
        val scale = if (resolution in 1 until shortSide) resolution.toFloat() / shortSide else 1f
        // Clearing the low bit rounds down to even. For example, resolution 721 on that screen
        // gives width 721, which becomes 720.
        val width = (metrics.widthPixels * scale).toInt() and 1.inv()
        val height = (metrics.heightPixels * scale).toInt() and 1.inv()
        // Defaults to the screen's density, so the mirrored content lays out as it does on screen.
        val density = intent.getIntExtra("density", metrics.densityDpi)

        val dir = intent.getStringExtra("path")?.let { File(it) }
            ?: Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MOVIES)
        dir.mkdirs()
        // Without a name, a timestamp such as 20240105_093000.mp4 is used, so each start writes a
        // new file in dir.
        val fileName = intent.getStringExtra("fileName")
            ?: SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(Date()) + ".mp4"
        val file = File(dir, fileName).absolutePath

        val manager = getSystemService(MEDIA_PROJECTION_SERVICE) as MediaProjectionManager
        // The grant comes from the screen-capture consent activity as a result Intent plus result
        // code; either one missing ends the start here.
        @Suppress("DEPRECATION")
        val data = intent.getParcelableExtra<Intent>("data")
            ?: throw IllegalStateException("no screen capture grant")
        val mediaProjection = manager.getMediaProjection(intent.getIntExtra("code", 0), data)
            ?: throw IllegalStateException("screen capture not granted")
        projection = mediaProjection

        @Suppress("DEPRECATION")
        val mediaRecorder = MediaRecorder()
        recorder = mediaRecorder
        if (audio) {
            // The audio source is given by name, such as "MIC"; a null name falls back to DEFAULT.
            mediaRecorder.setAudioSource(
                constant(MediaRecorder.AudioSource::class.java, intent.getStringExtra("audioSource"))
            )
        }
        mediaRecorder.setVideoSource(MediaRecorder.VideoSource.SURFACE)
        mediaRecorder.setOutputFormat(
            constant(MediaRecorder.OutputFormat::class.java, intent.getStringExtra("outputFormat"))
        )
        mediaRecorder.setOutputFile(file)
        mediaRecorder.setVideoSize(width, height)
        mediaRecorder.setVideoEncoder(
            if (custom) constant(MediaRecorder.VideoEncoder::class.java, intent.getStringExtra("videoEncoder"))
            else MediaRecorder.VideoEncoder.DEFAULT
        )
        if (audio) {
            mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC)
        }
        // Custom values apply only with the flag; their defaults are 30 fps, 8 Mbit/s video, and
        // 64 kbit/s audio at 44.1 kHz.
        if (custom) {
            mediaRecorder.setVideoFrameRate(intent.getIntExtra("videoFrameRate", 30))
            mediaRecorder.setVideoEncodingBitRate(intent.getIntExtra("videoBitrate", 8000000))
            if (audio) {
                mediaRecorder.setAudioEncodingBitRate(intent.getIntExtra("audioBitrate", 64000))
                mediaRecorder.setAudioSamplingRate(intent.getIntExtra("audioSamplingRate", 44100))
            }
        }
        // A positive limit makes the recorder stop itself at that size, and the info listener then
        // stops the service, which reports onComplete.
        val maxFileSize = intent.getLongExtra("maxFileSize", 0L)
        if (maxFileSize > 0) {
            mediaRecorder.setMaxFileSize(maxFileSize)
            mediaRecorder.setOnInfoListener { _, what, _ ->
                if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_FILESIZE_REACHED) stopSelf()
            }
        }
        // After a recorder error the fields are cleared, so a later stopRecording returns at once
        // and never reports onComplete for this file.
        mediaRecorder.setOnErrorListener { _, what, extra ->
            report {
                putInt("error", what)
                putString("errorReason", "MediaRecorder error $what ($extra)")
            }
            release()
        }
        // prepare creates the input surface that the virtual display below draws into.
        mediaRecorder.prepare()

        // The user can end the grant from the system; that ends the recording.
        mediaProjection.registerCallback(object : MediaProjection.Callback() {
            override fun onStop() {
                stopSelf()
            }
        }, Handler(Looper.getMainLooper()))
        // Auto-mirror copies the default display onto the recorder's surface at the scaled size.
        virtualDisplay = mediaProjection.createVirtualDisplay(
            "GameHelperRecord", width, height, density,
            DisplayManager.VIRTUAL_DISPLAY_FLAG_AUTO_MIRROR, mediaRecorder.surface, null, null
        )
        // Starts only after the display feeds the surface, so the first frames are the screen.
        mediaRecorder.start()
        outputFile = file
    }

    /** Ends a running recording: onComplete with the file, or errorReason when it cannot close. */
    private fun stopRecording() {
        // Nothing is recording, so there is nothing to report.
        val mediaRecorder = recorder ?: return
        try {
            mediaRecorder.stop()
            report { putString("onComplete", outputFile) }
        } catch (e: RuntimeException) {
            // MediaRecorder.stop throws when no frame was recorded.
            report { putString("errorReason", e.toString()) }
        }
        // Runs whether stop succeeded or threw, so the projection always ends here.
        release()
    }

    /**
     * Stopping the projection fires its onStop callback, which stops the service. By then the
     * fields are null, so onDestroy's stopRecording returns at once.
     */
    private fun release() {
        recorder?.release()
        recorder = null
        virtualDisplay?.release()
        virtualDisplay = null
        val mediaProjection = projection
        projection = null
        mediaProjection?.stop()
    }

    /**
     * The result code is always -1. Each event is a separate Bundle holding only the keys filled
     * in by the caller.
     */
    private fun report(fill: Bundle.() -> Unit) {
        listener?.send(-1, Bundle().apply(fill))
    }

    /** A MediaRecorder constant by its name, e.g. "MIC", "H264", "DEFAULT"; null is DEFAULT. */
    private fun constant(type: Class<*>, name: String?): Int = type.getField(name ?: "DEFAULT").getInt(null)

    companion object {
        // The action the notification's stop button sends; onStartCommand treats it as stop.
        const val ACTION_STOP = "com.cydator.record.STOP"
        private const val CHANNEL_ID = "gamehelper_record"
        private const val NOTIFICATION_ID = 7701
    }
}
