/*
 * Stand-in for the ok.permission helper's SettingService (com.ok.permission.control): the way to
 * the app's permission settings after a permanent denial.
 */
package com.ok.permission.control;

public interface SettingService {
}
