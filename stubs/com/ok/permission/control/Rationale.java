/*
 * Stand-in for the ok.permission helper's Rationale (com.ok.permission.control): goes on with a
 * request after the app explained it.
 */
package com.ok.permission.control;

public interface Rationale {

    void resume();
}
