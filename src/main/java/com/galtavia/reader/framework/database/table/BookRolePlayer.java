/*
 * Stores one user's voice and name setup for a role in a book: the role's own surname and name,
 * the names generated for the user, the user's replacement names, whether it is a selection or
 * custom voice, and whether role play is on. The name setters turn null or empty input into the
 * empty string, and parse builds a record from a RoleInfo through those setters. isChanged
 * compares two records and update copies the name fields across. delete, refresh, update and the
 * lazy BookDetail lookup through bookUid all need a DaoSession attached by __setDaoSession.
 */
package com.galtavia.reader.framework.database.table;

import android.text.TextUtils;

import com.galtavia.reader.framework.database.converter.BookRoleNameConverter;
import com.galtavia.reader.model.transformation.role.BookRoleName;
import com.galtavia.reader.model.transformation.role.RoleInfo;
import com.galtavia.reader.model.transformation.role.UserPlayInfo;

import java.util.List;

import org.greenrobot.greendao.DaoException;

/**
 * 音色配置数据库对象
 */

public class BookRolePlayer {


    //主键
    private Long key;
    //音色id
    private String id;

    //书籍ID
    private String bookUid;

    //用户账号id
    public String getUserId() {
        return userId;
    }

    /**
     * Returns this so calls can be chained, unlike the other setters, and stores the value without
     * turning null into an empty string.
     */
    public BookRolePlayer setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    private String userId;


    //角色Id
    private String bookRoleId;

    /**
     * 音色类型 => 1.原著精选类 2.自定义类
     */
    private int type;


    /**
     * 姓
     */
    private String surname = "";

    //名
    private String name = "";


    /**
     * 用户系统默认生成的姓
     */
    private String userSurname = "";

    /**
     * 用户系统默认生成的名
     */
    private String userName = "";

    /**
     * 用户替换姓
     */
    private String userReplaceSurname = "";

    /**
     * Replacement given name, paired with userReplaceSurname; getRoleName returns it for
     * non-selection types.
     */
    private String userReplaceName = "";


    //剧情播放状态 0.表示播放 1.表示不播放
    private int playStatus;

    /**
     * Compared in isChanged through its text form from BookRoleNameConverter; update does not copy
     * it.
     */
    private List<BookRoleName> roleNameList;

    private BookDetail bookDetail;

    /**
     * The bookUid value for which bookDetail was last loaded or set; null means nothing has been
     * resolved yet.
     */
    private transient String bookDetail__resolvedKey;

    /**
     * daoSession and myDao are both set by __setDaoSession and are null while the entity is
     * detached; transient keeps them out of Java serialization.
     */
    private transient DaoSession daoSession;

    private transient BookRolePlayerDao myDao;

    //音色类别定义：剧情配音
    public final static int PLAY_TYPE_SELECTION = 1;

    //音色类别定义：自定义配音
    public final static int PLAY_TYPE_CUSTOM = 2;

    //剧情播放
    public static final int PLAY_STATUS_PLAY = 0;
    //不播放，按原文
    public static final int PLAY_STATUS_ORIGINAL = 1;


    public BookRolePlayer() {
    }

    /**
     * Assigns every field directly, without the empty-string rule the setters apply, so null names
     * can be stored here; getUserSurname and getUserName guard against that.
     */
    public BookRolePlayer(Long key, String id, String bookUid,
                          String userId, String bookRoleId,
                          int type, String surname,
                          String name, String userSurname, String userName,
                          String userReplaceSurname, String userReplaceName, int playStatus,
                          List<BookRoleName> roleNameList) {
        this.key = key;
        this.id = id;
        this.bookUid = bookUid;
        this.userId = userId;
        this.bookRoleId = bookRoleId;
        this.type = type;
        this.surname = surname;
        this.name = name;
        this.userSurname = userSurname;
        this.userName = userName;
        this.userReplaceSurname = userReplaceSurname;
        this.userReplaceName = userReplaceName;
        this.playStatus = playStatus;
        this.roleNameList = roleNameList;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }

        //按 id 与 userId 判断是否相同
        BookRolePlayer other = (BookRolePlayer) obj;

        // Identity is id plus userId only; id must be non-null on this object, since it is
        // dereferenced directly.
        if (!id.equals(other.id))
            return false;

        return userId != null ? userId.equals(other.userId) : other.userId == null;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with a null userId contributing 0; id must be
        // non-null here too.
        int result = id.hashCode();
        result = 31 * result + (userId != null ? userId.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {

        // Names that are null or empty are left out; key, bookRoleId, userReplaceSurname and
        // roleNameList never appear.
        StringBuilder roleStringBuilder = new StringBuilder();
        roleStringBuilder.append("{").append("id='").append(id);
        roleStringBuilder.append('\'').append(",bookUid='").append(bookUid);
        roleStringBuilder.append('\'').append(",userId='").append(userId);
        roleStringBuilder.append('\'').append(",type=").append(type);

        if (!TextUtils.isEmpty(surname)) {
            roleStringBuilder.append(",surname='").append(surname).append('\'');
        }

        if (!TextUtils.isEmpty(name)) {
            roleStringBuilder.append(",name='").append(name).append('\'');
        }

        if (!TextUtils.isEmpty(userSurname)) {
            roleStringBuilder.append(",userSurname='").append(userSurname).append('\'');
        }
        if (!TextUtils.isEmpty(userName)) {
            roleStringBuilder.append(",userName='").append(userName).append('\'');
        }

        if (!TextUtils.isEmpty(userReplaceName)) {
            roleStringBuilder.append(",userReplaceName='").append(userReplaceName).append('\'');
        }


        roleStringBuilder.append(",playStatus=").append(playStatus);
        roleStringBuilder.append('}');
        return roleStringBuilder.toString();
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBookUid() {
        return bookUid;
    }

    public void setBookUid(String bookUid) {
        this.bookUid = bookUid;
    }

    public String getBookRoleId() {
        return bookRoleId;
    }

    public void setBookRoleId(String bookRoleId) {
        // Null and empty both become the empty string, so this field is never null after the
        // setter; the other name setters below follow the same rule.
        this.bookRoleId = TextUtils.isEmpty(bookRoleId) ? "" : bookRoleId;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isSelectionType() {
        return type == PLAY_TYPE_SELECTION;
    }

    /**
     * 是否是姓氏发音角色
     */
    public boolean isSurnameRole() {
        // True for a selection-type role with its own surname, or for any role with a replacement
        // surname; for example type 2 with userReplaceSurname empty gives false whatever surname
        // holds.
        return (isSelectionType() && !TextUtils.isEmpty(surname)) || !TextUtils.isEmpty(userReplaceSurname);
    }

    public String getSurname() {
        return surname;
    }

    public void setSurname(String surname) {
        this.surname = TextUtils.isEmpty(surname) ? "" : surname;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = TextUtils.isEmpty(name) ? "" : name;
    }

    public String getUserSurname() {
        // Null-safe because the full constructor can store null here; the setter never does.
        return userSurname == null ? "" : userSurname;
    }

    public void setUserSurname(String userSurname) {
        this.userSurname = TextUtils.isEmpty(userSurname) ? "" : userSurname;
    }

    public String getUserName() {
        return userName == null ? "" : userName;
    }

    public void setUserName(String userName) {
        this.userName = TextUtils.isEmpty(userName) ? "" : userName;
    }

    public String getUserReplaceSurname() {
        return userReplaceSurname;
    }

    public void setUserReplaceSurname(String userReplaceSurname) {
        this.userReplaceSurname = TextUtils.isEmpty(userReplaceSurname) ? "" : userReplaceSurname;
    }

    public String getUserReplaceFullName() {
        // When userReplaceSurname is null the result is empty even if userReplaceName is set;
        // otherwise the parts are joined with nothing between, so surname A and name B give AB.
        return userReplaceSurname == null ? "" : userReplaceSurname + userReplaceName;
    }


    public String getUserReplaceName() {
        return userReplaceName;
    }

    public void setUserReplaceName(String userReplaceName) {
        this.userReplaceName = TextUtils.isEmpty(userReplaceName) ? "" : userReplaceName;
    }

    public List<BookRoleName> getRoleNameList() {
        return roleNameList;
    }

    public void setRoleNameList(List<BookRoleName> roleNameList) {
        this.roleNameList = roleNameList;
    }


    public String getRoleFullName() {
        // Selection roles show their own surname and name, other types the user's replacement full
        // name.
        return isSelectionType() ? getSurname() + getName() : getUserReplaceFullName();
    }


    public String getRoleName() {
        return isSelectionType() ? name : userReplaceName;
    }

    /**
     * 获取用户播放的名
     */
    public String getPlayerName() {
        // Uses the null-safe getters, so a missing part adds nothing instead of the text null.
        return getUserSurname() + getUserName();
    }


    public static BookRolePlayer parse(RoleInfo info, String bookId, String userId, int type) {
        // Fields are filled through setters so every null or empty name arrives as the empty
        // string; key and id stay null and playStatus stays 0, which is PLAY_STATUS_PLAY.
        BookRolePlayer bookRolePlayer = new BookRolePlayer();
        bookRolePlayer.setBookUid(bookId);
        bookRolePlayer.setUserId(userId);
        bookRolePlayer.setBookRoleId(info.getId());
        bookRolePlayer.setSurname(info.getSurname());
        bookRolePlayer.setName(info.getName());
        bookRolePlayer.setType(type);

        UserPlayInfo userInfo = info.getUserReplaceInfo();
        // Without replacement info the four user name fields keep their empty-string defaults.
        if (userInfo != null) {
            bookRolePlayer.setUserSurname(userInfo.getSurname());
            bookRolePlayer.setUserName(userInfo.getName());
            bookRolePlayer.setUserReplaceSurname(userInfo.getReplaceSurname());
            bookRolePlayer.setUserReplaceName(userInfo.getReplaceName());
        }
        bookRolePlayer.setRoleNameList(info.getRoleNameList());
        return bookRolePlayer;
    }

    /**
     * 是否改变
     */
    public boolean isChanged(BookRolePlayer other) {
        // A null other counts as unchanged. Otherwise type, bookRoleId, surname, name, userSurname
        // and userName are checked in that order and the first difference returns true; if all
        // match, the result is whether the two name lists convert to different text.
        // userReplaceSurname, userReplaceName, playStatus and the identity fields are not
        // compared.
        if (other == null) {
            return false;
        }

        //音色类别
        if (this.getType() != other.getType()) {
            return true;
        }

        //角色
        if (!isSameText(this.getBookRoleId(), other.getBookRoleId())) {
            return true;
        }
        //姓氏配置
        if (!isSameText(this.getSurname(), other.getSurname())) {
            return true;
        }
        //名字配置
        if (!isSameText(this.getName(), other.getName())) {
            return true;
        }
        //用户播放姓氏
        if (!isSameText(this.userSurname, other.getUserSurname())) {
            return true;
        }

        //用户播放名字
        if (!isSameText(this.userName, other.getUserName())) {
            return true;
        }

        //文字昵称是否变化
        return !BookRoleNameConverter.convertToText(this.getRoleNameList()).
                equals(BookRoleNameConverter.convertToText(other.getRoleNameList()));
    }

    private boolean isSameText(CharSequence text1, CharSequence text2) {
        // Null matches only null, so null and the empty string count as different.
        if (text1 == null) {
            return text2 == null;
        } else {
            return text1.equals(text2);
        }
    }


    /**
     * Copies the fields that isChanged compares except the name list, plus the replacement surname
     * and name; key, id, bookUid, userId, playStatus and the name list are left as they are.
     */
    public void update(BookRolePlayer other) {
        // Read through getters, so userSurname and userName arrive as empty strings when the other
        // record holds null.
        this.bookRoleId = other.getBookRoleId();
        this.type = other.getType();
        this.surname = other.getSurname();
        this.name = other.getName();
        this.userSurname = other.getUserSurname();
        this.userName = other.getUserName();
        this.userReplaceSurname = other.getUserReplaceSurname();
        this.userReplaceName = other.getUserReplaceName();
    }

    public int getPlayStatus() {
        return playStatus;
    }

    public boolean inRolePlay() {
        // playStatus 0 means play; any other value means not playing.
        return playStatus == PLAY_STATUS_PLAY;
    }

    /**
     * 设置剧情播放状态
     */
    public void setPlayStatus(int playStatus) {
        this.playStatus = playStatus;
    }

    /** To-one relationship, resolved on first access. */
    public BookDetail getBookDetail() {
        String __key = this.bookUid;
        // Reloads when nothing is resolved yet or the resolved key is not the same String object
        // as bookUid; a repeat call with an unchanged field reuses the cached detail.
        if (bookDetail__resolvedKey == null || bookDetail__resolvedKey != __key) {
            final DaoSession daoSession = this.daoSession;
            if (daoSession == null) {
                throw new DaoException("Entity is detached from DAO context");
            }
            BookDetailDao targetDao = daoSession.getBookDetailDao();
            // The load runs outside the lock; only storing the result together with its key is
            // synchronized, so that pair is updated as one step.
            BookDetail bookDetailNew = targetDao.load(__key);
            synchronized (this) {
                bookDetail = bookDetailNew;
                bookDetail__resolvedKey = __key;
            }
        }
        return bookDetail;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void setBookDetail(BookDetail bookDetail) {
        synchronized (this) {
            this.bookDetail = bookDetail;
            // Takes bookUid from the detail and records it as resolved, so for a non-null detail
            // the next getBookDetail returns it without a database load; passing null clears
            // bookUid as well.
            bookUid = bookDetail == null ? null : bookDetail.getBookId();
            bookDetail__resolvedKey = bookUid;
        }
    }

    /**
     * Convenient call for {@link AbstractDao#delete(Object)}.
     * Entity must attached to an entity context.
     */
    public void delete() {
        // Fails with DaoException unless __setDaoSession has attached a session; refresh and
        // update below apply the same check.
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.delete(this);
    }

    /**
     * Convenient call for {@link AbstractDao#refresh(Object)}.
     * Entity must attached to an entity context.
     */
    public void refresh() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.refresh(this);
    }

    /**
     * Convenient call for {@link AbstractDao#update(Object)}.
     * Entity must attached to an entity context.
     */
    public void update() {
        if (myDao == null) {
            throw new DaoException("Entity is detached from DAO context");
        }
        myDao.update(this);
    }

    public Long getKey() {
        return key;
    }

    public void setKey(Long key) {
        this.key = key;
    }

    /** called by internal mechanisms, do not call yourself. */
    public void __setDaoSession(DaoSession daoSession) {
        this.daoSession = daoSession;
        // Passing null detaches the entity, after which delete, refresh and update throw, as does
        // getBookDetail whenever it needs to load.
        myDao = daoSession != null ? daoSession.getBookRolePlayerDao() : null;
    }
}
