/*
 * Marker payload with no fields, so posting an instance is the whole signal.
 */
package com.galtavia.reader.model.eventbus;

public class UpdateAllFreeEvent {

    public UpdateAllFreeEvent() {
    }

}
