/*
 * Plain result holder pairing an int operation result id with the list of RoleTag values returned
 * for that operation.
 */
package com.galtavia.reader.model.transformation.role;

import java.util.List;

public class OptRoleTagResult {
	private int opeResultId;
	private List<RoleTag> tagList;

	public int getOpeResultId() {
		return opeResultId;
	}

	public void setOpeResultId(int opeResultId) {
		this.opeResultId = opeResultId;
	}

	public List<RoleTag> getTagList() {
		return tagList;
	}

	public void setTagList(List<RoleTag> tagList) {
		this.tagList = tagList;
	}
}
