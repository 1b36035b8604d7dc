/*
 * Runs super.onCreate first and then the two subclass hooks in a fixed order, so initView can look
 * up views that createContentView has already set.
 */
package com.raldeto.maiysdk.net;

import android.app.Activity;
import android.os.Bundle;

/** Builds the screen in two steps: createContentView sets the content, initView binds it. */
public abstract class BaseActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        createContentView(savedInstanceState);
        initView();
    }

    protected abstract void createContentView(Bundle savedInstanceState);

    public abstract void initView();
}
