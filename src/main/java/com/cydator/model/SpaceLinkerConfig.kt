package com.cydator.model

import com.cydator.util.ViewUtils
import com.cydator.sdk.common.base.lifecycle.GmLifecycleUtils

/**
 * The default for spotSize converts 2 dp to pixels through the application, so that must be
 * available before defaults are used.
 */
class SpaceLinkerConfig(
    var ruleNumber: Int = 0,
    //tag列表
    var tagList: ArrayList<String> = ArrayList(),
    var recordBeanList: ArrayList<RecordBean> = ArrayList(),
    var playing: Boolean = false,
    var saveEnabled: Boolean = true,
    oldView: Boolean = false,
    var overlayEnabled: Boolean = false,
    savedName: String = "",
    var savedId: String = "",
    var spotSize: Int = ViewUtils.dp(2f, GmLifecycleUtils.application),
    scale: Float = 1.0f,
) {
    /**
     * Only ruleNumber, tagList and recordBeanList appear in this text.
     */
    override fun toString(): String {
        return "GmSpaceLinkerConfig(ruleNumber=$ruleNumber, tagList=$tagList, recordBeanList=$recordBeanList)"
    }
}
