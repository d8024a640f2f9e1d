package com.cydanex.network.download;

import com.cydanex.network.model.ConvertException;
import com.cydanex.network.model.IBaseRequest;
import com.cydanex.network.model.ICallBack;
import com.cydanex.network.model.ResponseError;
import com.cydanex.network.tool.DownloadHelper;

import java.io.File;
import java.io.InputStream;

import okhttp3.ResponseBody;
import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * A download: build sets the response observable, converter writes the body to a file, callBack
 * subscribes. A temp file checked with checkTempFiles is handed to the converter, so a partial
 * download is continued in it.
 */
public abstract class BaseDownloadRequest<S> implements IBaseRequest<S> {

    private Observable<ResponseBody> mObservable;
    private IDownloadConverter<InputStream, S> mConverter;
    private File mTmpFile;
    private Subscription mSubscription;

    /**
     * Must be called before callBack, which throws IllegalStateException otherwise.
     */
    protected void build(Observable<ResponseBody> observable) {
        mObservable = observable;
    }

    /**
     * The number of bytes already in the temp file, where the download goes on; 0 starts anew. A
     * temp file that already holds its whole saved length is removed and the download starts anew.
     */
    protected long checkTempFiles(File tmpFile) {
        // The file is stored before any check, so callBack later hands it to the converter
        // whenever it is not null.
        mTmpFile = tmpFile;
        if (tmpFile == null || !tmpFile.exists()) {
            return 0;
        }
        long saved = DownloadHelper.getContentLength(tmpFile);
        // A saved length of -1 means none was stored, and then existing bytes are always resumed.
        // With 1000 saved and a 1000-byte file, both files are deleted and 0 is returned. With a
        // 400-byte file, 400 is returned.
        if (saved >= 0 && tmpFile.length() >= saved) {
            tmpFile.delete();
            DownloadHelper.getTmpInfo(tmpFile).delete();
            return 0;
        }
        return tmpFile.length();
    }

    public BaseDownloadRequest<S> converter(IDownloadConverter<InputStream, S> converter) {
        mConverter = converter;
        return this;
    }

    public BaseDownloadRequest<S> callBack(final ICallBack<S, ResponseError> callBack) {
        if (mObservable == null) {
            throw new IllegalStateException("must call Request api first");
        }
        // The temp file is set before subscribing, so the converter has it before convert runs.
        if (mConverter != null && mTmpFile != null) {
            mConverter.setTempFile(mTmpFile);
        }
        // The body is read and written on an io thread, and the callback runs on the main thread.
        mSubscription = mObservable.map(new Func1<ResponseBody, S>() {
            @Override
            public S call(ResponseBody body) {
                // Without a converter the body is closed and onSuccess receives null.
                if (mConverter == null) {
                    body.close();
                    return null;
                }
                try {
                    // The length of a first download is kept, so the finished file can be checked.
                    mConverter.saveFileSize(body.contentLength());
                    return mConverter.convert(body.byteStream());
                } catch (Error error) {
                    // An Error becomes a ConvertException without an entity, so
                    // ResponseError.convert reports CODE_CONVERT and keeps the Error as throwable.
                    throw ConvertException.create(error);
                }
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Subscriber<S>() {
                    @Override
                    public void onCompleted() {
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (callBack != null) {
                            callBack.onFailure(ResponseError.convert(e));
                        }
                    }

                    @Override
                    public void onNext(S s) {
                        if (callBack != null) {
                            callBack.onSuccess(s);
                        }
                    }
                });
        return this;
    }

    @Override
    public void cancel() {
        // Before callBack this does nothing. After it, the callback receives nothing more.
        if (mSubscription != null) {
            mSubscription.unsubscribe();
        }
    }
}
