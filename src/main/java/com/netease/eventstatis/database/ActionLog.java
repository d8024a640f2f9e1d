/*
 * Holds one recorded event (id, category, JSON attributes text, timestamp, client and OS versions,
 * user id) as a plain value that can cross Android process boundaries as a Parcel and can be
 * rendered as a JSONObject. The Parcel constructor and writeToParcel must agree on field order.
 * ActionLogTable maps the same fields to SQLite columns. Setters return this, so a record can be
 * filled in one chain.
 */
package com.netease.eventstatis.database;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONException;
import org.json.JSONObject;

public class ActionLog implements Parcelable {

    private String eventId;
    private String category;
    /**
     * Expected to hold the text of a JSON object, because toJson parses it and nests the result
     * rather than sending it as a string.
     */
    private String attributes;
    /**
     * Carried as a long through Parcel, a SQLite INTEGER column and a JSON number; the shown code
     * gives it no unit.
     */
    private long time;
    private String clientVersion;
    private String osVersion;
    private String userId;

    public static final Creator<ActionLog> CREATOR = new Creator<ActionLog>() {
        public ActionLog createFromParcel(Parcel source) {
            return new ActionLog(source);
        }
        public ActionLog[] newArray(int size) {
            return new ActionLog[size];
        }
    };

    /**
     * Reads fields in exactly the order writeToParcel writes them: three strings, a long, then
     * three strings. A reordered read would shift values into the wrong fields, for example
     * reading time where a string was written.
     */
    public ActionLog(Parcel source) {
        eventId = source.readString();
        category = source.readString();
        attributes = source.readString();
        time = source.readLong();
        clientVersion = source.readString();
        osVersion = source.readString();
        userId = source.readString();
    }

    public ActionLog() {
    }

    /**
     * Builds a fresh object on each call. A JSONException from any put is printed and whatever was
     * added so far is returned, so the result is never null.
     */
    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // With org.json, putting a null value removes the name, so null string fields are left
            // out of the output.
            json.put("eventId", eventId);
            json.put("category", category);
            // If attributes is null, or its text does not parse as a JSON object, the attributes
            // key is left out. For "[1]" or "abc" the constructor throws, the trace is printed,
            // and the remaining fields are still added.
            if (attributes != null) {
                try {
                    JSONObject jsonAttributes = new JSONObject(attributes);
                    json.put("attributes", jsonAttributes);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            json.put("time", time);
            json.put("clientVersion", clientVersion);
            json.put("osVersion", osVersion);
            json.put("userId", userId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

    public String getEventId() {
        return eventId;
    }

    public ActionLog setEventId(String eventId) {
        this.eventId = eventId;
        return this;
    }

    public String getCategory() {
        return category;
    }

    public ActionLog setCategory(String category) {
        this.category = category;
        return this;
    }

    public String getAttributes() {
        return attributes;
    }

    public ActionLog setAttributes(String attributes) {
        this.attributes = attributes;
        return this;
    }

    public long getTime() {
        return time;
    }

    public ActionLog setTime(long time) {
        this.time = time;
        return this;
    }

    public String getClientVersion() {
        return clientVersion;
    }

    public ActionLog setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
        return this;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public ActionLog setOsVersion(String osVersion) {
        this.osVersion = osVersion;
        return this;
    }

    public String getUserId() {
        return userId;
    }

    public ActionLog setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    /**
     * No file descriptors are written, so no special content flags are reported.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The field order here is the format that the Parcel constructor reads back, so a new field
     * must go in the same position in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(eventId);
        dest.writeString(category);
        dest.writeString(attributes);
        dest.writeLong(time);
        dest.writeString(clientVersion);
        dest.writeString(osVersion);
        dest.writeString(userId);
    }

    @Override
    public String toString() {
        return "ActionLog{" +
                "eventId='" + eventId + '\'' +
                ", category='" + category + '\'' +
                ", attributes='" + attributes + '\'' +
                ", time=" + time +
                ", clientVersion='" + clientVersion + '\'' +
                ", osVersion='" + osVersion + '\'' +
                ", userId='" + userId + '\'' +
                '}';
    }
}
