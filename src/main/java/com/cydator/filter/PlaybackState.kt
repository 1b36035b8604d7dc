package com.cydator.filter

import android.app.Activity
import com.cydator.callback.RecordMarker
import com.cydator.recorder.RecordStateListener
import kotlin.jvm.internal.Ref

/**
 * Counters are Ref.IntRef so several callbacks can share and update the same ints.
 */
class PlaybackState(
    val activity: Activity,
    val stateListener: RecordStateListener,
    val bitRate: Ref.IntRef,
    val frameRate: Ref.IntRef,
    val resolution: Ref.IntRef
) : RecordMarker {

}
