/*
 * One Gson-mapped entry in a PipConfig list, with a default for every field that is kept when its
 * JSON key is absent.
 */
package com.cydator.model;

import com.google.gson.annotations.SerializedName;

public class PipConfigItem {

    @SerializedName("androidVersion")
    public String androidVersion = "";

    @SerializedName("pipMode")
    public Integer pipMode = 1;

    @SerializedName("timeMillis")
    public Long timeMillis = 300L;

    @SerializedName("scale")
    public Integer scale = 0;

    @SerializedName("isFixed")
    public boolean isFixed = true;

    @SerializedName("hookMethods")
    public String hookMethods = "pause";

    @SerializedName("hookClassName")
    public String hookClassName = "";

    @SerializedName("invokeMethodName")
    public String invokeMethodName = "";

    /**
     * The JSON key is spelled invokeMethodPramsType, so changing the annotation would stop
     * existing config from being read into this field.
     */
    @SerializedName("invokeMethodPramsType")
    public String invokeMethodParamTypes = "";

    @SerializedName("invokeMethodArgs")
    public String invokeMethodArgs = "";

    @SerializedName("invokeMethodTarget")
    public String invokeMethodTarget = "";

    /**
     * Prints fixed placeholders for targetVersion, exactlyViewName and isHookSurfaceView instead
     * of field values, and omits androidVersion and the invokeMethod fields.
     */
    @Override
    public String toString() {
        return "GmSpacePipConfigItem{" +
                "targetVersion='null'" +
                ", exactlyViewName='null'" +
                ", pipMode=" + pipMode +
                ", timeMillis=" + timeMillis +
                ", scale=" + scale +
                ", isFixed=" + isFixed +
                ", isHookSurfaceView=false" +
                ", hookMethods='" + hookMethods + '\'' +
                ", hookClassName='" + hookClassName + '\'' +
                '}';
    }
}
