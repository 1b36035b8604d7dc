package com.cydator.filter

/**
 * Reports a denied permission result to the owner when invoked.
 */
class HideOverlayAction(
    val owner: MiniWindowHelper,
) : () -> Unit {

    override fun invoke() {
        owner.onPermissionResult( false )
    }

}
