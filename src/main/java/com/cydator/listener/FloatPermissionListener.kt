package com.cydator.listener

/**
 * Told whether the app may draw over other apps once the user has been asked.
 */
interface FloatPermissionListener {
    fun onPermissionResult(granted: Boolean)
}
