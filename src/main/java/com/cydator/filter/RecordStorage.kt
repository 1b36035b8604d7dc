package com.cydator.filter

import com.cydator.recorder.RecordSession
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils
import java.io.File

object RecordStorage {

    @JvmField
    var sessionIndex = 1
    @JvmField
    var currentSession: RecordSession? = null
    /**
     * Resolved once when the object is first used, so the application must already be set by then.
     */
    @JvmField
    val recordDir: String = File( GmLifecycleUtils.application.externalCacheDir, "record" ).absolutePath
}
