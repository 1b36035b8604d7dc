/*
 * Drives the screen-record feature the way a user reaches it: clicking the floating box opens its
 * dialog, the record tile opens the ScreenRecordPanel fragment, and the panel's controls start
 * recording. Start first checks the microphone with request 778. On refusal it may send the user
 * to settings with request 776. It then asks for capture with request 777, and a granted capture
 * starts ScreenRecordService, which reports back through the ResultReceiver passed as its
 * "listener" extra. FloatBarManager holds the record bar and RecordStorage holds the session's
 * folder watch, both static, so tests reset the bar first and read both afterwards.
 */
package com.cydator.dialog

import android.Manifest.permission.RECORD_AUDIO
import android.content.Intent
import android.os.Bundle
import android.os.FileObserver.CLOSE_WRITE
import android.os.Looper
import android.os.ResultReceiver
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ListView
import com.cydator.filter.RecordStorage
import com.cydator.floatbar.FloatBarManager
import com.cydator.gamebox.GameBoxDialog
import com.cydator.gamebox.GameBoxFloatView
import com.cydator.l.RecordFragment
import com.cydator.model.VideoModel
import com.cydator.sdk.feature.floatview.GmRecordFloatBar
import com.cydator.sdk.feature.record.ScreenRecordService
import com.cydator.util.ViewUtils
import com.raldeto.maiysdk.SDKsActivity
import org.junit.Assert.*
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment.getApplication
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast.getTextOfLatestToast
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class ScreenRecordPanelTest {
    /**
     * Rebuilt before every test so fragments and results from one test never reach another.
     */
    lateinit var act: SDKsActivity

    @Before
    fun open() {
        // The bar and the activity set are static and would otherwise carry over from an earlier
        // test, which would spoil the reuse check in the last test.
        FloatBarManager.recordFloatBar = null
        FloatBarManager.screenRecordBarActivities.clear()
        act = Robolectric.buildActivity(SDKsActivity::class.java).setup().get()
    }

    /**
     * Searches only the decor view's direct children; first throws if no floating box was added.
     */
    fun box() = (act.window.decorView as ViewGroup).let { d -> (0 until d.childCount).map { d.getChildAt(it) }.first { it is GameBoxFloatView } }

    /** The game's floating box, then its screen-record tile. */
    fun panel(): View {
        box().performClick()
        idle()
        val box = (act.fragmentManager.findFragmentByTag("gameBox") as GameBoxDialog).rootView!!
        // The tile is found by its visible text rather than an id, taking the first match.
        var tile = ArrayList<View>().also { box.findViewsWithText(it, "游戏录屏", View.FIND_VIEWS_WITH_TEXT) }[0]
        // The matching text view may carry no listener itself, so this climbs to the nearest
        // ancestor that handles clicks.
        while (!tile.hasOnClickListeners()) tile = tile.parent as View
        tile.performClick()
        idle()
        return (act.fragmentManager.findFragmentByTag("screenRecordPanel") as ScreenRecordPanel).rootView!!
    }

    fun idle() = shadowOf(Looper.getMainLooper()).idle()
    fun click(name: String, root: View?) = ViewUtils.findView(name, root).performClick().also { idle() }
    /**
     * Pops one started-for-result activity per call, so calls must follow the order in which the
     * code under test starts its requests.
     */
    fun request(code: Int) = shadowOf(act).nextStartedActivityForResult.also { assertEquals(code, it.requestCode) }
    fun handler() = FloatBarManager.recordFloatBar!!.stateHandler as GmRecordFloatBar.RecordStateHandler
    /**
     * Answers with result code -1 through the listener the service was given, as the service
     * would, then idles so the callback runs.
     */
    fun send(svc: Intent, b: Bundle) = svc.getParcelableExtra<ResultReceiver>("listener")!!.send(-1, b).also { idle() }
    /**
     * Pops the next stopped service, so each call checks one stop.
     */
    fun stopped() = shadowOf(getApplication()).nextStoppedService.component!!.className

    /** Microphone granted, 60 fps picked, start, capture granted: the service start. */
    fun startService(): Intent {
        // Granting the microphone up front skips request 778, so the first request popped is the
        // capture request.
        shadowOf(getApplication()).grantPermissions(RECORD_AUDIO)
        val v = panel()
        click("gamehelper_record_framerate_60", v)
        click("gamehelper_record_start", v)
        // The result Intent is marked with action "grant" so the first test can find it again as
        // the service's "data" extra.
        shadowOf(act).receiveResult(request(777).intent, -1, Intent("grant"))
        idle()
        return shadowOf(getApplication()).nextStartedService
    }

    @Test
    fun grantedMicrophoneStartsServiceWithPanelSettingsAndWatchesFolder() {
        val svc = startService()
        assertEquals(ScreenRecordService::class.java.name, svc.component!!.className)
        // Only the frame rate was changed, so the other two values are those the panel starts
        // with.
        assertEquals(listOf(60, 8000000, 720), listOf("videoFrameRate", "videoBitrate", "resolution").map { svc.getIntExtra(it, 0) })
        assertTrue(svc.getBooleanExtra("audio", false))
        assertEquals("grant", svc.getParcelableExtra<Intent>("data")!!.action)
        assertEquals(RecordStorage.recordDir, svc.getStringExtra("path"))
        // A non-null subObservers means the folder watch began when the service was started.
        assertNotNull(RecordStorage.currentSession!!.fileObserver.subObservers)
    }

    @Test
    fun refusedMicrophoneOffersSettingsThenCapturesInterruptedRequestCaptures() {
        click("gamehelper_record_start", panel())
        (act.fragmentManager.findFragmentByTag("recordFragment") as RecordFragment)
            .onRequestPermissionsResult(778, arrayOf(RECORD_AUDIO), IntArray(0))
        // An empty grant array, as after an interrupted permission request, still goes straight on
        // to the capture request.
        request(777)
        // A refusal is followed once into system settings and once cancelled; both paths must
        // still reach the capture request.
        for (confirm in listOf(true, false)) {
            (act.fragmentManager.findFragmentByTag("recordFragment") as RecordFragment)
                .onRequestPermissionsResult(778, arrayOf(RECORD_AUDIO), intArrayOf(-1))
            idle()
            val d = (act.fragmentManager.findFragmentByTag("permissionDialog") as PermissionDialog).rootView
            if (confirm) {
                click("gamehelper_record_permission_confirm", d)
                val settings = request(776)
                assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", settings.intent.action)
                // Coming back from settings with result 0 and no data still continues to capture.
                shadowOf(act).receiveResult(settings.intent, 0, null)
            } else click("gamehelper_record_permission_cancel", d)
            request(777)
        }
    }

    @Test
    fun startedRecordingTicksStopsServiceAndClosedFileEndsWatch() {
        val svc = startService()
        // The "onStart" key tells the bar that recording has begun, switching it from its start
        // view to its recording view.
        send(svc, Bundle().apply { putInt("onStart", 1) })
        val h = handler()
        assertEquals(listOf(GONE, VISIBLE), listOf(h.startView.visibility, h.recordingView.visibility))
        assertEquals("开始录屏", getTextOfLatestToast())
        // Moving the start time back 65000 ms and letting one second of clock pass makes the next
        // tick show 65 s as minutes and seconds: 01:05.
        h.startTime.element -= 65000
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertEquals("01:05", FloatBarManager.recordFloatBar!!.timeView.text.toString())
        click("gamehelper_record_bar_stop", FloatBarManager.recordFloatBar!!.barView)
        assertEquals(ScreenRecordService::class.java.name, stopped())
        assertNull(FloatBarManager.recordFloatBar)
        val observer = RecordStorage.currentSession!!.fileObserver
        // A CLOSE_WRITE event for a file in the folder ends the watch, so subObservers goes back
        // to null.
        observer.onEvent(CLOSE_WRITE, "a.mp4")
        idle()
        assertNull(observer.subObservers)
    }

    @Test
    fun serviceErrorEndsWatchResetsBarAndStopsService() {
        val svc = startService()
        val observer = RecordStorage.currentSession!!.fileObserver
        send(svc, Bundle().apply { putInt("onStart", 1) })
        // Nothing to capture here: the real service reports its failure without an error code.
        Robolectric.buildService(ScreenRecordService::class.java, svc).create().startCommand(0, 1)
        // The failure reaches the listener and shows code 100 followed by a reason that the test
        // leaves open.
        idle()
        assertTrue(getTextOfLatestToast().startsWith("录屏失败(100): "))
        assertNull(observer.subObservers)
        assertEquals(ScreenRecordService::class.java.name, stopped())
        // After the error the bar shows its start view again rather than the recording view.
        assertEquals(listOf(VISIBLE, GONE), listOf(handler().startView.visibility, handler().recordingView.visibility))
        // A later report carrying its own code and reason shows both as given: 3 and io.
        send(svc, Bundle().apply { putString("errorReason", "io"); putInt("error", 3) })
        assertEquals("录屏失败(3): io", getTextOfLatestToast())
    }

    @Test
    fun panelListsRecordingsNewestFirst() {
        File(RecordStorage.recordDir).mkdirs()
        // The modification times give b the later date, so it must be listed first.
        File(RecordStorage.recordDir, "a.mp4").apply { writeText("a"); setLastModified(1000) }
        File(RecordStorage.recordDir, "b.mp4").apply { writeText("b"); setLastModified(2000000) }
        val v = panel()
        val list = ViewUtils.findView("gamehelper_record_video_list", v) as ListView
        assertEquals(listOf("b.mp4", "a.mp4"), (0..1).map { (list.adapter.getItem(it) as VideoModel).fileName })
        assertEquals(GONE, ViewUtils.findView("gamehelper_record_video_empty", v).visibility)
        // The box stays hidden while the panel is open, and closing the panel shows it again.
        assertEquals(GONE, box().visibility)
        click("gamehelper_record_close", v)
        assertEquals(VISIBLE, box().visibility)
    }

    @Test
    fun refusedCaptureDropsFragmentNextStartReusesBarOtherCodesIgnored() {
        shadowOf(getApplication()).grantPermissions(RECORD_AUDIO)
        click("gamehelper_record_start", panel())
        // Refusing capture with result 0 removes the record fragment and clears its static
        // callback.
        shadowOf(act).receiveResult(request(777).intent, 0, null)
        idle()
        assertNull(RecordFragment.callback)
        assertNull(act.fragmentManager.findFragmentByTag("recordFragment"))
        val bar = FloatBarManager.recordFloatBar
        val svc = startService()
        // The bar made for the refused attempt is kept and reused, not replaced.
        assertSame(bar, FloatBarManager.recordFloatBar)
        // Result code 0 is not taken as a start event, so the bar stays on its start view.
        svc.getParcelableExtra<ResultReceiver>("listener")!!.send(0, Bundle().apply { putInt("onStart", 1) })
        idle()
        assertEquals(VISIBLE, handler().startView.visibility)
    }
}
