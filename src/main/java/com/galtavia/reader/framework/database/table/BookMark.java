/*
 * Holds one reader mark on a book: its text, its position in a chapter (chapter id and index,
 * paragraph, word, percent), its timestamps and an action code. A mark is built from a reader Mark
 * plus book and user ids, from a full list of field values, or from a Parcel. Gson annotations
 * rename some fields in JSON. When the Gson instance honours @Expose, fields marked
 * deserialize=false are written but never read back. writeToParcel and the Parcel constructor must
 * keep the same field order. Equality and hashing depend only on clientId, so two marks that share
 * a client id are equal even if every other field differs.
 */
package com.galtavia.reader.framework.database.table;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.cydanex.commonreader.book.model.Mark;

import java.util.Calendar;

public class BookMark  implements Parcelable{


    @Expose(deserialize = false, serialize = false)
    private Long pid;
    private String bookUid;
    @Expose(deserialize = false)
    private String userId;

    /**
     * Read from and written to the JSON key "id". It starts as an empty string rather than null,
     * unless a constructor replaces it.
     */
    @SerializedName("id")
    private String serviceId ="";
    /**
     * The only field used by equals and hashCode. The Mark constructor fills it from
     * generateBookTagAndBookMarkServiceId; the other constructors take it as given or leave it "".
     */
    private String clientId = "";


    /**
     * 该Mark在章节中的原始文本
     */
    @SerializedName("text")
    private String markText = "";

    /**
     * 阅读器内部章节id
     */
    @SerializedName("articleUid")
    private String chapterId;

    /**
     * 章节标题
     */
    @Expose(deserialize = false)
    private String chapterTitle;

    /**
     * 章节段落Id
     */
    @Expose(deserialize = false)
    private int paragraph;

    /**
     * 此段落行坐标
     */
    @Expose(deserialize = false)
    private int word;

    /**
     * 进度百分比
     */
    @Expose(deserialize = false)
    private float percent;

    /**
     * A string kept beside the numeric percent field; nothing in this class converts one into the
     * other.
     */
    private String percentage;

    /**
     * Mapped to the JSON key "time". The Mark constructor sets it to the current wall-clock
     * milliseconds.
     */
    @SerializedName("time")
    private long createTime;

    /**
     * 最后修改时间
     */
    @Expose(deserialize = false)
    private long motifyTime;

    /**
     * A plain int code. The constants below define -1 as ACTION_DELETE_TO_SERVER and 0 as
     * REQUEST_UPDATE_MARK.
     */
    @Expose(deserialize = false)
    private int action;

    /**
     * 操作时间
     */
    @Expose(deserialize = false)
    private long actionTime;

    /**
     * 阅读器内部章节index
     */
    @Expose(deserialize = false)
    @SerializedName("articleIndex")
    private int chapterIndex;

    /**
     * Limit applied only in the Mark constructor. A 300-character mark text keeps its first 255
     * characters; a text of 255 or fewer characters is stored whole.
     */
    public static final int MAX_MARK_TEXT = 255;

    public static final int REQUEST_UPDATE_MARK = 0;
    public static final int ACTION_DELETE_TO_SERVER = -1;

    /**
     * Groups the same position fields that BookMark holds flat: chapter index, paragraph, word and
     * percent.
     */
    public static class Percentage{
        private int chapterIndex;

        public int getChapterIndex() {
            return chapterIndex;
        }

        public void setChapterIndex(int chapterIndex) {
            this.chapterIndex = chapterIndex;
        }

        private int paragraph;

        private int word;

        private float percent;

        public int getParagraph() {
            return paragraph;
        }

        public void setParagraph(int paragraph) {
            this.paragraph = paragraph;
        }

        public int getWord() {
            return word;
        }

        public void setWord(int word) {
            this.word = word;
        }

        public float getPercent() {
            return percent;
        }

        public void setPercent(float percent) {
            this.percent = percent;
        }
    }

    /**
     * Builds the id from local Calendar fields, down to the second, without zero padding. Calendar
     * months start at 0, so 1 is added. Month 3, day 5 at 9:07:03 gives the suffix "-3-5-9-7-3"
     * after the year. Two calls in the same second return equal strings.
     */
    public static String generateBookTagAndBookMarkServiceId(){
        Calendar now = Calendar.getInstance();
        return  "pirs_highlight-"+ now.get(Calendar.YEAR)+"-"
                +( now.get(Calendar.MONTH) + 1)+"-"
                +now.get(Calendar.DATE)+"-"
                +now.get(Calendar.HOUR_OF_DAY)+"-"
                +now.get(Calendar.MINUTE)+"-"
                +now.get(Calendar.SECOND)
                ;
    }

    public BookMark() {
    }

    public BookMark(String serviceId) {
        this.serviceId = serviceId;
    }

    /**
     * mark must be non-null, since its fields are read directly. A null mark text becomes "". A
     * longer text is cut by substring, which counts UTF-16 units. motifyTime starts equal to
     * createTime, and a fresh clientId is generated.
     */
    public BookMark(Mark mark, String bookUid, String userId) {
        this.bookUid = bookUid;
        this.userId = userId;
        if (mark.mMarkText == null){
            markText = "";
        }else {
            if (mark.mMarkText.length() > MAX_MARK_TEXT) {
                markText = mark.mMarkText.substring(0, MAX_MARK_TEXT);
            } else {
                markText = mark.mMarkText;
            }
        }
        this.chapterId = mark.mChapterId;
        this.chapterIndex = mark.mChapterIndex;
        this.paragraph = mark.mParagraph;
        this.word = mark.mWord;
        this.percent = mark.mPercentage;
        this.createTime = System.currentTimeMillis();
        this.motifyTime = this.createTime;
        this.clientId = generateBookTagAndBookMarkServiceId();
    }

    /**
     * Assigns every field exactly as passed. Unlike the Mark constructor, it applies no
     * MAX_MARK_TEXT clipping, sets no timestamps and generates no clientId.
     */
    public BookMark(Long pid, String bookUid, String userId, String serviceId, String clientId, String markText, long createTime, String chapterId, String percentage, int chapterIndex, String chapterTitle, int paragraph, int word, float percent, long motifyTime, int action, long actionTime) {
        this.pid = pid;
        this.bookUid = bookUid;
        this.userId = userId;
        this.serviceId = serviceId;
        this.clientId = clientId;
        this.markText = markText;
        this.createTime = createTime;
        this.chapterId = chapterId;
        this.percentage = percentage;
        this.chapterIndex = chapterIndex;
        this.chapterTitle = chapterTitle;
        this.paragraph = paragraph;
        this.word = word;
        this.percent = percent;
        this.motifyTime = motifyTime;
        this.action = action;
        this.actionTime = actionTime;
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Reordering or adding a field on
     * one side only would shift every later value into the wrong field.
     */
    protected BookMark(Parcel in) {
        // A leading byte of 0 means pid was null when written. Any other value means a long
        // follows.
        if (in.readByte() == 0) {
            pid = null;
        } else {
            pid = in.readLong();
        }
        bookUid = in.readString();
        userId = in.readString();
        serviceId = in.readString();
        clientId = in.readString();
        markText = in.readString();
        createTime = in.readLong();
        chapterId = in.readString();
        percentage = in.readString();
        chapterIndex = in.readInt();
        chapterTitle = in.readString();
        paragraph = in.readInt();
        word = in.readInt();
        percent = in.readFloat();
        motifyTime = in.readLong();
        action = in.readInt();
        actionTime = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeLong cannot carry null, and unboxing a null pid would throw, so a presence byte is
        // written first.
        if (pid == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(pid);
        }
        dest.writeString(bookUid);
        dest.writeString(userId);
        dest.writeString(serviceId);
        dest.writeString(clientId);
        dest.writeString(markText);
        dest.writeLong(createTime);
        dest.writeString(chapterId);
        dest.writeString(percentage);
        dest.writeInt(chapterIndex);
        dest.writeString(chapterTitle);
        dest.writeInt(paragraph);
        dest.writeInt(word);
        dest.writeFloat(percent);
        dest.writeLong(motifyTime);
        dest.writeInt(action);
        dest.writeLong(actionTime);
    }

    public final static Creator<BookMark> CREATOR = new Creator<BookMark>() {
        @Override
        public BookMark createFromParcel(Parcel source) {
            return new BookMark(source);
        }

        @Override
        public BookMark[] newArray(int size) {
            return new BookMark[size];
        }
    };

    public String getBookUid() {
        return bookUid;
    }

    public void setBookUid(String bookUid) {
        this.bookUid = bookUid;
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getServiceId() {
        return serviceId;
    }

    public void setServiceId(String serviceId) {
        this.serviceId = serviceId;
    }

    public String getClientId() {
        return clientId;
    }

    public void setClientId(String clientId) {
        this.clientId = clientId;
    }

    public String getMarkText() {
        return markText;
    }

    public void setMarkText(String markText) {
        this.markText = markText;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public int getParagraph() {
        return paragraph;
    }

    public void setParagraph(int paragraph) {
        this.paragraph = paragraph;
    }

    public int getWord() {
        return word;
    }

    public void setWord(int word) {
        this.word = word;
    }

    public float getPercent() {
        return percent;
    }

    public void setPercent(float percent) {
        this.percent = percent;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getMotifyTime() {
        return motifyTime;
    }

    public void setMotifyTime(long motifyTime) {
        this.motifyTime = motifyTime;
    }

    public int getAction() {
        return action;
    }

    public void setAction(int action) {
        this.action = action;
    }

    public long getActionTime() {
        return actionTime;
    }

    public void setActionTime(long actionTime) {
        this.actionTime = actionTime;
    }

    public int getChapterIndex() {
        return chapterIndex;
    }

    public void setChapterIndex(int chapterIndex) {
        this.chapterIndex = chapterIndex;
    }

    public String getChapterTitle() {
        return chapterTitle;
    }

    public void setChapterTitle(String chapterTitle) {
        this.chapterTitle = chapterTitle;
    }

    public String getPercentage() {
        return percentage;
    }

    public void setPercentage(String percentage) {
        this.percentage = percentage;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        BookMark bookMark = (BookMark) o;

        // Compares clientId only. Two marks that both have a null clientId are equal; a null and a
        // non-null clientId are not.
        return clientId != null ? clientId.equals(bookMark.clientId) : bookMark.clientId == null;
    }

    @Override
    public int hashCode() {
        // Kept consistent with equals by hashing clientId alone. A null clientId hashes to 0.
        return clientId != null ? clientId.hashCode() : 0;
    }
}
