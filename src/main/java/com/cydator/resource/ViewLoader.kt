/*
 * Resolves resources by name in the running app's package, and gives 0 or null when a name is
 * absent instead of throwing.
 */
package com.cydator.resource

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout

/**
 * Looks the helper's resources up by name, so the helper needs no R class of its own.
 */
class ViewLoader(val context: Context) {

    /**
     * Resources.getIdentifier returns 0 for an unknown name or type, and every method below treats
     * 0 as not found.
     */
    fun getIdentifier(name: String, type: String): Int =
        context.resources.getIdentifier(name, type, context.packageName)

    fun getId(name: String): Int = getIdentifier(name, "id")

    fun getLayoutId(name: String): Int = getIdentifier(name, "layout")

    @SuppressLint("UseCompatLoadingForDrawables")
    fun getDrawable(name: String): Drawable? {
        val id = getIdentifier(name, "drawable")
        return if (id == 0) null else context.resources.getDrawable(id, context.theme)
    }

    /** Inflates a layout by name; its root keeps the size the layout gives it. */
    fun load(layoutName: String): View? {
        val id = getLayoutId(layoutName)
        // The throwaway FrameLayout only supplies layout params for the root; because attachToRoot
        // is false, the view comes back detached.
        return if (id == 0) null else LayoutInflater.from(context).inflate(id, FrameLayout(context), false)
    }

    companion object {
        /**
         * A null context gives a null loader, so callers that chain !! fail at this point.
         */
        @JvmStatic
        fun from(context: Context?): ViewLoader? = context?.let { ViewLoader(it) }
    }
}
