/*
 * Snapshots each tag's agree count in init, then reports which tags in a later list have a
 * different count or were never recorded.
 */
package com.galtavia.reader.ui.viewmodel.role;

import android.util.SparseArray;

import com.galtavia.reader.model.transformation.role.RoleTag;

import java.util.ArrayList;
import java.util.List;

/**
 * 角色标签赞同数变化处理
 */

public class RoleTagCheckViewModel {
    private SparseArray<Integer> tagApprovalArray = new SparseArray<>();
    /**
     * Adds to any earlier snapshot; a repeated id keeps the last count seen.
     */
    public void init(List<RoleTag> roleTagList){
        if(roleTagList != null){
            for(RoleTag roleTag : roleTagList){
                tagApprovalArray.put(roleTag.getId(), roleTag.getAgreeCount());
            }
        }
    }

    /**
     * Example: recorded id 5 with count 3, then tag 5 with count 4 is returned, and an unrecorded
     * tag 7 is always returned.
     */
    public List<RoleTag> getModifyList(List<RoleTag> roleTagList){
        List<RoleTag> list = new ArrayList<>();
        if(roleTagList != null){
            for(RoleTag roleTag : roleTagList){
                Integer approvalNum = tagApprovalArray.get(roleTag.getId());
                if(approvalNum == null || roleTag.getAgreeCount() != approvalNum.intValue()){
                    list.add(roleTag);
                }
            }
        }
        return list;
    }

}
