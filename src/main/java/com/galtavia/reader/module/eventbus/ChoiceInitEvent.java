/*
 * Holds two public boolean flags, isInit and success, both false until set.
 */
package com.galtavia.reader.module.eventbus;

public class ChoiceInitEvent {
    public boolean isInit = false;
    public boolean success = false;
}
