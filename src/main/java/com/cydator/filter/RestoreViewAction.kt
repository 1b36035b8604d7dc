package com.cydator.filter

import android.view.View

/**
 * Stored as the owner's stopCallback so the game view can be restored later.
 */
class RestoreViewAction(
    val owner: MiniWindowHelper,
    val view: View,
) : () -> Unit {

    override fun invoke() {
        owner.resumeGameView( view )
    }

}
