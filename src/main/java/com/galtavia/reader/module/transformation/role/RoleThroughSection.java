/*
 * Groups a section's text lines with two lists of guide details, one for dialogue and one for
 * voiceover, behind plain getters and setters.
 */
package com.galtavia.reader.module.transformation.role;

import java.util.List;

public class RoleThroughSection {

    /**
     * All three lists start as null, and the setters store the given list itself, not a copy.
     */
    private List<String> mContentList;
    private List<RoleGuideDetail> mDialogueList;
    private List<RoleGuideDetail> mVoiceoverList;

    public List<String> getContentList() {
        return mContentList;
    }

    public void setContentList(List<String> contentList) {
        mContentList = contentList;
    }

    public List<RoleGuideDetail> getDialogueList() {
        return mDialogueList;
    }

    public void setDialogueList(List<RoleGuideDetail> dialogueList) {
        mDialogueList = dialogueList;
    }

    public List<RoleGuideDetail> getVoiceoverList() {
        return mVoiceoverList;
    }

    public void setVoiceoverList(List<RoleGuideDetail> voiceoverList) {
        mVoiceoverList = voiceoverList;
    }
}
