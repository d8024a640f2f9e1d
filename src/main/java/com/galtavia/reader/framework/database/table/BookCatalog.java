/*
 * Holds one chapter entry of a book's table of contents. It serves as a row for BookCatalogDao, as
 * an Android Parcelable and as the source for a NavPoint. parseBookCatalogList flattens a nested
 * BookCatalogFormat tree into an ordered list, numbering entries depth-first and recording each
 * entry's nesting depth. updateBaseInfo and isBaseInfoChanged compare the display fields against
 * another instance without touching download state. A per-chapter password is derived by calling
 * generateNonce and then generatePassword, which XORs the cipher text with the MD5 of the nonce
 * and passes the result through AESUtil.encryptByNative, so cipher and nonce must be set first.
 */
package com.galtavia.reader.framework.database.table;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.galtavia.reader.framework.book.module.NavPoint;
import com.galtavia.reader.framework.util.AESUtil;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.model.transformation.book.BookCatalogFormat;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import okio.ByteString;

/**
 * 书架章节Bean
 */
public class BookCatalog implements Parcelable {

    /**
     * Values kept in updateStatus; a new instance starts at UPDATE_STATUS_INIT because the int
     * field defaults to 0.
     */
    public static final int UPDATE_STATUS_INIT = 0;
    public static final int UPDATE_STATUS_COMPLETE = 1;
    /**
     * Appended to chapterId by generateNonce to form the nonce.
     */
    private static final String SALT = "SALT_PLACEHOLDER";

    /**
     * Database row key; null until the DAO inserts the entity and writes the generated row id
     * back.
     */
    private Long id;

    private String chapterId;
    private String bookId;
    private String title;
    private int wordCount;
    /**
     * contentKey, cipher and nonce start as empty strings rather than null; the DAO binds
     * contentKey with bindString into a NOT NULL column.
     */
    private String contentKey = "";
    private String cipher = "";
    private String password;
    private String nonce = "";
    private boolean needPay;
    private long price;
    /**
     * Position in the flattened catalog, assigned depth-first by parse starting at 0.
     */
    private int order;
    /**
     * Nesting depth in the catalog tree; top-level chapters have level 0.
     */
    private int level;
    private boolean isDownloaded;
    private int updateStatus;

    public BookCatalog() {
    }

    /**
     * Full constructor used by BookCatalogDao.readEntity; its argument order, with nonce before
     * password, must match the column order read there.
     */
    public BookCatalog(Long id, String chapterId, String bookId, String title,
                       int wordCount, String contentKey, String cipher, String nonce, String password, boolean needPay,
                       long price, int order, int level, boolean isDownloaded, int updateStatus) {
        this.id = id;
        this.chapterId = chapterId;
        this.bookId = bookId;
        this.title = title;
        this.wordCount = wordCount;
        this.contentKey = contentKey;
        this.cipher = cipher;
        this.nonce = nonce;
        this.password = password;
        this.needPay = needPay;
        this.price = price;
        this.order = order;
        this.level = level;
        this.isDownloaded = isDownloaded;
        this.updateStatus = updateStatus;
    }

    /**
     * Copies only the fields the server format supplies; order and level stay 0 until parse sets
     * them, and cipher and nonce keep their empty defaults.
     */
    public BookCatalog(BookCatalogFormat chapter, String bookId) {
        this.chapterId = chapter.getArticleUid();
        this.bookId = bookId;
        this.title = chapter.getTitle();
        this.wordCount = chapter.getWordCount();
        this.contentKey = chapter.getContentKey();
        this.needPay = chapter.isNeedPay();
        this.price = chapter.getPrice();
    }

    /**
     * Enough to act as a lookup key, since equals and hashCode use only these two ids.
     */
    public BookCatalog(String bookId, String chapterId) {
        this.chapterId = chapterId;
        this.bookId = bookId;
    }

    /**
     * 更新章节基本信息（不修改下载状态）
     */
    public boolean updateBaseInfo(BookCatalog bookCatalog) {
        // Copies each of title, wordCount, needPay, price, order and level that differs and
        // reports whether any did; ids, keys, cipher, password and isDownloaded are left alone. A
        // null title here or a null argument throws on the first check, the catch swallows it,
        // nothing is copied and false is returned.
        boolean isChanged = false;
        try {
            if (!title.equals(bookCatalog.getTitle())) {
                title = bookCatalog.getTitle();
                isChanged = true;
            }
            if (wordCount != bookCatalog.getWordCount()) {
                wordCount = bookCatalog.getWordCount();
                isChanged = true;
            }
            if (needPay != bookCatalog.getNeedPay()) {
                needPay = bookCatalog.getNeedPay();
                isChanged = true;
            }
            if (price != bookCatalog.getPrice()) {
                price = bookCatalog.getPrice();
                isChanged = true;
            }
            if (order != bookCatalog.getOrder()) {
                order = bookCatalog.getOrder();
                isChanged = true;
            }
            if (level != bookCatalog.getLevel()) {
                level = bookCatalog.getLevel();
                isChanged = true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isChanged;
    }

    /**
     * Same comparison as updateBaseInfo but read-only; it returns true at the first differing
     * field, and a null title or null argument ends in false through the catch.
     */
    public boolean isBaseInfoChanged(BookCatalog bookCatalog) {
        try {
            if (!title.equals(bookCatalog.getTitle())) {
                return true;
            }
            if (wordCount != bookCatalog.getWordCount()) {
                return true;
            }
            if (needPay != bookCatalog.getNeedPay()) {
                return true;
            }
            if (price != bookCatalog.getPrice()) {
                return true;
            }
            if (order != bookCatalog.getOrder()) {
                return true;
            }
            if (level != bookCatalog.getLevel()) {
                return true;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return false;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getChapterId() {
        return chapterId;
    }

    public void setChapterId(String chapterId) {
        this.chapterId = chapterId;
    }

    public String getBookId() {
        return bookId;
    }

    public void setBookId(String bookId) {
        this.bookId = bookId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getWordCount() {
        return wordCount;
    }

    public void setWordCount(int wordCount) {
        this.wordCount = wordCount;
    }

    public String getContentKey() {
        return contentKey;
    }

    public void setContentKey(String contentKey) {
        this.contentKey = contentKey;
    }

    public String getCipher() {
        return cipher;
    }

    public void setCipher(String cipher) {
        this.cipher = cipher;
    }

    public String getNonce() {
        return nonce;
    }

    public void setNonce(String nonce) {
        this.nonce = nonce;
    }

    /**
     * Must run before generatePassword, which hashes this nonce; a null chapterId puts the text
     * "null" in front of SALT.
     */
    public void generateNonce() {
        this.nonce = chapterId + SALT;
    }

    public boolean getNeedPay() {
        return this.needPay;
    }

    public void setNeedPay(boolean needPay) {
        this.needPay = needPay;
    }

    public long getPrice() {
        return this.price;
    }

    /**
     * Widens to the long field; the setPrice(long) overload further down sets it directly.
     */
    public void setPrice(int price) {
        this.price = price;
    }

    public int getOrder() {
        return this.order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getLevel() {
        return this.level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public boolean getIsDownloaded() {
        return isDownloaded;
    }

    public void setIsDownloaded(boolean isDownloaded) {
        this.isDownloaded = isDownloaded;
    }


    /**
     * ContentHRef is the chapter id plus ".html", so chapter "c42" maps to "c42.html". Id is
     * copied only when a row id exists, narrowed to int.
     */
    public NavPoint toNavPoint() {
        NavPoint navPoint = new NavPoint(order, level);
        navPoint.WordCount = wordCount;
        navPoint.ChapterId = chapterId;
        navPoint.Text = title;
        if (id != null) {
            navPoint.Id = id.intValue();
        }
        navPoint.setPrice(price);
        navPoint.setNeedPay(needPay);
        navPoint.isDownloaded = isDownloaded;
        navPoint.ContentHRef = chapterId + ".html";
        return navPoint;
    }

    /**
     * Returns an immutable empty list when AndroidUtil.isValid rejects the format list or bookId
     * is empty; otherwise it returns a new mutable list filled from order 0 and level 0.
     */
    public static List<BookCatalog> parseBookCatalogList(String bookId, List<BookCatalogFormat> formatList) {
        List<BookCatalog> list;
        if (!AndroidUtil.isValid(formatList) || TextUtils.isEmpty(bookId)) {
            list = Collections.emptyList();
        } else {
            list = new ArrayList<>();
            parse(bookId, formatList, list, 0, 0);
        }
        return list;
    }

    /**
     * Pre-order walk: each entry takes the next order number before its children are visited,
     * children get level + 1, and the returned counter lets later siblings continue after the
     * subtree. For [A(children A1, A2), B] it gives A=0/level 0, A1=1/level 1, A2=2/level 1,
     * B=3/level 0, and returns 4.
     */
    private static int parse(String bookId, List<BookCatalogFormat> formats, List<BookCatalog> list, int order, int level) {
        for (final BookCatalogFormat format : formats) {
            final BookCatalog catalog = new BookCatalog(format, bookId);
            catalog.setLevel(level);
            catalog.setOrder(order++);
            list.add(catalog);
            if (AndroidUtil.isValid(format.getChildren())) {
                order = parse(bookId, format.getChildren(), list, order, level + 1);
            }
        }
        return order;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * Needs cipher and nonce set, see generateNonce; a null cipher makes getBytes in mixUp throw.
     * The mixed key goes to AESUtil.encryptByNative, and that result becomes password.
     */
    public void generatePassword() {
        String key = generatePassword(cipher, nonce);
        // 加密
        String enKey = AESUtil.encryptByNative(key);
        setPassword(enKey);
    }

    private String generatePassword(String src, String key) {
        // The nonce is UTF-8 encoded and hashed with Okio's MD5, giving a 16-byte key for mixUp.
        return mixUp(src, ByteString.encodeUtf8(key).md5().toByteArray(), "UTF-8");
    }

    private String mixUp(String src, byte[] key, String encoding) {
        try {
            byte[] srcBytes = src.getBytes(encoding);
            byte[] cipher = new byte[srcBytes.length];
            // Each source byte is XORed with the key byte at the same index modulo the key length,
            // so with a 16-byte key, source byte 17 reuses key byte 1.
            for (int i = 0; i < srcBytes.length; ++i) {
                int j = i % key.length;

                byte c = srcBytes[i];
                byte k = key[j];
                cipher[i] = (byte) (c ^ k);
            }
            // 加密密码转16进制
            StringBuilder cipher2Str = new StringBuilder();
            for (byte aCipher : cipher) {
                cipher2Str.append(Character.forDigit(aCipher & 0xF, 16));
            }

            return cipher2Str.toString();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return "";
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        BookCatalog that = (BookCatalog) o;

        // Identity is the pair of chapterId and bookId, each compared null-safely; the row id and
        // all other fields are ignored, so a fresh instance equals its stored copy.
        if (chapterId != null ? !chapterId.equals(that.chapterId) : that.chapterId != null) {
            return false;
        }
        return bookId != null ? bookId.equals(that.bookId) : that.bookId == null;
    }

    @Override
    public int hashCode() {
        // Combines the same two fields as equals, so equal instances hash alike.
        int result = chapterId != null ? chapterId.hashCode() : 0;
        result = 31 * result + (bookId != null ? bookId.hashCode() : 0);
        return result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // A marker byte records whether id is null, because writeLong cannot carry null; the
        // Parcel constructor reads this byte first.
        if (id == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(id);
        }
        // Field order here must match the reads in BookCatalog(Parcel) exactly, since Parcel data
        // carries no field names.
        dest.writeString(this.chapterId);
        dest.writeString(this.bookId);
        dest.writeString(this.title);
        dest.writeInt(this.wordCount);
        dest.writeString(this.contentKey);
        dest.writeString(this.cipher);
        dest.writeString(this.nonce);
        dest.writeString(this.password);
        dest.writeByte((byte) (this.needPay ? 1 : 0));
        dest.writeLong(this.price);
        dest.writeInt(this.order);
        dest.writeInt(this.level);
        dest.writeByte((byte) (this.isDownloaded ? 1 : 0));
        dest.writeInt(this.updateStatus);
    }

    /**
     * Reads the fields back in the order writeToParcel wrote them.
     */
    protected BookCatalog(Parcel in) {
        if (in.readByte() == 0) {
            this.id = null;
        } else {
            this.id = in.readLong();
        }
        this.chapterId = in.readString();
        this.bookId = in.readString();
        this.title = in.readString();
        this.wordCount = in.readInt();
        this.contentKey = in.readString();
        this.cipher = in.readString();
        this.nonce = in.readString();
        this.password = in.readString();
        this.needPay = in.readByte() != 0;
        this.price = in.readLong();
        this.order = in.readInt();
        this.level = in.readInt();
        this.isDownloaded = in.readByte() != 0;
        this.updateStatus = in.readInt();
    }

    /**
     * Required by Parcelable so Android can rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<BookCatalog> CREATOR = new Creator<BookCatalog>() {
        @Override
        public BookCatalog createFromParcel(Parcel source) {
            return new BookCatalog(source);
        }

        @Override
        public BookCatalog[] newArray(int size) {
            return new BookCatalog[size];
        }
    };

    public int getUpdateStatus() {
        return updateStatus;
    }

    public void setUpdateStatus(int updateStatus) {
        this.updateStatus = updateStatus;
    }

    public void setPrice(long price) {
        this.price = price;
    }

    @Override
    public String toString() {
        // Leaves out the row id, contentKey, cipher, nonce and password.
        return "BookCatalog{" +
                "chapterId='" + chapterId + '\'' +
                ", bookId='" + bookId + '\'' +
                ", title='" + title + '\'' +
                ", needPay=" + needPay +
                ", price=" + price +
                ", updateStatus=" + updateStatus +
                '}';
    }
}
