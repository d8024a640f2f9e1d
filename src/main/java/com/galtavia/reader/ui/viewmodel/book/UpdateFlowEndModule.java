/*
 * View model for the screen shown at the end of an update flow, exposed to data binding through
 * the BaseObservable property ids it fires. Callers set the book and user ids with the chained
 * setters before any click handler runs, since every handler reads them. Changing the book fetches
 * a random book asynchronously and signals observers to re-read getRandomBook. Continuing to read
 * opens the reader and marks the module finished, after which late random-book responses are
 * dropped. Adding to favorites writes a local record, starts a background action and posts an
 * event.
 */
package com.galtavia.reader.ui.viewmodel.book;

import android.databinding.BaseObservable;
import android.databinding.Bindable;
import android.view.View;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.database.manager.FavoriteBookDBManager;
import com.galtavia.reader.framework.database.table.FavoriteBook;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.service.BookRelativeInfoService;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.EventBusUtil;
import com.galtavia.reader.model.eventbus.book.BookReadEvent;
import com.galtavia.reader.model.transformation.updateflow.UpdateFlowBook;
import com.galtavia.reader.ui.activity.book.BookReadActivity;

public class UpdateFlowEndModule extends BaseObservable {

    private String bookId;
    private String userId;
    /**
     * Once true, onChangeBook's success callback ignores results, so a response arriving after the
     * reader opened changes nothing.
     */
    private boolean finish = false;
    /**
     * Only flips of this value matter; its actual true or false carries no meaning for observers.
     */
    private boolean changed = false;
    private boolean isFavBook;

    private UpdateFlowBook mRandomBook;

    public UpdateFlowEndModule setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public UpdateFlowEndModule setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public void onChangeBook(View view){
        StatisUtil.trackEvent("a2-7", bookId);
        new GaltaviaGetRequest<>().getUpdateFlowRandom(bookId)
                .converter(new SimpleConverter<>(UpdateFlowBook.class))
                .callBack(new BaseCallBack<UpdateFlowBook>() {
                    @Override
                    public void onSucceed(UpdateFlowBook result) {
                        // A response for a request sent before onContinueRead is discarded here
                        // rather than updating the screen.
                        if (finish){
                            return;
                        }
                        mRandomBook = result;
                        // Toggling guarantees setChanged sees a different value, so observers are
                        // notified even when the same book comes back twice.
                        setChanged(!changed);
                    }

                    @Override
                    public void onError(ResponseError error) {

                    }
                });
    }

    public void onContinueRead(View view){
        BookReadActivity.startActivityWithBookId(view.getContext(), bookId);
        StatisUtil.trackEvent("a2-6", bookId);
        setFinish(true);
    }

    public void onAddFav(View view) {
        // isFavBook starts false, so the first call always adds the book unless setFavBook(true)
        // ran earlier; later calls do nothing.
        if (!isFavBook) {
            FavoriteBook book = new FavoriteBook();
            book.setBookId(bookId);
            book.setUserId(userId);
            book.setLastReadTime(System.currentTimeMillis());
            FavoriteBookDBManager.INSTANCE.insert(book);
            BookRelativeInfoService.startActionAddFavorite(view.getContext(),
                    userId, bookId);
            setFavBook(true);
            EventBusUtil.getTransactionBus().post(new BookReadEvent()
                    .setBookUid(bookId).setFavAction(1));
            StatisUtil.trackEvent("a2-5", bookId);
        }
    }

    public UpdateFlowBook getRandomBook() {
        return mRandomBook;
    }

    public UpdateFlowEndModule setFinish(boolean finish) {
        // Notifies only on a real change, so repeated setFinish(true) calls fire one update.
        if (this.finish != finish) {
            this.finish = finish;
            notifyPropertyChanged(83);
        }
        return this;
    }

    public UpdateFlowEndModule setChanged(boolean changed) {
        if (this.changed != changed) {
            this.changed = changed;
            notifyPropertyChanged(39);
        }
        return this;
    }

    @Bindable
    public boolean isFavBook() {
        return isFavBook;
    }

    public UpdateFlowEndModule setFavBook(boolean favBook) {
        if (this.isFavBook != favBook) {
            this.isFavBook = favBook;
            notifyPropertyChanged(75);
        }
        return this;
    }
}
