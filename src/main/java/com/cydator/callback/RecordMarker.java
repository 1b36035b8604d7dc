/*
 * Marker interface that declares no methods, so implementing it adds no behaviour.
 */
package com.cydator.callback;

public interface RecordMarker {



}
