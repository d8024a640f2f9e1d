/*
 * Saves a downloaded stream to a file. The stream is first written to a temp file. checkFileSize
 * and processFile then run in that order, and processFile moves the temp file to the target. This
 * base version always downloads from zero and ignores the size and temp-file setters. The
 * breakpoint subclass overrides those hooks to resume and verify the download.
 */
package com.cydanex.network.converter.download;

import com.cydanex.network.download.IDownloadConverter;
import com.cydanex.network.model.ConvertException;

import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DownloadConverter implements IDownloadConverter<InputStream, File> {

    private final File mTargetFile;
    protected File mTmpFile;

    public DownloadConverter (String path) {
        this.mTargetFile = new File(path);
        // For the path "/sdcard/a.apk", the temp file is "/sdcard/a.apk_tmp".
        this.mTmpFile = new File(path + "_tmp");
    }

    @Override
    public void setTempFile(File tempFile) { }

    @Override
    public void saveFileSize(long fileSize) { }

    @Override
    public File convert(InputStream value) {
        File targetFile = getTargetFile();
        // Old target and temp files are removed first, so each call writes a fresh copy.
        if (targetFile.exists()) {
            targetFile.delete();
        }
        File tempFile = getTempFile();
        if (tempFile.exists()) {
            tempFile.delete();
        }
        try {
            writeData(value, tempFile, false);
        } catch (Exception e) {
            // A failed write deletes the partial temp file before reporting the error.
            tempFile.delete();
            throw ConvertException.create(e);
        }

        if (!checkFileSize(tempFile)) {
            throw ConvertException.create("check size fail " + targetFile.getPath());
        }

        if (!processFile(tempFile, targetFile)) {
            // renameTo returns false, for example when the target cannot be replaced, and the temp
            // file is then left in place.
            throw ConvertException.create("processFile fail " + targetFile.getPath());
        }
        return targetFile;
    }

    /**
     *
     * @param srcFile 原始文件
     * @param destFile 目标文件
     * @return 重命名是否成功
     */
    protected boolean processFile(File srcFile, File destFile){
        return srcFile.renameTo(destFile);
    }

    // 用于后续的断点下载重用
    protected File getTargetFile() {
        return mTargetFile;
    }

    /**
     * 获取临时文件
     * @return 临时文件
     */
    @Override
    public File getTempFile() {
        return mTmpFile;
    }

    /**
     * Always closes the input stream, even on failure, so callers must not reuse it afterwards.
     */
    protected void writeData(InputStream inputStream, File file, boolean append) throws Exception{
        OutputStream out = null;
        try {
            out = new FileOutputStream(file, append);
            DataOutput dataOut = new DataOutputStream(out);
            // 缓存区大小
            byte[] buffer = new byte[4096];
            int len;
            // Copies in blocks of up to 4096 bytes until read returns -1.
            while ((len = inputStream.read(buffer)) != -1) {
                dataOut.write(buffer, 0, len);
            }
        }finally {
            // 关闭内容流
            try {
                inputStream.close();
            } catch (IOException ignored) { }

            // 关闭输出流
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) { }
            }
        }
    }

    public boolean checkFileSize(File tempFile) {
        return true;    // 子类重写
    }

    @Override
    public long getStartPoint() {
        // Full downloads always start at byte 0.
        return 0;
    }
}
