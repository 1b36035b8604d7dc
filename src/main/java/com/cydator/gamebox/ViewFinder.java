package com.cydator.gamebox;

import android.view.View;

import com.cydator.util.ViewUtils;

/**
 * Finds a view of the box by its id name, typed as the caller's variable.
 */
public class ViewFinder {

    @SuppressWarnings("unchecked")
    public static <T extends View> T findView(View root, String name) {
        return (T) ViewUtils.findView(name, root);
    }
}
