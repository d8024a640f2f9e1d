/*
 * Describes one reading font as a FONT table row: a font id, title, download url, local file path,
 * size and usage status. createSystemDefaultFont builds the built-in font, which has a fixed
 * fontId and no file. isDownloaded treats that font as always available, and any other font as
 * available only if its path names an existing file.
 */
package com.galtavia.reader.framework.database.table;

import android.text.TextUtils;

import java.io.File;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * 阅读字体
 */
@Entity
public class Font {

    //系统默认字体的fontId
    public static final long SYSTEM_DEFAULT_FONT_ID = -1;

    /**
     * The table row key, separate from fontId. It stays null until the font is first inserted.
     */
    @Id(autoincrement = true)
    private Long id;

    private long fontId;

    private String title;

    //下载地址
    private String url;

    //本地文件路径
    private String path;

    //文件大小
    private long size;

    //使用状态 0.未使用 1.使用中 2.下载中
    private int status;

    public Font() {
    }

    public Font(Long id, long fontId, String title, String url, String path, long size, int status) {
        this.id = id;
        this.fontId = fontId;
        this.title = title;
        this.url = url;
        this.path = path;
        this.size = size;
        this.status = status;
    }

    /**
     * 系统默认字体，不需要下载
     */
    public static Font createSystemDefaultFont() {
        Font font = new Font();
        // Only fontId and title are set here. id, url and path stay null, while size and status
        // stay 0, so status reads as not in use.
        font.setFontId(SYSTEM_DEFAULT_FONT_ID);
        font.setTitle("系统字体");
        return font;
    }

    public boolean isSystemDefault() {
        return fontId == SYSTEM_DEFAULT_FONT_ID;
    }

    public boolean isDownloaded() {
        // Checks the file system on each call. For example, a font whose path is set but whose
        // file was deleted reports false.
        return isSystemDefault() || (!TextUtils.isEmpty(path) && new File(path).exists());
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getFontId() {
        return fontId;
    }

    public void setFontId(long fontId) {
        this.fontId = fontId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
