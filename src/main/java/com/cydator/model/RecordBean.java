/*
 * One recorded action: a name, two tags, an int action type, start and end coordinates, a
 * long-press time and an interval that defaults to 100. Only name, tag, tag2, type, x and y carry
 * @SerializedName; Gson still maps the other fields under their own names.
 */
package com.cydator.model;

import com.google.gson.annotations.SerializedName;

public class RecordBean {
    //录制 - 名字

    @SerializedName("name")
    public String name;

    //录制 - 标签1

    @SerializedName("tag")
    public String tag;

    //录制 - 标签2

    @SerializedName("tag2")
    public String tag2;

    //动作类型

    @SerializedName("type")
    public int type;

    //x坐标

    @SerializedName("x")
    public float x;

    //y坐标

    @SerializedName("y")
    public float y;

    //x2坐标

    public float endX;

    //y2坐标

    public float endY;

    //长按时间

    public long longTime;

    //间隔时间

    public long intervalTime = 100L;

    /**
     * Returns an empty string for a null tag, so callers need no null check; getTag2 works the
     * same way.
     */
    public String getTag() {
        return (this.tag == null) ? "" : this.tag;
    }

    public String getTag2() {
        return (this.tag2 == null) ? "" : this.tag2;
    }

    @Override
    public String toString() {
        return "RecordBean{" +
                "name='" + this.name + '\'' +
                ", tag='" + this.tag + '\'' +
                ", tag2='" + this.tag2 + '\'' +
                ", type=" + this.type +
                ", x=" + this.x +
                ", y=" + this.y +
                ", x2=" + this.endX +
                ", y2=" + this.endY +
                ", longTime=" + this.longTime +
                ", intervalTime=" + this.intervalTime +
                '}';
    }
}
