/*
 * A single callback that runs when a feature's dialog or bar goes away.
 */
package com.cydator.sdk.common.base.inerface;

/**
 * The helper's floating box: features call it to bring the box back when they close.
 */
public interface GmtBoxViewListener {
    void showBoxFloatView();
}
