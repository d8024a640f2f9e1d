/*
 * Represents one entry inside a zip package, identified by its entry name and its parent NEFile.
 * Entries are read through the parent's ZipFile, which the parent opens with its password. Entries
 * are never archives and have no children. normalizeEntryName is a standalone helper that resolves
 * "." and ".." segments in entry paths.
 */
package com.galtavia.reader.framework.book.core.filesystem;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.model.FileHeader;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * zip包中的一项, 用包的密码读取
 */
public final class NEArchiveEntryFile extends NEFile {
    private final NEFile myParent;
    private final String myName;

    NEArchiveEntryFile(NEFile parent, String name) {
        // The path is the parent path, a colon, then the entry name; this is the form that
        // NEFile.createFileByPath splits at its last colon.
        super(parent.getPath() + ":" + name);
        myParent = parent;
        myName = name;
    }

    /**
     * 去掉路径中的"."和"..", 如"a/b/../c/./d.png"为"a/c/d.png"
     */
    public static String normalizeEntryName(String entryName) {
        List<String> names = new ArrayList<String>();
        // The limit -1 keeps empty segments, so a leading or trailing slash survives: "/a/"
        // becomes "", "a", "" and is joined back as "/a/".
        for (String name : entryName.split("/", -1)) {
            if (name.equals(".")) {
                continue;
            }
            // A ".." is popped only against a real previous segment; a leading "..", a ".." after
            // another "..", or one after an empty segment is kept, so "../a" and "/../a" are
            // unchanged.
            if (name.equals("..") && names.size() > 0 && !names.get(names.size() - 1).equals("..")
                    && names.get(names.size() - 1).length() > 0) {
                names.remove(names.size() - 1);
                continue;
            }
            names.add(name);
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < names.size(); i++) {
            if (i > 0) {
                builder.append('/');
            }
            builder.append(names.get(i));
        }
        return builder.toString();
    }

    @Override
    public String getLongName() {
        return myName;
    }

    @Override
    public boolean exists() {
        try {
            // getZipFile returns null when the parent file is missing, and it opens the archive
            // with the parent's password if one was set.
            ZipFile zipFile = myParent.getZipFile();
            // The lookup uses the stored name exactly as given; zip4j reports read errors as
            // ZipException, an IOException, which is treated here as absent.
            return zipFile != null && zipFile.getFileHeader(myName) != null;
        } catch (IOException e) {
            return false;
        }
    }

    @Override
    public boolean isReadable() {
        return exists();
    }

    @Override
    public boolean isArchive() {
        return false;
    }

    @Override
    public List<NEFile> children() {
        return Collections.emptyList();
    }

    /**
     * 密码错误时抛出ZipException
     */
    @Override
    public InputStream getInputStream() throws IOException {
        ZipFile zipFile = myParent.getZipFile();
        FileHeader header = zipFile != null ? zipFile.getFileHeader(myName) : null;
        if (header == null) {
            throw new FileNotFoundException(getPath());
        }
        // Only the entry's header is checked up to this point, so a wrong password surfaces here
        // or while reading the stream.
        return zipFile.getInputStream(header);
    }
}
