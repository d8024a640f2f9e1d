/*
 * Plain payload with two public flags, initialized and succeeded, both false until set.
 */
package com.galtavia.reader.model.eventbus;

public class ChoiceInitEvent {
    public boolean isInit = false;
    public boolean success = false;
}
