/*
 * Models a book file either on disk or as an entry inside a password-protected zip package.
 * createFileByPath returns a cached instance when there is one, and otherwise splits the path at
 * its last colon to build an archive entry under its parent package. setPassWord caches the
 * package, so entries created later by path resolve to that same instance and reuse its password.
 * The ZipFile is opened lazily and reopened after the password changes.
 */
package com.galtavia.reader.framework.book.core.filesystem;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 书籍文件: 磁盘上的文件, 或章节zip包(带密码)中的一项。
 * 包中一项的路径写作"包路径:项名", 如"/sdcard/.book/1/2.zip:2.html"。
 */
public class NEFile {
    /**
     * Shared across threads; every access synchronizes on the map itself.
     */
    private static final HashMap<String, NEFile> ourCachedFiles = new HashMap<String, NEFile>();

    protected final String myPath;
    private String myPassWord;
    private ZipFile myZipFile;

    protected NEFile(String path) {
        myPath = path;
    }

    /**
     * 缓存中有同路径的文件时返回它, 这样包内的项能取得包的密码
     */
    public static NEFile createFileByPath(String path) {
        if (path == null) {
            return null;
        }
        // Only the lookup is locked; a newly built file is not added to the cache here, since only
        // setCached and setPassWord add entries.
        synchronized (ourCachedFiles) {
            NEFile cached = ourCachedFiles.get(path);
            if (cached != null) {
                return cached;
            }
        }
        int index = path.lastIndexOf(':');
        // "C:"一类的盘符不是包的分隔符
        if (index > 1) {
            // Because the parent is resolved recursively through the cache, for "/a/b.zip:c.html"
            // the parent "/a/b.zip" is the instance that carries the password.
            return new NEArchiveEntryFile(createFileByPath(path.substring(0, index)), path.substring(index + 1));
        }
        return new NEFile(path);
    }

    public static boolean isCached(String path) {
        synchronized (ourCachedFiles) {
            return ourCachedFiles.containsKey(path);
        }
    }

    public void setCached(boolean cached) {
        synchronized (ourCachedFiles) {
            if (cached) {
                ourCachedFiles.put(getPath(), this);
            } else {
                ourCachedFiles.remove(getPath());
            }
        }
    }

    /**
     * 设置zip包的解压密码; 设置后此文件进入缓存, 之后按路径取包中的图片时使用同一密码
     */
    public void setPassWord(String passWord) {
        myPassWord = passWord;
        // Drops the open ZipFile so that the next getZipFile reopens the package with the new
        // password.
        myZipFile = null;
        setCached(true);
    }

    String getPassWord() {
        return myPassWord;
    }

    public String getPath() {
        return myPath;
    }

    /**
     * 文件名, 包中的项为项名
     */
    public String getLongName() {
        return new File(myPath).getName();
    }

    public boolean exists() {
        return new File(myPath).exists();
    }

    public boolean isReadable() {
        return new File(myPath).canRead();
    }

    public boolean isArchive() {
        ZipFile zipFile = getZipFile();
        return zipFile != null && zipFile.isValidZipFile();
    }

    /**
     * Synchronized so concurrent callers share one ZipFile; it stays null while the file does not
     * exist.
     */
    synchronized ZipFile getZipFile() {
        if (myZipFile == null && exists()) {
            myZipFile = myPassWord == null ? new ZipFile(myPath) : new ZipFile(myPath, myPassWord.toCharArray());
        }
        return myZipFile;
    }

    /**
     * zip包中的文件, 按包中的顺序; 不是包或包损坏时返回空表
     */
    public List<NEFile> children() {
        if (!isArchive()) {
            return Collections.emptyList();
        }
        List<NEFile> children = new ArrayList<NEFile>();
        try {
            // Directory headers are skipped, and entry names are kept exactly as the archive
            // stores them.
            for (FileHeader header : getZipFile().getFileHeaders()) {
                if (!header.isDirectory()) {
                    children.add(new NEArchiveEntryFile(this, header.getFileName()));
                }
            }
        } catch (IOException e) {
            // On a read error, the entries collected so far are returned.
            e.printStackTrace();
        }
        return children;
    }

    public InputStream getInputStream() throws IOException {
        return new FileInputStream(myPath);
    }
}
