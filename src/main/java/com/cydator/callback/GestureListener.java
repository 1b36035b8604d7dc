/*
 * Receives drag positions, the drag's end with a type, and state changes.
 */
package com.cydator.callback;

public interface GestureListener {

    void onDrag(float x, float y);

    void onDragEnd(float x, float y, int type);

    void onStateChange(int state);
}
