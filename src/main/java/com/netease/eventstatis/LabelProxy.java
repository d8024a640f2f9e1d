/*
 * Callback that derives an event label from a point's key/value map.
 */
package com.netease.eventstatis;

import java.util.Map;

public interface LabelProxy {
	
	String getLabel(Map<String, String> map);
	
}
