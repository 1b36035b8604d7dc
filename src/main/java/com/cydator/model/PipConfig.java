/*
 * Gson-mapped configuration holding eight lists of PipConfigItem, one per JSON key such as
 * fixedSize or pipMode. Each list starts empty, so a key that is absent from the JSON leaves an
 * empty list rather than null.
 */
package com.cydator.model;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class PipConfig {

    @SerializedName("fixedSize")
    public ArrayList<PipConfigItem> fixedSizeItems = new ArrayList<>();

    @SerializedName("exactlyViewName")
    public ArrayList<PipConfigItem> exactlyViewNameItems = new ArrayList<>();

    @SerializedName("pipMode")
    public ArrayList<PipConfigItem> pipModeItems = new ArrayList<>();

    @SerializedName("delayResume")
    public ArrayList<PipConfigItem> delayResumeItems = new ArrayList<>();

    @SerializedName("webScale")
    public ArrayList<PipConfigItem> webScaleItems = new ArrayList<>();

    @SerializedName("surfaceViewHook")
    public ArrayList<PipConfigItem> surfaceViewHookItems = new ArrayList<>();

    @SerializedName("invokeMethodsOnResume")
    public ArrayList<PipConfigItem> invokeMethodsOnResumeItems = new ArrayList<>();

    @SerializedName("invokeMethodsOnPause")
    public ArrayList<PipConfigItem> invokeMethodsOnPauseItems = new ArrayList<>();

    /**
     * Leaves out the two invokeMethods lists, so they never appear in this text.
     */
    @Override
    public String toString() {
        return "GmSpacePipConfig{" +
                "fixedSize=" + fixedSizeItems +
                ", exactlyViewName=" + exactlyViewNameItems +
                ", pipMode=" + pipModeItems +
                ", delayResume=" + delayResumeItems +
                ", webScale=" + webScaleItems +
                ", surfaceViewHook=" + surfaceViewHookItems +
                '}';
    }
}
