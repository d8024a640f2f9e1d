/*
 * Resumable download into a temp file. The caller must call setTempFile first, may call
 * saveFileSize to record the expected length beside that file, and reads getStartPoint as the
 * offset to resume from. convert appends the incoming bytes, compares the temp file's length with
 * the recorded length, and copies it to the target. After a successful copy it deletes both the
 * temp file and its length record.
 */
package com.cydanex.network.converter.download;

import com.cydanex.network.model.ConvertException;
import com.cydanex.network.tool.DownloadHelper;

import java.io.File;
import java.io.InputStream;

/**
 * 断点下载的文件转换器
 */
public class BreakPointConverter extends DownloadConverter {

    /**
     * Instance flags: the temp file is required before convert, and the size is saved at most once
     * per converter.
     */
    private boolean mIsTmpSet;         // 临时文件是否设置
    private boolean mIsSizeSet;        // 文件大小是否设置

    public BreakPointConverter (String path) {
        super (path);
    }

    @Override
    public void setTempFile(File tempFile) {
        // Rejecting null keeps mTmpFile usable by getStartPoint and saveFileSize.
        if (tempFile == null) {
            throw ConvertException.create("BreakPoint temp file can not null");
        }
        mIsTmpSet = true;
        mTmpFile = tempFile;
    }

    @Override
    public File convert(InputStream inputStream) {
        // Fails unless setTempFile was called on this instance, even though the constructor
        // already set a default temp path.
        if (!mIsTmpSet) {
            throw ConvertException.create("BreakPoint must set temp file");
        }
        File targetFile = getTargetFile();
        File tempFile = getTempFile();
        try {
            // Append mode keeps the bytes from earlier attempts, so the new data continues the
            // file.
            writeData(inputStream, tempFile, true);
        } catch (Exception e) {
            throw ConvertException.create(e);
        }

        if (!checkFileSize(tempFile)) {
            tempFile.delete();
            DownloadHelper.getTmpInfo(tempFile).delete();
            throw ConvertException.create("check size fail " + targetFile.getPath());
        }

        // If the copy fails, the partial target is removed but the temp file and its record stay,
        // so a later attempt can resume.
        if (!processFile(tempFile, targetFile)) {
            targetFile.delete();
            throw ConvertException.create("processFile fail " + targetFile.getPath());
        }
        // 删除临时文件 和标记信息
        tempFile.delete();
        DownloadHelper.getTmpInfo(tempFile).delete();
        return targetFile;
    }

    /**
     * 复制文件到目标文件
     * @param srcFile  源文件
     * @param destFile 目标文件
     * @return true 复制成功，反之失败
     */
    @Override
    protected boolean processFile(File srcFile, File destFile){
        return DownloadHelper.copyFile(srcFile, destFile);
    }

    @Override
    public void saveFileSize(long fileSize) {
        // 如果已经设置或者临时设置已有内容，则不去再次设置
        if (mIsSizeSet || mTmpFile.length() != 0) {
            return;
        }
        mIsSizeSet = true;
        DownloadHelper.saveContentLength(mTmpFile, fileSize);
    }

    /**
     * 检查断点下载的文件大小是否正确
     * @param tempFile  当前临时文件
     * @return true 文件大小正确，反之错误
     */
    @Override
    public boolean checkFileSize(File tempFile) {
        long originSize = DownloadHelper.getContentLength(tempFile);
        long writeSize = tempFile.length();
        // 服务器未暴露文件长度
        if (originSize < 0) {
            return true;
        }
        if (originSize == writeSize) {
            return true;
        }
        // On a mismatch, both the temp file and its record are deleted, so the next attempt starts
        // from zero.
        tempFile.delete();
        DownloadHelper.getTmpInfo(tempFile).delete();
        throw ConvertException.create("checkFileSize fail >> download:"
                + writeSize + ",expect:" + originSize);
    }

    @Override
    public long getStartPoint() {
        // Resume offset equals the bytes already written; for example, 400 bytes in the temp file
        // gives a start point of 400.
        return mTmpFile.length();
    }
}
