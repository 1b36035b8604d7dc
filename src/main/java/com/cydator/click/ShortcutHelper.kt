package com.cydator.click

import android.app.Activity
import android.graphics.PointF
import com.cydator.model.SpaceLinkerConfig
import java.util.UUID

/**
 * Adds a swipe (click type 4) from start to end, in the game view's coordinates. A null point
 * takes its default: the swipe runs left to right across the middle of the game view.
 */
object ShortcutHelper {

    @JvmStatic
    fun createShortcut(config: SpaceLinkerConfig, activity: Activity, start: PointF?, end: PointF?) {
        val bean = ClickHandler.newBean(config, activity, 4)
        val middleX = bean.x
        val span = config.spotSize * 1.5f
        bean.tag2 = UUID.randomUUID().toString()
        bean.x = start?.x ?: (middleX - span)
        bean.endX = end?.x ?: (middleX + span)
        bean.endY = end?.y ?: bean.y
        bean.y = start?.y ?: bean.y
        ClickHandler.addRecord(config, activity, bean)
    }
}
