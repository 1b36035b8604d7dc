package com.cydator.ui

import android.view.View
import com.cydator.filter.ThrottledClickListener

/**
 * A throttled click listener that runs clickAction for each accepted click.
 */
class ViewClickCallback(val clickAction: (View) -> Unit) : ThrottledClickListener()
