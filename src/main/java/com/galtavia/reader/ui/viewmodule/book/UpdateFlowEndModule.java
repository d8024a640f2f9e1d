/*
 * Backs the end page of an update flow with three actions: fetch a random book from the server,
 * continue reading, and add the book to favourites. onChangeBook stores the fetched book and flips
 * the changed flag so observers reload through getRandomBook; onContinueRead opens the reader and
 * sets finish, after which late responses are dropped. onAddFav writes a favourite row, starts the
 * service action for it and posts an event, guarded by isFavBook so it runs once. setBookId and
 * setUserId must be called first, since the actions use them.
 */
package com.galtavia.reader.ui.viewmodule.book;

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
import com.galtavia.reader.module.eventbus.book.BookReadEvent;
import com.galtavia.reader.module.transformation.updateflow.UpdateFlowBook;
import com.galtavia.reader.ui.activity.BookReadActivity;

public class UpdateFlowEndModule extends BaseObservable{
    private String bookId;
    private String userId;

    private UpdateFlowBook mRandomBook;
    private boolean isFavBook;
    /**
     * Starts false; once true, results of onChangeBook are ignored.
     */
    private boolean finish = false;
    /**
     * Has no meaning by itself; it is only flipped to signal that a new random book arrived.
     */
    private boolean changed = false;

    public UpdateFlowEndModule setBookId(String bookId) {
        this.bookId = bookId;
        return this;
    }

    public UpdateFlowEndModule setUserId(String userId) {
        this.userId = userId;
        return this;
    }

    public void onChangeBook(View view) {
        StatisUtil.trackEvent("a2-7", bookId);
        GaltaviaGetRequest<UpdateFlowBook> request = new GaltaviaGetRequest<>();
        // The request is asynchronous; the callback runs later, possibly after the user has left
        // via onContinueRead.
        request.getUpdateFlowRandom(bookId)
                .converter(new SimpleConverter<>(UpdateFlowBook.class))
                .callBack(new BaseCallBack<UpdateFlowBook>() {
                    @Override
                    public void onSucceed(UpdateFlowBook data) {
                        // Drops a response that arrives after the user chose to continue reading.
                        if(!finish) {
                            mRandomBook = data;
                            // Flipping guarantees the value differs, so setChanged notifies on
                            // every successful fetch.
                            setChanged(!changed);
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {

                    }
                });
    }

    public void onContinueRead(View view) {
        // Opens the reader for this book with the view's context, then marks the flow finished so
        // pending fetches are discarded.
        BookReadActivity.startActivityWithBookId(view.getContext(), bookId);
        StatisUtil.trackEvent("a2-6", bookId);
        setFinish(true);
    }

    public void onAddFav(View view) {
        // Skips everything when already a favourite, so repeated taps insert only one row.
        if(!isFavBook) {
            FavoriteBook fav = new FavoriteBook();
            fav.setBookId(bookId);
            fav.setUserId(userId);
            // Last read time is set to the current time in milliseconds.
            fav.setLastReadTime(System.currentTimeMillis());
            FavoriteBookDBManager.INSTANCE.insert(fav);
            BookRelativeInfoService.startActionAddFavorite(view.getContext(), userId, bookId);
            setFavBook(true);
            // The event carries the book id and favAction 1 for other subscribers on the
            // transaction bus.
            EventBusUtil.getTransactionBus().post(new BookReadEvent().setBookUid(bookId).setFavAction(1));
            StatisUtil.trackEvent("a2-5", bookId);
        }
    }

    public UpdateFlowBook getRandomBook() {
        return mRandomBook;
    }

    /**
     * Notifies only when the value changes, so a second onContinueRead causes no extra rebind.
     */
    public UpdateFlowEndModule setFinish(boolean finish) {
        if(this.finish != finish) {
            this.finish = finish;
            notifyPropertyChanged(37);
        }
        return this;
    }

    public UpdateFlowEndModule setChanged(boolean changed) {
        if(this.changed != changed) {
            this.changed = changed;
            notifyPropertyChanged(17);
        }
        return this;
    }

    @Bindable
    public boolean isFavBook() {
        return isFavBook;
    }

    /**
     * Notifies only on an actual change; onAddFav sets true once and later taps are already
     * blocked by its guard.
     */
    public UpdateFlowEndModule setFavBook(boolean favBook) {
        if(isFavBook != favBook) {
            isFavBook = favBook;
            notifyPropertyChanged(30);
        }
        return this;
    }
}
