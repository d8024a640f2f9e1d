/*
 * Holds three queues of pending section material: plain content strings, dialogue entries and
 * voiceover entries. Callers supply the queues through the setters, and the getters return those
 * same queue objects.
 */
package com.galtavia.reader.model.transformation.role;

import java.util.Queue;

public class RoleThroughSection {
    private Queue<String> mContentList;
    private Queue<RoleGuideDetail> mDialogueList;
    private Queue<RoleGuideDetail> mVoiceoverList;

    public Queue<String> getContentList() {
        return mContentList;
    }

    public void setContentList(Queue<String> contentList) {
        this.mContentList = contentList;
    }

    public Queue<RoleGuideDetail> getDialogueList() {
        return mDialogueList;
    }

    /**
     * Empties only the dialogue and content queues. The voiceover queue is left as it is. Null
     * checks let this run before the setters have been called.
     */
    public void clearContent() {
        if (mDialogueList != null) {
            mDialogueList.clear();
        }
        if (mContentList != null) {
            mContentList.clear();
        }

    }

    public void setDialogueList(Queue<RoleGuideDetail> twoclue) {
        this.mDialogueList = twoclue;
    }

    public Queue<RoleGuideDetail> getVoiceoverList() {
        return mVoiceoverList;
    }

    public void setVoiceoverList(Queue<RoleGuideDetail> voiceoverList) {
        this.mVoiceoverList = voiceoverList;
    }
}
