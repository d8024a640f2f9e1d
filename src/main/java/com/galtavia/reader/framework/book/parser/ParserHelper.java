/*
 * Loads one downloaded chapter by opening its file as a password-protected archive and parsing the
 * first .html or .htm entry into a PrisTextChapter. The password comes from the chapter's catalog
 * record, and the CSS template is taken from the template folder. If the archive is unreadable or
 * empty, has no html entry, or fails to parse, null is returned. In those cases the chapter is
 * also marked not downloaded, both in memory and in the database, and its file is deleted.
 */
package com.galtavia.reader.framework.book.parser;

import android.content.Context;
import android.text.TextUtils;

import com.cydanex.commonreader.book.model.PrisTextChapter;
import com.galtavia.reader.framework.book.core.filesystem.NEFile;
import com.galtavia.reader.framework.book.formats.xhtml.CssSetParser;
import com.galtavia.reader.framework.book.formats.xhtml.PrisXHTMLReader;
import com.galtavia.reader.framework.book.module.NavPoint;
import com.galtavia.reader.framework.database.manager.BookCatalogDBManager;
import com.galtavia.reader.framework.database.manager.CommonOperators;
import com.galtavia.reader.framework.database.table.BookCatalog;
import com.galtavia.reader.framework.util.AESUtil;
import com.galtavia.reader.framework.util.NTLog;
import com.galtavia.reader.framework.util.StorageUtil;
import com.galtavia.reader.framework.util.YLog;

import java.io.File;

public class ParserHelper {

    /**
     * A stored password is decrypted natively first; otherwise, if both cipher and nonce are
     * present, they are decrypted with AES. The result is null when there is no catalog row or no
     * usable key material.
     */
    private static String getPassword(String bookId, String chapterId) {
        // 获取章节的目录
        BookCatalog bcdat = BookCatalogDBManager.INSTANCE.get(bookId, chapterId);
        String passWord = null;
        if (bcdat != null) {
            passWord = bcdat.getPassword();
            if (!TextUtils.isEmpty(passWord)) {
                // 进行解密
                passWord = AESUtil.decryptByNative(passWord);
            } else {
                if (!TextUtils.isEmpty(bcdat.getCipher()) && !TextUtils.isEmpty(bcdat.getNonce())) {
                    passWord = AESUtil.aesDecrypt(bcdat.getCipher(), bcdat.getNonce());
                    // An empty decrypt result clears cipher and nonce in the database, so later
                    // calls take the missing cipher/nonce branch instead of repeating the decrypt.
                    if (TextUtils.isEmpty(passWord)) {
                        NTLog.w("bookParser", "解压密码为空");
                        bcdat.setCipher("");
                        bcdat.setNonce("");
                        CommonOperators.update(bcdat);
                    }
                } else {
                    NTLog.w("bookParser", "章节cipher或nonce为空");
                }
            }
        } else {
            NTLog.w("bookParser",
                    "获取章节目录信息失败" + ",bookId = " + bookId + ",chapterId = " + chapterId);
        }
        return passWord;
    }

    /**
     * 文件异常后处理, 移除对应章节的下载状态, 并删除文件
     *
     * @param navPoint
     * @param bookId
     * @param chFilePath
     */
    private static void deleteErrorFile(NavPoint navPoint, String bookId, String chFilePath) {
        // Any exception is logged and swallowed, so a cleanup failure never reaches the chapter
        // loader.
        try {
            // 移除下载状态
            navPoint.isDownloaded = false;
            BookCatalogDBManager.INSTANCE.updateDownloadStatus(bookId, navPoint.ChapterId, false);
            // 删除无效文件
            File targetFile = new File(chFilePath);
            if (targetFile.exists() && targetFile.isFile()) {
                // The file is renamed with a _tmp suffix and the renamed file is deleted. If the
                // rename fails, the original path is deleted instead.
                File tempFile = new File(targetFile.getPath() + "_tmp");
                boolean ret = targetFile.renameTo(tempFile);
                if (ret) {
                    targetFile = tempFile;
                }
                targetFile.delete();
            }
        } catch (Exception e) {
            YLog.w("bookParser", "删除无效文件错误" + ",bookId = " + bookId + ",chFilePath = " + chFilePath + ",message : " + e.getMessage());
        }
    }

    public static String getBookChapterStoragePath(Context context, String bookId, String chapterId) {
        return StorageUtil.getBookChapterStoragePath(context, bookId, chapterId);
    }

    /**
     * 解析章节
     *
     * @param filePath 章节地址
     * @param bookId   书的ID
     * @param navPoint 章节navPoint
     * @param cssSet   样式
     * @return
     */
    public static PrisTextChapter getChapter(Context context, String filePath, String bookId, NavPoint navPoint, CssSetParser cssSet) {
        // Uses style.css as the template file name.
        return getChapter(context, filePath, bookId, navPoint, "style.css", cssSet);
    }

    public static PrisTextChapter getChapter(Context context, String filePath, String bookId, NavPoint navPoint, String cssFileName, CssSetParser cssSet) {
        NEFile nfile = NEFile.createFileByPath(filePath);
        // A missing file returns null without changing the download state, unlike the
        // invalid-archive cases below.
        if (!nfile.exists())
            return null;
        PrisTextChapter prisTextChapter = null;
        {
            String passWord = getPassword(bookId, navPoint.ChapterId);
            // passWord may be null when no catalog row or key exists; it is set on the file either
            // way.
            nfile.setPassWord(passWord);
            // 章节zip文件无效，返回null
            boolean handleError = !nfile.isArchive() || !nfile.isReadable();
            // 防止zip包空文件的情况出现
            if (!handleError) {
                // An archive with no entries is treated like an unreadable one, so it is also
                // deleted.
                if (nfile.children() == null || nfile.children().size() == 0) {
                    handleError = true;
                }
            }
            if (handleError) {
                NTLog.w("bookParser", "zip文件无效");
                deleteErrorFile(navPoint, bookId, filePath);
                return null;
            }

            boolean hit = false;
            // Only the first matching entry is parsed and any others are ignored. endsWith is case
            // sensitive, so an entry ending in .HTML does not match.
            for (NEFile neFile : nfile.children()) {
                if (neFile.getLongName().endsWith(".html") || neFile.getLongName().endsWith(".htm")) {
                    hit = true;
                    nfile = neFile;
                    break;
                }
            }
            if (hit) {
                String template = StorageUtil.getBookTemplateFolder(context) + File.separator + cssFileName;
                prisTextChapter = new PrisXHTMLReader(context, template).readFile(nfile, cssSet);
            } else {
                NTLog.w("bookParser", "zip包中未发现html文件");
            }

            // Covers both the no-html case and a reader that returns null; either way the chapter
            // is reset to not downloaded.
            if (prisTextChapter == null) {
                NTLog.w("bookParser", "章节解析错误"
                                + ", 章节id=" + navPoint.ChapterId
                                + (navPoint.Text != null ? (" 名称=" + navPoint.Text) : "")
                );
                deleteErrorFile(navPoint, bookId, filePath);
            }
        }
        return prisTextChapter;
    }
}
