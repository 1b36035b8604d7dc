package com.cydator.filter

import android.annotation.SuppressLint
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import java.util.LinkedList

@SuppressLint("StaticFieldLeak")
object ViewFinder {

    /**
     * Walks up from the child to the first view whose class has the given name; returns the child if none matches.
     */
    fun findViewByClassName(
        child: View,
        targetClassName: String,
    ): View? {
        // The queue never holds more than one view, so this is a straight walk up the parent
        // chain.
        val queue = LinkedList<Any>()
        queue.add( child )

        while ( !queue.isEmpty() ) {
            val current = queue.poll() as? View
            if ( null == current ) {
                continue
            }

            if ( current.javaClass.name == targetClassName ) {
                return current
            }

            val parent = current.parent
            // The walk stops at the first parent that is not a View, such as the window root.
            when ( parent ) {
                is ViewGroup -> {
                    queue.add( parent )
                }

                is View -> {
                    queue.add( parent )
                }

                else -> {
                }
            }
        }

        // When nothing matches, the starting child is returned, so the result is never null.
        return child
    }

    /**
     * Whether the view is a Tencent X5 (TBS) WebView.
     */
    fun isTbsWebView( view: View ): Boolean {
        return try {
            // Loads the class without initializing it, through the view's own class loader.
            Class.forName(
                "com.tencent.smtt.sdk.WebView",
                false,
                view.javaClass.classLoader
            ).isAssignableFrom( view.javaClass )
        } catch ( e: Exception ) {
            // If the class cannot be loaded, this falls back to a class-name check.
            view.javaClass.name.contains( "com.tencent.smtt.sdk.WebView" )
        }
    }

    /**
     * The game's render view: the first view, depth first from the decor view, that is a
     * SurfaceView (GLSurfaceView included), a Tencent X5 WebView or a system WebView. A configured
     * exact class name is looked for first.
     */
    fun findTargetView( decorView: View ): View? {
        val exactlyViewName = ItemFilter.instance.getExactlyViewName()
        if ( exactlyViewName.isNotEmpty() ) {
            findFirst( decorView ) { it.javaClass.name == exactlyViewName }?.let { return it }
        }
        return findFirst( decorView ) { it is SurfaceView || it is WebView || isTbsWebView( it ) }
    }

    /**
     * The game's root view when it has no render view: the view whose parent is the activity's
     * content frame, or null when that frame is empty.
     */
    fun fallbackFindGameViewByParentClass( decorView: View ): View? {
        val content = decorView.findViewById<ViewGroup>( android.R.id.content ) ?: return null
        return content.getChildAt( 0 )
    }

    private fun findFirst( view: View, match: ( View ) -> Boolean ): View? {
        if ( match( view ) ) {
            return view
        }
        if ( view is ViewGroup ) {
            for ( i in 0 until view.childCount ) {
                findFirst( view.getChildAt( i ), match )?.let { return it }
            }
        }
        return null
    }

}
