/*
 * Receives an updated record list together with a record id, or a list paired with a saved record.
 */
package com.cydator.callback;

import java.util.ArrayList;

import kotlin.Pair;

import org.jetbrains.annotations.NotNull;

import com.cydator.model.RecordList;

public interface RecordCallback {

    void onUpdate(@NotNull ArrayList<RecordList> currentList, @NotNull String recordId);

    void onSave(@NotNull Pair<? extends ArrayList<RecordList>, ? extends RecordList> itemPair);
}
