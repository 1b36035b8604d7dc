/*
 * Serves lists and flags from a shared PipConfig through the single static instance, whose config
 * field must be assigned before the getters return anything but defaults. Each getter walks one
 * list of PipConfigItem and compares Build.VERSION.SDK_INT, as a string, with each item's
 * androidVersion. Those comparisons have empty bodies, so no result depends on the device version.
 * With config null, the list getters return new empty lists, isFixedSize returns true and
 * getExactlyViewName returns an empty string.
 */
package com.cydator.filter;

import android.os.Build;

import com.cydator.model.PipConfig;
import com.cydator.model.PipConfigItem;

import java.util.ArrayList;

public class ItemFilter {
    public static final ItemFilter instance = new ItemFilter();
    public PipConfig config;

    /**
     * Returns an empty string on every path; the loop stops after the first item without using it.
     */
    public String getExactlyViewName(){
        if(config != null){
            ArrayList<PipConfigItem> items = config.exactlyViewNameItems != null ? config.exactlyViewNameItems : new ArrayList<>();
            for (PipConfigItem item : items) {
                if(String.valueOf(Build.VERSION.SDK_INT).equals("")){
                } else {
                    if(String.valueOf(Build.VERSION.SDK_INT).equals(item.androidVersion)) {
                    }
                }
                break;
            }
        }
        return "";
    }

    /**
     * Copies every item of surfaceViewHookItems into a new list, so callers can add to or remove
     * from the result without changing the list in config. Once config is set, that list must be
     * non-null, because it is iterated directly rather than replaced by an empty list as
     * exactlyViewNameItems and fixedSizeItems are.
     */
    public ArrayList<PipConfigItem> getSurfaceViewHookItems(){
        ArrayList<PipConfigItem> list = new ArrayList<>();
        if(config != null){
            for (PipConfigItem item : config.surfaceViewHookItems) {
                if(String.valueOf(Build.VERSION.SDK_INT).equals("")){
                } else {
                    if(String.valueOf(Build.VERSION.SDK_INT).equals(item.androidVersion)) {
                    }
                }
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Same contract as getSurfaceViewHookItems, applied to invokeMethodsOnPauseItems.
     */
    public ArrayList<PipConfigItem> getInvokeMethodsOnPauseItems(){
        ArrayList<PipConfigItem> list = new ArrayList<>();
        if(config != null){
            for (PipConfigItem item : config.invokeMethodsOnPauseItems) {
                if(String.valueOf(Build.VERSION.SDK_INT).equals("")){
                } else {
                    if(String.valueOf(Build.VERSION.SDK_INT).equals(item.androidVersion)) {
                    }
                }
                list.add(item);
            }
        }
        return list;
    }

    /**
     * Same contract as getSurfaceViewHookItems, applied to invokeMethodsOnResumeItems.
     */
    public ArrayList<PipConfigItem> getInvokeMethodsOnResumeItems(){
        if(config != null) {
            ArrayList<PipConfigItem> list = new ArrayList<>();
            for (PipConfigItem item : config.invokeMethodsOnResumeItems) {
                if(String.valueOf(Build.VERSION.SDK_INT).equals("")){
                } else {
                    if(String.valueOf(Build.VERSION.SDK_INT).equals(item.androidVersion)) {
                    }
                }
                list.add(item);
            }
            return list;
        }
        return new ArrayList<>();
    }

    /**
     * Returns the isFixed value of the first item in fixedSizeItems; a null config, a null list or
     * an empty list yields true. For a list whose items have isFixed false and then true, the
     * result is false.
     */
    public Boolean isFixedSize(){
        if(config != null){
            ArrayList<PipConfigItem> items = config.fixedSizeItems != null ? config.fixedSizeItems : new ArrayList<>();
            for (PipConfigItem item : items) {
                if(String.valueOf(Build.VERSION.SDK_INT).equals("")){
                } else {
                    if(String.valueOf(Build.VERSION.SDK_INT).equals(item.androidVersion)) {
                    }
                }
                return item.isFixed;
            }
        }
        return true;
    }
}
