/*
 * Downloads the content of one chapter in three chained steps. The first step fetches the
 * chapter's cipher and stores the cipher, the generated nonce and password, and the content key on
 * the given catalog. The request step builds the file URL from the storage base URL plus the
 * content key, and resumes from the cached temp file when that file already has data. The final
 * step writes the response stream to disk through the ChapterDownloadConverter that the request
 * step created and kept in mConverter. download must be called before the request runs.
 */
package com.galtavia.reader.framework.network.request.custom;

import android.content.Context;

import com.google.gson.JsonArray;
import com.cydanex.network.base.multiple.MultiGetBaseRequest;
import com.cydanex.network.converter.download.BreakPointConverter;
import com.cydanex.network.model.IConverter;
import com.galtavia.reader.framework.database.table.BookCatalog;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.converter.ChapterDownloadConverter;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.network.service.port.IChapterDownloadService;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.util.StorageUtil;
import com.galtavia.reader.model.transformation.BaseData;
import com.galtavia.reader.model.transformation.book.ChapterCipher;

import java.io.File;

import okhttp3.ResponseBody;

import rx.Observable;

/**
 * 书籍章节的内容更新和下载
 */
public class ChapterUpdateAndDownloadRequest extends MultiGetBaseRequest<BaseData, BookCatalog, ResponseBody, File> {

    /**
     * Assigned in the request step and read in the final step, so it is null until the request
     * step has run.
     */
    private BreakPointConverter mConverter;

    public ChapterUpdateAndDownloadRequest download(final Context context, final BookCatalog catalog) {
        // The single chapter id is passed as the id list, so the cipher response covers only this
        // chapter.
        this.build(getChapterCipher(catalog.getBookId(), catalog.getChapterId()))
                .firstConverter(new BaseConverter<BaseData, BookCatalog>() {
                    @Override
                    public BookCatalog convert(BaseData baseData) {
                        JsonArray jsonArray = baseData.getData().getAsJsonObject().getAsJsonArray("ciphers");
                        // Only the first element of "ciphers" is read; an empty array makes
                        // jsonArray.get(0) throw.
                        ChapterCipher cipher = gson.fromJson(jsonArray.get(0), ChapterCipher.class);
                        // Mutates the catalog passed by the caller, so the caller's object carries
                        // the cipher, nonce, password and content key after this step.
                        catalog.setCipher(cipher.getCipher());
                        catalog.generateNonce();
                        catalog.generatePassword();
                        catalog.setContentKey(cipher.getContentKey());
                        return catalog;
                    }
                })
                .requestConverter(new BaseConverter<BookCatalog, Observable<ResponseBody>>() {
                    @Override
                    public Observable<ResponseBody> convert(BookCatalog catalog) {
                        // The file URL is the settings base URL with the content key appended
                        // directly.
                        String fileUrl = BaseSettings.getNosBaseUrl(context) + catalog.getContentKey();
                        String loadedPath = StorageUtil.getBookChapterStoragePath(context, catalog.getBookId(), catalog.getChapterId());
                        mConverter = new ChapterDownloadConverter(loadedPath);
                        // The temp file is looked up in the download cache by the file URL and
                        // handed to the converter, so a resumed download appends to the same file.
                        File tmpFile = NetServiceManager.INSTANCE.getDownloadCache().getTmpFile(fileUrl);
                        mConverter.setTempFile(tmpFile);
                        //这里获取临时文件的长度，判断是否是第一次下载还是在原有的基础上下载
                        long oldLength = tmpFile.length();
                        IChapterDownloadService service = NetServiceManager.INSTANCE.getChapterDownloadService();
                        // A temp file holding 4096 bytes produces the HTTP range value
                        // "bytes=4096-", which asks for the remaining bytes; a length of 0 sends a
                        // plain download.
                        return oldLength == 0 ? service.download(fileUrl)
                                : service.download("bytes=" + oldLength + "-", fileUrl);
                    }
                })
                .converter(new IConverter<ResponseBody, File>() {
                    @Override
                    public File convert(ResponseBody body) {
                        // Passes the response stream to the converter, which writes it to the
                        // chapter storage path given at construction and returns the resulting
                        // File.
                        return mConverter.convert(body.byteStream());
                    }
                });
        return this;
    }

    private Observable<BaseData> getChapterCipher(String bookId, String articleUIds) {
        return NetServiceManager.INSTANCE.getService().getBookCatalogCiphers(bookId, articleUIds);
    }
}
