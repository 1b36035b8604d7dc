package com.cydator.callback;

/**
 * Member-less type, so implementing it adds no methods.
 */
public interface EventMarker {

}
