package com.cydator.dialog

import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.ListView
import android.widget.RadioGroup
import android.widget.TextView
import com.cydator.base.BaseDialog
import com.cydator.filter.PlaybackState
import com.cydator.filter.RecordStorage
import com.cydator.floatbar.FloatBarManager
import com.cydator.l.RecordFragment
import com.cydator.model.VideoModel
import com.cydator.resource.ViewLoader
import com.cydator.sdk.common.base.inerface.GmtBoxViewListener
import com.cydator.sdk.feature.floatview.GmRecordFloatBar
import com.cydator.util.ViewUtils
import java.io.File
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.jvm.internal.Ref

/**
 * 录屏设置界面: picks bit rate, frame rate and resolution, starts recording, and lists the
 * recordings already in RecordStorage.recordDir, newest first.
 */
class ScreenRecordPanel : BaseDialog() {

    companion object {
        /** The floating box; brought back when this panel closes. */
        @JvmField
        var boxListener: GmtBoxViewListener? = null
    }

    // The choices PlaybackState carries into RecordFragment: bit rate, frame rate, resolution.
    private val bitRate = Ref.IntRef().apply { element = 8000000 }
    private val frameRate = Ref.IntRef().apply { element = 30 }
    private val resolution = Ref.IntRef().apply { element = 720 }

    override fun getLayoutName(): String = "gamehelper_record_panel"

    override fun initView() {
        bindChoice("gamehelper_record_bitrate", bitRate, "gamehelper_record_bitrate_4m" to 4000000,
            "gamehelper_record_bitrate_8m" to 8000000, "gamehelper_record_bitrate_16m" to 16000000)
        bindChoice("gamehelper_record_framerate", frameRate, "gamehelper_record_framerate_24" to 24,
            "gamehelper_record_framerate_30" to 30, "gamehelper_record_framerate_60" to 60)
        bindChoice("gamehelper_record_resolution", resolution, "gamehelper_record_resolution_480" to 480,
            "gamehelper_record_resolution_720" to 720, "gamehelper_record_resolution_1080" to 1080)
        ViewUtils.setClick(ViewUtils.findView("gamehelper_record_close", view)) { dismissAllowingStateLoss() }
        ViewUtils.setClick(ViewUtils.findView("gamehelper_record_start", view)) { onStartClick() }

        val videos = loadVideos()
        (ViewUtils.findView("gamehelper_record_video_list", view) as ListView).adapter = VideoAdapter(videos)
        ViewUtils.findView("gamehelper_record_video_empty", view).visibility =
            if (videos.isEmpty()) View.VISIBLE else View.GONE
    }

    /** Checks the button whose value the counter holds; checking another one stores its value. */
    private fun bindChoice(groupName: String, counter: Ref.IntRef, vararg choices: Pair<String, Int>) {
        val group = ViewUtils.findView(groupName, view) as RadioGroup
        val loader = ViewUtils.resources()
        choices.firstOrNull { it.second == counter.element }?.let { group.check(loader.getId(it.first)) }
        group.setOnCheckedChangeListener { _, checkedId ->
            choices.firstOrNull { loader.getId(it.first) == checkedId }?.let { counter.element = it.second }
        }
    }

    /**
     * Shows the record bar (or reuses the one already on this activity), hands the settings and
     * the bar's state handler to RecordFragment and adds it, which asks for the grants and starts
     * the service.
     */
    private fun onStartClick() {
        val act = activity
        val bar = FloatBarManager.recordFloatBar?.takeIf { FloatBarManager.hasScreenRecordBar(act) }
            ?: GmRecordFloatBar(act).also { it.show() }
        RecordFragment.callback = PlaybackState(act, bar.stateHandler, bitRate, frameRate, resolution)
        act.fragmentManager.beginTransaction().add(RecordFragment(), "recordFragment").commitAllowingStateLoss()
        dismissAllowingStateLoss()
    }

    override fun onDismiss(dialog: DialogInterface?) {
        super.onDismiss(dialog)
        boxListener?.showBoxFloatView()
    }

    private fun loadVideos(): List<VideoModel> {
        // The folder is made here so it exists before RecordFragment starts watching its parent.
        val dir = File(RecordStorage.recordDir).apply { mkdirs() }
        val format = SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault())
        return (dir.listFiles() ?: emptyArray()).filter { it.isFile }
            .sortedByDescending { it.lastModified() }
            .map {
                VideoModel(it.name, it.absolutePath, format.format(Date(it.lastModified())),
                    it.lastModified(), it.nameWithoutExtension, false)
            }
    }

    private class VideoAdapter(val videos: List<VideoModel>) : BaseAdapter() {
        override fun getCount() = videos.size

        override fun getItem(position: Int) = videos[position]

        override fun getItemId(position: Int) = position.toLong()

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val row = convertView ?: ViewLoader.from(parent.context)!!.load("gamehelper_record_video_item")!!
            val video = videos[position]
            (ViewUtils.findView("gamehelper_record_video_name", row) as TextView).text = video.fileName
            (ViewUtils.findView("gamehelper_record_video_time", row) as TextView).text = video.lastModified
            return row
        }
    }
}
