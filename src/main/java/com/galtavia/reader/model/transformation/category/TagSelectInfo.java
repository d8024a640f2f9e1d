/*
 * Holds a name, text and value for one tag choice as a serializable object. Each string starts
 * empty and can only be replaced by a non-empty one, so none is ever null. Equality and hashing
 * compare all three strings by content.
 */
package com.galtavia.reader.model.transformation.category;

import android.text.TextUtils;

import java.io.Serializable;

public class TagSelectInfo implements Serializable {

    /**
     * Pinned serial version: changing it makes previously serialized instances fail to
     * deserialize.
     */
    private static final long serialVersionUID = -3502025876014637545L;

    private String mName;
    private String mText;
    private String mValue;

    public TagSelectInfo() {
        mName = "";
        mText = "";
        mValue = "";
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        // A null or empty argument is ignored and the old value kept, so setName("") after
        // setName("a") still leaves "a"; the other two setters follow the same rule.
        if (TextUtils.isEmpty(name)) {
            return;
        }

        mName = name;
    }

    public String getText() {
        return mText;
    }

    public void setText(String text) {
        if (TextUtils.isEmpty(text)) {
            return;
        }

        mText = text;
    }

    public String getValue() {
        return mValue;
    }

    public void setValue(String value) {
        if (TextUtils.isEmpty(value)) {
            return;
        }

        mValue = value;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }

        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TagSelectInfo tagSelectInfo = (TagSelectInfo) o;

        // No null checks are needed here because the constructor and setters never let any field
        // become null.
        if (!mName.equals(tagSelectInfo.mName)) {
            return false;
        }

        if (!mText.equals(tagSelectInfo.mText)) {
            return false;
        }

        return mValue.equals(tagSelectInfo.mValue);
    }

    @Override
    public int hashCode() {
        int result = mName.hashCode();
        result = 31 * result + mText.hashCode();
        result = 31 * result + mValue.hashCode();
        return result;
    }

}
