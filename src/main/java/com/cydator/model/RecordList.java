/*
 * Named group of recorded actions with an id; the id field has no annotation, so it appears in
 * JSON as recordId.
 */
package com.cydator.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecordList {

    @SerializedName("list")
    public ArrayList<RecordBean> list;    //录制 - 记录列表

    @SerializedName("name")
    public String name;            //录制 - 组名

    public String recordId;      //录制 - 识别ID

    /**
     * A null list yields a fresh empty list that is not stored, so anything added to that result
     * is lost.
     */
    public ArrayList<RecordBean> getList() {
        return (this.list == null) ? new ArrayList<>() : this.list;
    }

    @Override
    public String toString() {
        return "RecordList{" +
                "name='" + this.name + '\'' +
                ", list=" + this.list +
                ", id='" + this.recordId + '\'' +
                '}';
    }
}
