package com.cydator.callback;

import java.util.ArrayList;

import com.cydator.model.RecordList;

/**
 * The record adapter's callback: it gets the new list after each change.
 */
public interface EventMarker {

    void onRuleListChanged(ArrayList<RecordList> ruleList);
}
