package com.cydator.sdk.feature.floatview

import android.content.Context
import com.cydator.callback.FloatViewHolder
import com.cydator.model.SpaceLinkerConfig

/**
 * The float bar's config and the activity it sits on, handed to ClickTypeDialog.
 */
class FloatViewInfo(
    val config: SpaceLinkerConfig,
    val host: Context,
) : FloatViewHolder
