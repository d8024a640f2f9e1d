/*
 * Builds the book-end recommendation list from two recommendation calls for the same book and
 * merges them into one BookEndInfo. getBookEndRecommends must be called before the request runs,
 * because it sets both source observables and the converter on the base request, and it returns
 * this for chaining. The converter parses the "books" array of each response into BookInfo lists
 * and reads "nextUrl" from the second response. It then lays both lists out as one flat item list
 * in which each non-empty group starts with a single header item.
 */
package com.galtavia.reader.framework.network.request.custom;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.cydanex.network.base.multiple.CombineGetBaseRequest;
import com.cydanex.network.model.multiple.IConverter2;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.model.transformation.BaseData;
import com.galtavia.reader.model.transformation.book.BookEndInfo;
import com.galtavia.reader.model.transformation.book.BookEndItem;
import com.galtavia.reader.model.transformation.book.BookInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import rx.Observable;

public class BookEndRecommendRequest extends CombineGetBaseRequest<BaseData, BaseData, BookEndInfo> {

    /**
     * Created once in the constructor and reused by the converter for every parse.
     */
    private Gson gson;

    public BookEndRecommendRequest() {
        gson = new Gson();
    }

    /**
     * 获取书籍推荐列表
     *
     * @param bookId 书籍id
     */
    public BookEndRecommendRequest getBookEndRecommends(String bookId) {
        Observable<BaseData> observable1 = NetServiceManager.INSTANCE.getService()
                .getBookRecommend(bookId, 1, 0, Integer.MAX_VALUE);
        // Differs from the first call only in the second and fourth arguments; its result is the
        // one that supplies nextUrl.
        Observable<BaseData> observable2 = NetServiceManager.INSTANCE.getService()
                .getBookRecommend(bookId, 2, 0, 24);

        first(observable1)
                .second(observable2)
                .converter(new IConverter2<BaseData, BaseData, BookEndInfo>() {
                    @Override
                    public BookEndInfo convert(BaseData baseData1, BaseData baseData2) {
                        Type type = new TypeToken<List<BookInfo>>() {
                        }.getType();
                        JsonObject jsonObject1 = baseData1.getData().getAsJsonObject();
                        List<BookInfo> bookInfoList1 = gson.fromJson(jsonObject1.get("books"), type);

                        JsonObject jsonObject2 = baseData2.getData().getAsJsonObject();
                        // The second response must contain "nextUrl", because JsonObject.get
                        // returns null for a missing key and getAsString would then throw.
                        String nextUrl = jsonObject2.get("nextUrl").getAsString();
                        List<BookInfo> bookInfoList2 = gson.fromJson(jsonObject2.get("books"), type);

                        // Precomputes the list capacity as one header for each non-empty list plus
                        // every book; for example, 3 books in the first list and 0 in the second
                        // give 1 + 3 = 4 items.
                        int size = 0;
                        BookEndItem role = null;
                        BookEndItem role2 = null;
                        // A header is created only for a non-empty list, and only the first
                        // group's header records its book count.
                        if (bookInfoList1.size() > 0) {
                            role = new BookEndItem(0);
                            role.setBookCount(bookInfoList1.size());
                            size++;
                        }
                        size += bookInfoList1.size();
                        if (bookInfoList2.size() > 0) {
                            role2 = new BookEndItem(1);
                            size++;
                        }
                        size += bookInfoList2.size();
                        List<BookEndItem> items = new ArrayList<>(size);
                        for (BookInfo book : bookInfoList1) {
                            // The header is added before the first book and then set to null, so
                            // it appears exactly once and only if the loop runs at least once.
                            if (role != null) {
                                items.add(role);
                                role = null;
                            }
                            BookEndItem bookEndItem = new BookEndItem(3);
                            bookEndItem.setBook(book);
                            items.add(bookEndItem);
                        }
                        for (BookInfo book : bookInfoList2) {
                            // Same single-header pattern for the second group; this header carries
                            // no count.
                            if (role2 != null) {
                                items.add(role2);
                                role2 = null;
                            }
                            BookEndItem bookEndItem = new BookEndItem(4);
                            bookEndItem.setBook(book);
                            items.add(bookEndItem);
                        }
                        // Returns the ordered items with the pagination URL from the second
                        // response: header 0, books of type 3, then header 1 and books of type 4.
                        return new BookEndInfo(nextUrl, items);
                    }
                });
        return this;
    }
}
