/*
 * A plain enum of four constants with no fields or behaviour.
 */
package com.cydator.sdk.common.base.inerface;

/**
 * The features the box can offer, one tile each.
 */
public enum GmtFeature {
    SPEED, PIP, SIMULATE_CLICK, SCREEN_RECORD
}
