/*
 * View contract for a role explanation screen: content, speed changes, name edits as old and new
 * names, audio completion, voice-over duration and the start of reading.
 */
package com.galtavia.reader.ui.view;

import com.galtavia.reader.module.transformation.role.RoleThroughSection;

public interface RoleExplainView extends BaseView {
    void showContentView(RoleThroughSection data);
    void onSpeedText(int speedType);
    void nameEditFinish(String oldName, String newName);
    void audioPlayFinish(int type);
    void startReadBook();
    void setVoiceOverDuration(int duration);
}
