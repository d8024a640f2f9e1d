/*
 * Chapter download converter whose post-download file step copies the source file to the
 * destination through FileUtils.copyFileByChannel and reports whether that copy succeeded.
 */
package com.galtavia.reader.framework.network.converter;

import com.cydanex.network.converter.download.BreakPointConverter;
import com.galtavia.reader.framework.util.FileUtils;

import java.io.File;

public class ChapterDownloadConverter extends BreakPointConverter {

    public ChapterDownloadConverter(String tag) {
        super(tag);
    }

    @Override
    protected boolean processFile(File src, File des) {
        return FileUtils.copyFileByChannel(src, des);
    }

}
