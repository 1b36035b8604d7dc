package com.cydator.callback;

/**
 * What ClickTypeDialog's listener holds: the float bar's view info (FloatViewInfo), cast back by
 * the dialog.
 */
public interface FloatViewHolder {

}
