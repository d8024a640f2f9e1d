/*
 * Represents a marked range in a book, running from a begin position to an end position given as
 * chapter, paragraph and word, with mUnitBegin and mUnitEnd alongside, plus the user's mark text
 * and the selected book text. intersect and contain order positions by chapter index, then
 * paragraph, then word, treat ends as inclusive, and reject page notes of type 1.
 * mergeTwoBookNotes widens the target note in place to cover another note when both share begin
 * and end chapter ids and their ranges touch or overlap. It joins the mark texts with a comma and
 * splices the selected texts across their common overlap. It returns false without changing the
 * target when the notes cannot merge.
 */
package com.cydanex.commonreader.book.model;

import android.text.TextUtils;

public class BookNote {
    public String mBeginParagraphId;
    /**
     * Begin paragraph and word indexes; once the chapter ids match, mergeTwoBookNotes orders notes
     * by these two alone.
     */
    public int mBeginParagraph;
    public int mBeginWord;
    public int mUnitBegin = -1; // 叠加单元中所处位置
    /**
     * mergeTwoBookNotes requires this and mEndChapterId to equal the other note's ids, and it
     * never changes either of them.
     */
    public String mBeginChapterId;
    /**
     * Only intersect and contain read the chapter indexes; merging leaves them untouched even when
     * it moves the paragraph bounds.
     */
    public int mBeginChapterIndex;
    public String mEndParagraphId;
    /**
     * End paragraph and word are inclusive: an end equal to another note's begin counts as
     * intersecting and lets the two notes merge.
     */
    public int mEndParagraph;
    public int mEndWord;
    public int mUnitEnd = -1; // 叠加单元中所处位置
    public String mEndChapterId;
    public int mEndChapterIndex;
    public int mNoteType = 0; // 0：普通笔记， 1：整页划线，书签用
    
    public float mPercentage;
    /**
     * The user's note text; haveContent tests it, and merging joins both notes' texts with a
     * comma.
     */
    public String mMarkText;
    /**
     * The book text under the range; merging splices two such texts across the longest match
     * between the end of one and the start of the other.
     */
    public String mSelectText;
    
    
    /**
     * 
     * @param otherNote
     * @return 是否为相交关系
     */
    public boolean intersect(BookNote otherNote){
        if(mNoteType == 1 || otherNote.mNoteType == 1)  //整页书签肯定不属于intersect关系
       {
            return false;
        }
        // This note lies wholly before the other when its end is strictly earlier than the other's
        // begin, compared by chapter index first, then paragraph, then word; the last three checks
        // test the mirror case, where this note begins after the other ends.
        if (mEndChapterIndex < otherNote.mBeginChapterIndex) {
            return false;
        } else if (mEndChapterIndex == otherNote.mBeginChapterIndex
                && mEndParagraph < otherNote.mBeginParagraph) {
            return false;
        } else if (mEndChapterIndex == otherNote.mBeginChapterIndex
                && mEndParagraph == otherNote.mBeginParagraph
                && mEndWord < otherNote.mBeginWord) {
            return false;
        } else if (mBeginChapterIndex > otherNote.mEndChapterIndex) {
            return false;
        } else if (mBeginChapterIndex == otherNote.mEndChapterIndex
                && mBeginParagraph > otherNote.mEndParagraph) {
            return false;
        } else if (mBeginChapterIndex == otherNote.mEndChapterIndex
                && mBeginParagraph == otherNote.mEndParagraph
                && mBeginWord > otherNote.mEndWord) {
            return false;
        }
        // Every other arrangement overlaps. For example, take this note at (1,3,0)-(1,4,8) and the
        // other at (1,4,2)-(2,0,0): the end (1,4,8) is not before (1,4,2), and the begin (1,3,0)
        // is not after (2,0,0).
        return true;
    }
    
    /**
     * 是否包含otherNote
     * @param otherNote
     * @return
     */
    public boolean contain(BookNote otherNote){
        
        if(mNoteType == 1 || otherNote.mNoteType == 1){ // 整页书签肯定不属于contain关系
            return false;
        }
        
        // The first three checks reject an other note that begins before this one, and the last
        // three reject one that ends after it, in chapter, paragraph, word order; identical ranges
        // therefore contain each other.
        if (otherNote.mBeginChapterIndex < mBeginChapterIndex) {
            return false;
        } else if (otherNote.mBeginChapterIndex == mBeginChapterIndex
                && otherNote.mBeginParagraph < mBeginParagraph) {
            return false;
        } else if (otherNote.mBeginChapterIndex == mBeginChapterIndex
                && otherNote.mBeginParagraph == mBeginParagraph
                && otherNote.mBeginWord < mBeginWord) {
            return false;
        } else if (otherNote.mEndChapterIndex > mEndChapterIndex) {
            return false;
        } else if (otherNote.mEndChapterIndex == mEndChapterIndex
                && otherNote.mEndParagraph > mEndParagraph) {
            return false;
        } else if (otherNote.mEndChapterIndex == mEndChapterIndex
                && otherNote.mEndParagraph == mEndParagraph
                && otherNote.mEndWord > mEndWord) {
            return false;
        }
        return true;
    }
    
    public boolean isPageNote(){
        return mNoteType == 1; // 是否是整页书签
    }
    
    public boolean isCommonNote(){
        return mNoteType == 0; // 是否是普通笔记
    }
    
    public boolean haveContent(){
        // Null and empty mark text both count as no content, while text made only of spaces counts
        // as content.
        return !TextUtils.isEmpty(mMarkText);
    }
    
    /** Merge otherBookNote into targetBookNote
     * @param targetBookNote
     * @param otherBookNote
     * @return whether the two notes were merged
     */
    public static boolean mergeTwoBookNotes(BookNote targetBookNote,
            BookNote otherBookNote) {
        
        // 要求都不是整页笔记
        if (targetBookNote.mNoteType == 1 || otherBookNote.mNoteType == 1)   {
            return false;
        }
        
        // 处于同一章节的笔记才可以合并
        if (!targetBookNote.mBeginChapterId
                .equals(otherBookNote.mBeginChapterId)
                || !targetBookNote.mEndChapterId
                        .equals(otherBookNote.mEndChapterId)) {
            return false;
        }
        
        // 段落范围不重叠就不能合并
        if (targetBookNote.mBeginParagraph > otherBookNote.mEndParagraph) {
            return false;
        } else if (targetBookNote.mEndParagraph < otherBookNote.mBeginParagraph) {
            return false;
        } 
        // 处于范围内的情况
        else if (targetBookNote.mBeginParagraph <= otherBookNote.mBeginParagraph
                && targetBookNote.mEndParagraph >= otherBookNote.mEndParagraph) {

            // 如下情况合并，源变化的只是markText
            // target:       ------------
            // other:           -----      
            if (targetBookNote.mBeginParagraph < otherBookNote.mBeginParagraph
                    && targetBookNote.mEndParagraph > otherBookNote.mEndParagraph) {
                // Other lies in paragraphs strictly inside the target, so the target's range and
                // selected text stay as they are and only the mark texts join, with the target's
                // first.
                targetBookNote.mMarkText = mergeMarkText(targetBookNote,
                        otherBookNote);

                return true;
            } 
            // target:       -------------------
            // other:             --------
            else if (targetBookNote.mBeginParagraph < otherBookNote.mBeginParagraph
                    && targetBookNote.mEndParagraph == otherBookNote.mEndParagraph) {
                // other 只占一个段落
                if(otherBookNote.mBeginParagraph==otherBookNote.mEndParagraph){
                    // Other sits wholly in the target's last paragraph, so words decide. A target
                    // ending at word 4 against an other spanning words 6 to 9 does not touch,
                    // while a target ending at word 7 has its end extended to 9.
                    if (targetBookNote.mEndWord < otherBookNote.mBeginWord) { // 不相交
                        return false;
                    } else if (targetBookNote.mEndWord < otherBookNote.mEndWord) { // 右边相交
                        // Only the end moves, because the target already begins in an earlier
                        // paragraph; throughout this class, each word bound copied from other
                        // brings its mUnitBegin or mUnitEnd along with it.
                        targetBookNote.mEndWord = otherBookNote.mEndWord;
                        targetBookNote.mUnitEnd = otherBookNote.mUnitEnd;

                        targetBookNote.mMarkText = mergeMarkText(targetBookNote,
                                otherBookNote);
                        // The target's selected text goes first and the other's is appended after
                        // their overlap, because the other now supplies the end.
                        targetBookNote.mSelectText = mergeSelectText(targetBookNote,
                                otherBookNote);

                        return true;
                    } else { // 右边完全占用
                        // The target already reaches the other's end word, so it covers the other
                        // and only the mark texts join.
                        targetBookNote.mMarkText = mergeMarkText(targetBookNote,
                                otherBookNote);

                        return true;
                    }

                }else{
                    // Other begins in a later paragraph than the target and ends in the same
                    // paragraph, so they always overlap and only the end words are compared.
                    if (targetBookNote.mEndWord < otherBookNote.mEndWord) { // 右边相交
                        targetBookNote.mEndWord = otherBookNote.mEndWord;
                        targetBookNote.mUnitEnd = otherBookNote.mUnitEnd;

                        targetBookNote.mMarkText = mergeMarkText(targetBookNote,
                                otherBookNote);
                        targetBookNote.mSelectText = mergeSelectText(targetBookNote,
                                otherBookNote);

                        return true;
                    } else { 
                        targetBookNote.mMarkText = mergeMarkText(targetBookNote,
                                otherBookNote);

                        return true;
                    }
                }
            }               // target:          ------------------
            else if (targetBookNote.mBeginParagraph == otherBookNote.mBeginParagraph &&  targetBookNote.mEndParagraph > otherBookNote.mEndParagraph) {
                // other 只占一个段落
                if(otherBookNote.mBeginParagraph==otherBookNote.mEndParagraph){
                    // Mirror of the branch above, at the start of the range: other lies in the
                    // target's first paragraph, and words decide whether it touches and whether
                    // the begin moves left.
                    if (targetBookNote.mBeginWord > otherBookNote.mEndWord) { // 不相交
                        return false;
                    } else if (targetBookNote.mBeginWord > otherBookNote.mBeginWord) { // 左边非完全占用
                        targetBookNote.mBeginWord = otherBookNote.mBeginWord;
                        targetBookNote.mUnitBegin = otherBookNote.mUnitBegin;

                        targetBookNote.mMarkText = mergeMarkText(targetBookNote,
                                otherBookNote);
                        // The arguments are swapped so that the other's selected text, which now
                        // supplies the start, comes first.
                        targetBookNote.mSelectText = mergeSelectText(otherBookNote,
                                targetBookNote);

                        return true;
                    } else { // 左边完全占用
                        targetBookNote.mMarkText = mergeMarkText(targetBookNote,
                                otherBookNote);

                        return true;
                    }
                }else{
                    // Other starts in the target's first paragraph and ends before the target's
                    // last paragraph, so they overlap whatever the words are, and only the begin
                    // words are compared.
                    if (targetBookNote.mBeginWord > otherBookNote.mBeginWord) { // 左边非完全占用
                        targetBookNote.mBeginWord = otherBookNote.mBeginWord;
                        targetBookNote.mUnitBegin = otherBookNote.mUnitBegin;

                        targetBookNote.mMarkText = mergeMarkText(targetBookNote,
                                otherBookNote);
                        targetBookNote.mSelectText = mergeSelectText(otherBookNote,
                                targetBookNote);

                        return true;
                    } else { 
                        targetBookNote.mMarkText = mergeMarkText(targetBookNote,
                                otherBookNote);

                        return true;
                    }

                }    
            }  
            // target:                 ----------------
            // other:                  ----------------
            else if (targetBookNote.mBeginParagraph == otherBookNote.mBeginParagraph &&  targetBookNote.mEndParagraph == otherBookNote.mEndParagraph) {
                // Both notes span the same several paragraphs, so they always overlap: the begin
                // takes the smaller begin word and the end takes the larger end word.
                if(targetBookNote.mBeginParagraph != targetBookNote.mEndParagraph)    {
                    // 合并前的起止位置，用于决定选中文本
                    int oldBeginWord = targetBookNote.mBeginWord;
                    int oldEndWord = targetBookNote.mEndWord;
                    if (targetBookNote.mBeginWord > otherBookNote.mBeginWord) {
                        targetBookNote.mBeginWord = otherBookNote.mBeginWord;
                        targetBookNote.mUnitBegin = otherBookNote.mUnitBegin;
                    }
                    if (targetBookNote.mEndWord < otherBookNote.mEndWord) {
                        targetBookNote.mEndWord = otherBookNote.mEndWord;
                        targetBookNote.mUnitEnd = otherBookNote.mUnitEnd;
                    }
                    targetBookNote.mMarkText = mergeMarkText(targetBookNote,
                            otherBookNote);
                    // Other's text is taken when its begin word is at or before the target's old
                    // one and its end word at or after. When other starts earlier but the target
                    // ends later, the texts splice with other's first; when the target starts
                    // earlier and other ends no earlier, they splice with the target's first.
                    // Otherwise the target's text stays. E.g. an old range of 5-9 against an other
                    // of 3-12 takes other's text.
                    if (oldBeginWord > otherBookNote.mBeginWord) {
                        if (oldEndWord <= otherBookNote.mEndWord) {
                            targetBookNote.mSelectText = otherBookNote.mSelectText;
                        } else {
                            targetBookNote.mSelectText = mergeSelectText(
                                    otherBookNote, targetBookNote);
                        }
                    } else if (oldBeginWord == otherBookNote.mBeginWord) {
                        if (oldEndWord <= otherBookNote.mEndWord) {
                            targetBookNote.mSelectText = otherBookNote.mSelectText;
                        } 
                    } else {
                        if (oldEndWord <= otherBookNote.mEndWord) { 
                            targetBookNote.mSelectText = mergeSelectText(
                                    targetBookNote, otherBookNote);
                        }
                    }
                    return true;

                } 
                else{
                    // 如下几种单元范围关系可以进行合并 
                    // target:                 ----------------
                    // other:                  ----------------
                    // target:                 ----------------
                    // other:                     --------
                    if (targetBookNote.mBeginWord <= otherBookNote.mBeginWord
                            && targetBookNote.mEndWord >= otherBookNote.mEndWord) {
                        // Same single paragraph, with the target covering the other (equal ranges
                        // included), so only the mark texts join, e.g. "a" and "b" give "a,b".
                        targetBookNote.mMarkText = mergeMarkText(targetBookNote,
                                otherBookNote);
                        
                        return true;
                    }// target:        ---------
                    // other:      ----------------
                    else if (targetBookNote.mBeginWord >= otherBookNote.mBeginWord
                            && targetBookNote.mEndWord <= otherBookNote.mEndWord) {
                        // Other covers the target within the paragraph, so both word bounds and
                        // the selected text come from the other.
                        targetBookNote.mBeginWord = otherBookNote.mBeginWord;
                        targetBookNote.mUnitBegin = otherBookNote.mUnitBegin;
                        targetBookNote.mEndWord = otherBookNote.mEndWord;
                        targetBookNote.mUnitEnd = otherBookNote.mUnitEnd;
                        
                        targetBookNote.mMarkText = mergeMarkText(targetBookNote,
                                otherBookNote);
                        targetBookNote.mSelectText = otherBookNote.mSelectText;
                        
                        return true;
                    }// target:   --------
                    // other:          ----------
                    else if (targetBookNote.mEndWord >= otherBookNote.mBeginWord
                            && targetBookNote.mBeginWord < otherBookNote.mBeginWord) {
                        // Other starts after the target's begin word but no later than its end
                        // word; since the first branch took every case where the target also ends
                        // last, other ends later here and supplies the end.
                        targetBookNote.mEndWord = otherBookNote.mEndWord;
                        targetBookNote.mUnitEnd = otherBookNote.mUnitEnd;
                        targetBookNote.mMarkText = mergeMarkText(
                                targetBookNote, otherBookNote);
                        targetBookNote.mSelectText = mergeSelectText(
                                targetBookNote, otherBookNote);
                        
                        return true;
                    }// target:          ---------
                    // other:     ----------
                    else if (otherBookNote.mEndWord >= targetBookNote.mBeginWord
                            && otherBookNote.mBeginWord < targetBookNote.mBeginWord) {
                        // Mirror case: other starts earlier and reaches at least the target's
                        // begin word, so only the begin moves and the other's selected text goes
                        // first.
                        targetBookNote.mBeginWord = otherBookNote.mBeginWord;
                        targetBookNote.mUnitBegin = otherBookNote.mUnitBegin;
                        
                        targetBookNote.mMarkText = mergeMarkText(
                                targetBookNote, otherBookNote);
                        targetBookNote.mSelectText = mergeSelectText(
                                otherBookNote, targetBookNote);
                        
                        return true;
                    }
                }
                
            }     
        }
        // 处于被包含的情况
        else if (otherBookNote.mBeginParagraph <= targetBookNote.mBeginParagraph
                && otherBookNote.mEndParagraph >= targetBookNote.mEndParagraph) {
            // target:          --------
            // other:       ----------------
            if (otherBookNote.mBeginParagraph < targetBookNote.mBeginParagraph
                    && otherBookNote.mEndParagraph > targetBookNote.mEndParagraph) {
                // Other spans more paragraphs on both sides, so the target takes every bound and
                // the selected text from the other, with the other's mark text first.
                targetBookNote.mBeginParagraph = otherBookNote.mBeginParagraph;
                targetBookNote.mEndParagraph = otherBookNote.mEndParagraph;
                targetBookNote.mBeginWord = otherBookNote.mBeginWord;
                targetBookNote.mUnitBegin = otherBookNote.mUnitBegin;
                targetBookNote.mEndWord = otherBookNote.mEndWord;
                targetBookNote.mUnitEnd = otherBookNote.mUnitEnd;
                targetBookNote.mMarkText = mergeMarkText(otherBookNote,
                        targetBookNote);
                targetBookNote.mSelectText = otherBookNote.mSelectText;
                return true;
            }// target:            --------
            // other:      --------------------
            else if (otherBookNote.mBeginParagraph < targetBookNote.mBeginParagraph
                    && otherBookNote.mEndParagraph == targetBookNote.mEndParagraph) {
                
                // The target is a single paragraph, the one in which the other ends, so words
                // decide whether they touch and which end wins.
                if (targetBookNote.mBeginParagraph == targetBookNote.mEndParagraph) {
                    if (targetBookNote.mBeginWord > otherBookNote.mEndWord) { // 不相交
                        return false;
                    } else if (targetBookNote.mEndWord < otherBookNote.mEndWord) { // 左边非完全占用
                        // Other reaches past the target's end word and begins in an earlier
                        // paragraph, so it covers the target, and every bound plus the selected
                        // text come from the other.
                        targetBookNote.mBeginParagraph = otherBookNote.mBeginParagraph;
                        targetBookNote.mBeginWord = otherBookNote.mBeginWord;
                        targetBookNote.mUnitBegin = otherBookNote.mUnitBegin;
                        targetBookNote.mEndWord = otherBookNote.mEndWord;
                        targetBookNote.mUnitEnd = otherBookNote.mUnitEnd;

                        targetBookNote.mMarkText = mergeMarkText(otherBookNote,
                                targetBookNote);
                        targetBookNote.mSelectText = otherBookNote.mSelectText;

                        return true;
                    } else { // 左边完全占用
                        // The target's end word is at or past the other's, so the target keeps its
                        // end and only the begin moves back to the other's paragraph and word.
                        targetBookNote.mBeginParagraph = otherBookNote.mBeginParagraph;
                        targetBookNote.mBeginWord = otherBookNote.mBeginWord;
                        targetBookNote.mUnitBegin = otherBookNote.mUnitBegin;

                        targetBookNote.mMarkText = mergeMarkText(otherBookNote,
                                targetBookNote);
                        targetBookNote.mSelectText = mergeSelectText(
                                otherBookNote, targetBookNote);

                        return true;
                    }
                }else{
                    // The target spans several paragraphs ending with the other's last one, while
                    // the other begins earlier, so they always overlap and only the end words are
                    // compared.
                    if (targetBookNote.mEndWord < otherBookNote.mEndWord) { // 左边非完全占用
                        targetBookNote.mBeginParagraph = otherBookNote.mBeginParagraph;
                        targetBookNote.mBeginWord = otherBookNote.mBeginWord;
                        targetBookNote.mUnitBegin = otherBookNote.mUnitBegin;
                        targetBookNote.mEndWord = otherBookNote.mEndWord;
                        targetBookNote.mUnitEnd = otherBookNote.mUnitEnd;

                        targetBookNote.mMarkText = mergeMarkText(otherBookNote,
                                targetBookNote);
                        targetBookNote.mSelectText = otherBookNote.mSelectText;

                        return true;
                    } else { // 左边完全占用
                        targetBookNote.mBeginParagraph = otherBookNote.mBeginParagraph;
                        targetBookNote.mBeginWord = otherBookNote.mBeginWord;
                        targetBookNote.mUnitBegin = otherBookNote.mUnitBegin;

                        targetBookNote.mMarkText = mergeMarkText(otherBookNote,
                                targetBookNote);
                        targetBookNote.mSelectText = mergeSelectText(
                                otherBookNote, targetBookNote);

                        return true;
                    }
                }
                
            }// target: --------
            // other:   ------------------
            else if (otherBookNote.mBeginParagraph == targetBookNote.mBeginParagraph
                    && otherBookNote.mEndParagraph > targetBookNote.mEndParagraph) {
                // The target is a single paragraph, the one in which the other begins, so words
                // decide whether they touch and which begin wins.
                if (targetBookNote.mBeginParagraph == targetBookNote.mEndParagraph) {
                    if (targetBookNote.mEndWord < otherBookNote.mBeginWord) { // 不相交
                        return false;
                    } else if (targetBookNote.mBeginWord < otherBookNote.mBeginWord) { // 右边非完全占用
                        // The target starts before the other's begin word and reaches it, so the
                        // target keeps its begin and takes the other's end paragraph, end word and
                        // mUnitEnd.
                        targetBookNote.mEndParagraph = otherBookNote.mEndParagraph;
                        targetBookNote.mEndWord = otherBookNote.mEndWord;
                        targetBookNote.mUnitEnd = otherBookNote.mUnitEnd;
                        targetBookNote.mMarkText = mergeMarkText(otherBookNote,
                                targetBookNote);
                        targetBookNote.mSelectText = mergeSelectText(
                                targetBookNote, otherBookNote);
                        return true;
                    } else { // 右边完全占用
                        // Other begins at or before the target in the shared paragraph and ends in
                        // a later one, so it covers the target, and all bounds plus the selected
                        // text come from the other.
                        targetBookNote.mBeginWord = otherBookNote.mBeginWord;
                        targetBookNote.mUnitBegin = otherBookNote.mUnitBegin;
                        targetBookNote.mEndParagraph = otherBookNote.mEndParagraph;
                        targetBookNote.mEndWord = otherBookNote.mEndWord;
                        targetBookNote.mUnitEnd = otherBookNote.mUnitEnd;

                        targetBookNote.mMarkText = mergeMarkText(otherBookNote,
                                targetBookNote);
                        targetBookNote.mSelectText = otherBookNote.mSelectText;

                        return true;
                    }
                }else{
                    // The target spans several paragraphs starting with the other's first one, and
                    // the other ends later, so they always overlap and only the begin words are
                    // compared.
                    if (targetBookNote.mBeginWord < otherBookNote.mBeginWord) { // 右边非完全占用
                        targetBookNote.mEndParagraph = otherBookNote.mEndParagraph;
                        targetBookNote.mEndWord = otherBookNote.mEndWord;
                        targetBookNote.mUnitEnd = otherBookNote.mUnitEnd;
                        targetBookNote.mMarkText = mergeMarkText(otherBookNote,
                                targetBookNote);
                        targetBookNote.mSelectText = mergeSelectText(
                                targetBookNote, otherBookNote);

                        return true;
                    } else { // 右边完全占用                       
                        targetBookNote.mBeginWord = otherBookNote.mBeginWord;
                        targetBookNote.mUnitBegin = otherBookNote.mUnitBegin;
                        targetBookNote.mEndParagraph = otherBookNote.mEndParagraph;
                        targetBookNote.mEndWord = otherBookNote.mEndWord;
                        targetBookNote.mUnitEnd = otherBookNote.mUnitEnd;

                        targetBookNote.mMarkText = mergeMarkText(otherBookNote,
                                targetBookNote);
                        targetBookNote.mSelectText = otherBookNote.mSelectText;

                        return true;
                    }
                }
              }

        }// 相交的情况
        else if (targetBookNote.mBeginParagraph < otherBookNote.mBeginParagraph
                && targetBookNote.mEndParagraph >= otherBookNote.mBeginParagraph) {
            // target:     --------
            // other:             --------
            if (targetBookNote.mEndParagraph > otherBookNote.mBeginParagraph) {
                // The target starts in an earlier paragraph and ends inside the other's span,
                // before the other's last paragraph, since the containment branches took the
                // remaining cases. So the end moves to the other's, and the texts join with the
                // target's first.
                targetBookNote.mEndParagraph = otherBookNote.mEndParagraph;
                targetBookNote.mEndWord = otherBookNote.mEndWord;
                targetBookNote.mUnitEnd = otherBookNote.mUnitEnd;
                targetBookNote.mMarkText = mergeMarkText(targetBookNote,
                        otherBookNote);
                targetBookNote.mSelectText = mergeSelectText(targetBookNote,
                        otherBookNote);

                return true;
            } 
            // target:     --------
            // other:              --------
            else if (targetBookNote.mEndParagraph == otherBookNote.mBeginParagraph) {
                // The notes share only the target's last paragraph, which is the other's first, so
                // words decide: a target ending at word 3 and an other starting at word 4 stay
                // apart, while equal words merge.
                if (targetBookNote.mEndWord < otherBookNote.mBeginWord) { // 不相交
                    return false;
                } 

                targetBookNote.mEndParagraph = otherBookNote.mEndParagraph;
                targetBookNote.mEndWord = otherBookNote.mEndWord;
                targetBookNote.mUnitEnd = otherBookNote.mUnitEnd;

                targetBookNote.mMarkText = mergeMarkText(targetBookNote,
                        otherBookNote);
                targetBookNote.mSelectText = mergeSelectText(targetBookNote,
                        otherBookNote);

                return true;             

            }
        }// 相交的情况
        else if (otherBookNote.mBeginParagraph < targetBookNote.mBeginParagraph
                && otherBookNote.mEndParagraph >= targetBookNote.mBeginParagraph) {
            // target:                 --------
            // other:              --------
            if (otherBookNote.mEndParagraph > targetBookNote.mBeginParagraph) {
                // Mirror of the branch above: other starts earlier and ends inside the target
                // before the target's last paragraph, so only the begin moves and the other's
                // texts go first.
                targetBookNote.mBeginParagraph = otherBookNote.mBeginParagraph;
                targetBookNote.mBeginWord = otherBookNote.mBeginWord;
                targetBookNote.mUnitBegin = otherBookNote.mUnitBegin;
                targetBookNote.mMarkText = mergeMarkText(otherBookNote,
                        targetBookNote);
                targetBookNote.mSelectText = mergeSelectText(otherBookNote,
                        targetBookNote);
                
                return true;
            } 
            // target:              --------
            // other:       --------
            else if (otherBookNote.mEndParagraph == targetBookNote.mBeginParagraph) {
                // The shared paragraph is the other's last and the target's first; when the other
                // ends before the target's begin word, they do not touch.
                if (otherBookNote.mEndWord < targetBookNote.mBeginWord) { // 不相交
                    return false;
                } 
                targetBookNote.mBeginParagraph = otherBookNote.mBeginParagraph;
                targetBookNote.mBeginWord = otherBookNote.mBeginWord;
                targetBookNote.mUnitBegin = otherBookNote.mUnitBegin;

                targetBookNote.mMarkText = mergeMarkText(otherBookNote,
                        targetBookNote);
                targetBookNote.mSelectText = mergeSelectText(otherBookNote,
                        targetBookNote);
                
                return true;           

            }
        }
        
        // Reached when nothing merged, e.g. two notes in one shared paragraph covering words 1-3
        // and 5-8.
        return false;
    }
    
    /**
     * 拼接两段选中文本，去掉前者结尾与后者开头的重叠部分
     */
    private static String mergeSelectText(BookNote bookNote,
            BookNote otherBookNote) {
        // Null and empty texts are treated alike: two empty texts give "", and one empty text
        // gives the other unchanged.
        if (TextUtils.isEmpty(bookNote.mSelectText)
                && TextUtils.isEmpty(otherBookNote.mSelectText)) {
            return "";
        }
        if (!TextUtils.isEmpty(bookNote.mSelectText)
                && TextUtils.isEmpty(otherBookNote.mSelectText)) {
            return bookNote.mSelectText;
        }
        if (TextUtils.isEmpty(bookNote.mSelectText)
                && !TextUtils.isEmpty(otherBookNote.mSelectText)) {
            return otherBookNote.mSelectText;
        }

        // Overlaps are tried from the longest downward and the first match is used, e.g. "hello
        // wor" and "world" give "hello world". With no overlap the first text is returned alone.
        int lengthBookNote = bookNote.mSelectText.length();
        int lengthOtherBookNote = otherBookNote.mSelectText.length();
        // Only the end of the first text is matched against the start of the second, so order
        // matters: "world" then "hello wor" finds no overlap and returns "world". A one-character
        // match is enough, e.g. "ab" and "bc" give "abc".
        for (int i = Math.min(lengthBookNote, lengthOtherBookNote); i >= 1; i--) {
            if (bookNote.mSelectText.substring(lengthBookNote - i,
                    lengthBookNote).equals(
                    otherBookNote.mSelectText.substring(0, i))) {
                return new StringBuffer()
                        .append(bookNote.mSelectText)
                        .append(otherBookNote.mSelectText.substring(i,
                                lengthOtherBookNote)).toString();
            }
        }

        return bookNote.mSelectText;
    }

    /**
     * 用逗号拼接两条笔记内容
     */
    private static String mergeMarkText(BookNote bookNote,
            BookNote otherBookNote) {
        // Null and empty mark texts are skipped, and each side is trimmed, so " a " and "b " give
        // "a,b". A text made only of spaces is not empty here and trims to nothing, e.g. " " and
        // "b" give ",b".
        if (TextUtils.isEmpty(bookNote.mMarkText)
                && TextUtils.isEmpty(otherBookNote.mMarkText)) {
            return "";
        }
        if (!TextUtils.isEmpty(bookNote.mMarkText)
                && TextUtils.isEmpty(otherBookNote.mMarkText)) {
            return bookNote.mMarkText.trim();
        }
        if (TextUtils.isEmpty(bookNote.mMarkText)
                && !TextUtils.isEmpty(otherBookNote.mMarkText)) {
            return otherBookNote.mMarkText.trim();
        }
        return new StringBuffer().append(bookNote.mMarkText.trim()).append(",")
                .append(otherBookNote.mMarkText.trim()).toString();
    }

}
