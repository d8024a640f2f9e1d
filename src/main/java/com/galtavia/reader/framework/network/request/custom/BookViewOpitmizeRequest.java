/*
 * Loads the optimized book-page data in two chained steps that share mResData. The first step
 * parses the book detail, rejects missing, off-shelf or deleted books, and stores the info, config
 * and up to the first 10 catalog entries in mResData. It returns the chapter ids of those entries,
 * which the request step joins into a comma-separated string to fetch the chapter ciphers. The
 * final step copies each cipher onto the stored catalog entry at the same position and returns
 * mResData, so another call on the same instance refills the same object.
 */
package com.galtavia.reader.framework.network.request.custom;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.cydanex.network.base.multiple.MultiGetBaseRequest;
import com.cydanex.network.model.ConvertException;
import com.cydanex.network.model.IConverter;
import com.galtavia.reader.framework.database.table.BookCatalog;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.network.service.port.IProtocolService;
import com.galtavia.reader.framework.util.FormatUtil;
import com.galtavia.reader.model.transformation.BaseData;
import com.galtavia.reader.model.transformation.book.BookComplexFormat;
import com.galtavia.reader.model.transformation.book.BookDetailFormat;
import com.galtavia.reader.model.transformation.book.BookInfo;
import com.galtavia.reader.model.transformation.book.ChapterCipher;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

/**
 * 获取书籍优化布局所需的数据
 */
public class BookViewOpitmizeRequest extends MultiGetBaseRequest<BaseData, List<String>, BaseData, BookComplexFormat> {

    private Gson gson;
    /**
     * Shared result: the first converter fills in the info, config and catalog, and the final
     * converter adds cipher data to those same catalog entries before returning it.
     */
    private BookComplexFormat mResData;

    public BookViewOpitmizeRequest() {
        this.gson = new Gson();
        this.mResData = new BookComplexFormat();
    }

    /**
     * 获取书籍数据优化页面数据
     *
     * @param bookId 需要获取的书籍id
     */
    public BookViewOpitmizeRequest doBookViewOpitmize(final String bookId) {
        final IProtocolService service = NetServiceManager.INSTANCE.getService();
        this.build(service.getBookInfo(bookId, true))
                .firstConverter(new IConverter<BaseData, List<String>>() {
                    @Override
                    public List<String> convert(BaseData baseData) {
                        BookDetailFormat bookDetailFormat = gson.fromJson(baseData.getData()
                                , BookDetailFormat.class);
                        BookInfo bookInfo = bookDetailFormat.getInfo();
                        // The checks run in this order: missing info, then off shelf, then
                        // deleted. Each throws a ConvertException with a message key, so the
                        // cipher request is never built for a rejected book.
                        if (bookInfo == null) {
                            throw ConvertException.create("exception.book.info.empty");
                        }
                        if (bookInfo.isOffShelf()) {
                            throw ConvertException.create("exception.book.off.shelf");
                        }
                        if (bookInfo.isDelete()) {
                            throw ConvertException.create("exception.book.delete");
                        }
                        // getRoleConfig is dereferenced without a check, so the detail response
                        // must include a role config.
                        bookInfo.setRoleImage(bookDetailFormat.getRoleConfig().getIconImg());
                        bookInfo.setDescription(FormatUtil.removeDetailTagP(bookInfo.getDescription()));
                        //保存书籍信息
                        mResData.setInfo(bookInfo);
                        mResData.setConfig(bookDetailFormat.getConfig());
                        //获取书籍的目录列表
                        List<BookCatalog> catalogList = BookCatalog.parseBookCatalogList(bookId,
                                bookDetailFormat.getOptimizedArticles());
                        // Keeps only the first 10 entries; for example, 25 parsed chapters become
                        // entries 0 to 9. subList returns a view backed by the parsed list.
                        if (catalogList.size() > 10) {
                            catalogList = catalogList.subList(0, 10);
                        }
                        mResData.setBookCatalogList(catalogList);
                        List<String> idList = new ArrayList<>(catalogList.size());
                        for (BookCatalog bookCatalog : catalogList) {
                            idList.add(bookCatalog.getChapterId());
                        }
                        // Failing here on an empty list also protects the request step, where
                        // deleteCharAt on an empty builder would throw.
                        if (idList.isEmpty()) {
                            throw ConvertException.create("exception.catalog.list.empty");
                        }
                        return idList;
                    }
                })
                .requestConverter(new BaseConverter<List<String>, Observable<BaseData>>() {
                    @Override
                    public Observable<BaseData> convert(List<String> strings) {
                        StringBuilder articleUIds = new StringBuilder();
                        for (String cid : strings) {
                            articleUIds.append(cid).append(",");
                        }
                        // Removes the trailing comma: ids ["a","b"] build "a,b," and become "a,b".
                        articleUIds.deleteCharAt(articleUIds.length() - 1);
                        return service.getBookCatalogCiphers(bookId, articleUIds.toString());
                    }
                })
                .converter(new IConverter<BaseData, BookComplexFormat>() {
                    @Override
                    public BookComplexFormat convert(BaseData baseData) {
                        // A null body returns mResData with its catalog entries left without
                        // cipher data.
                        if (baseData != null) {
                            Type type = new TypeToken<List<ChapterCipher>>() {
                            }.getType();
                            JsonArray jsonArray = baseData.getData().getAsJsonObject().getAsJsonArray("ciphers");
                            List<ChapterCipher> ciphers = gson.fromJson(jsonArray, type);

                            List<BookCatalog> catalogList = mResData.getBookCatalogList();
                            int count = catalogList.size();
                            // Ciphers are paired with catalog entries by index, not looked up by
                            // id. A cipher is applied only when its article uid equals the entry's
                            // chapter id, so a misaligned pair is skipped, and fewer ciphers than
                            // entries makes ciphers.get(i) throw.
                            for (int i = 0; i < count; i++) {
                                BookCatalog bookCatalog = catalogList.get(i);
                                ChapterCipher chapterCipher = ciphers.get(i);
                                if (bookCatalog.getChapterId().equals(chapterCipher.getArticleUid())) {
                                    // The cipher is stored first, then the nonce and password are
                                    // generated, then the content key and an update status of 1
                                    // are set on the same entry.
                                    bookCatalog.setCipher(chapterCipher.getCipher());
                                    bookCatalog.generateNonce();
                                    bookCatalog.generatePassword();
                                    bookCatalog.setContentKey(chapterCipher.getContentKey());
                                    bookCatalog.setUpdateStatus(1);
                                }
                            }
                        }
                        return mResData;
                    }
                });
        return this;
    }
}
