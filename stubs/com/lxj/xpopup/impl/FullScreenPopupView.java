// Stand-in for XPopup's com.lxj.xpopup.impl.FullScreenPopupView (library not served): the members the SDK's popup calls.
package com.lxj.xpopup.impl;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A popup that fills the activity's window: show() inflates getImplLayoutId() into this view,
 * lays it over the activity's decor view and then calls onCreate(); dismiss() takes it off again
 * and then calls onDismiss(). A change of orientation dismisses it, as its layout is built for the old one.
 */
public abstract class FullScreenPopupView extends FrameLayout {
    private int orientation;

    public FullScreenPopupView(Context context) {
        super(context);
    }

    protected abstract int getImplLayoutId();

    protected void onCreate() {
    }

    protected void onDismiss() {
    }

    public Activity getActivity() {
        return (Activity) getContext();
    }

    public FullScreenPopupView show() {
        LayoutInflater.from(getContext()).inflate(getImplLayoutId(), this, true);
        ViewGroup decor = (ViewGroup) getActivity().getWindow().getDecorView();
        orientation = getResources().getConfiguration().orientation;
        decor.addView(this, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        onCreate();
        return this;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (newConfig.orientation != orientation) {
            post(this::dismiss); // after the decor view has handed the change to all its children
        }
    }

    public void dismiss() {
        if (getParent() == null) {
            return;
        }
        ((ViewGroup) getParent()).removeView(this);
        // onDismiss runs right after the removal in the same call; XPopup's own dismiss first
        // plays a dismiss animation and removes the view only after it.
        onDismiss();
    }
}
