package com.cydator.filter

import android.app.Activity
import android.view.View

class MinimizeAction(
    val owner: MiniWindowHelper,
    val activity: Activity,
    val view: View,
) : () -> Unit {

    override fun invoke() {
        // The restore callback is set before the task moves to back, so it exists by the time
        // stopping runs.
        owner.stopCallback = RestoreViewAction( owner, view )
        activity.moveTaskToBack( true )
        owner.getFloatWindow().containerFl.visibility = View.VISIBLE
    }

}
