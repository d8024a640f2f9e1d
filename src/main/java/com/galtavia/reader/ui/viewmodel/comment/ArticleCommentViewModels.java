/*
 * Keeps up to 20 ArticleCommentViewModel instances in an LruCache keyed by user id, creating one
 * through an AndroidViewModelFactory on a cache miss. When an entry leaves the cache, it goes to
 * the optional remove listener, or is cleared directly if no listener is set.
 */
package com.galtavia.reader.ui.viewmodel.comment;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.ViewModelProvider;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.LruCache;

public class ArticleCommentViewModels extends AndroidViewModel
{
    private OnViewModelRemoveListener mRemoveListener;

    /**
     * LruCache counts each entry as 1 by default, so 20 is the number of cached view models.
     */
    private LruCache<CharSequence, ArticleCommentViewModel> modelLruCache =
            new LruCache<CharSequence, ArticleCommentViewModel>(20)
    {
        @Override
        protected void entryRemoved(boolean evicted, CharSequence key,
                                    ArticleCommentViewModel oldValue,
                                    ArticleCommentViewModel newValue)
        {
            // A non-null listener takes over the removed model; without one the model is cleared
            // here.
            if (oldValue != null) {
                if (mRemoveListener != null)
                    mRemoveListener.onRemove(oldValue);
                else
                    oldValue.clear(null);
            }
        }

        @Override
        protected ArticleCommentViewModel create(@NonNull CharSequence key)
        {
            return mFactory.create(ArticleCommentViewModel.class);
        }
    };

    private ViewModelProvider.Factory mFactory;

    public ArticleCommentViewModels(@NonNull Application application)
    {
        super(application);
        mFactory = new ViewModelProvider.AndroidViewModelFactory(application);
    }

    @Override
    protected void onCleared()
    {
        // Evicting first lets the listener still receive every removed model before it is dropped.
        modelLruCache.evictAll();
        mRemoveListener = null;
        super.onCleared();
    }

    public void setRemoveListener(OnViewModelRemoveListener mRemoveListener) {
        this.mRemoveListener = mRemoveListener;
    }

    /**
     * An empty or null id returns null; any other id returns the cached model or creates and
     * caches a new one.
     */
    public ArticleCommentViewModel get(String userId)
    {
        if (TextUtils.isEmpty(userId)) return null;
        return modelLruCache.get(userId);
    }

    public interface OnViewModelRemoveListener
    {
        void onRemove(ArticleCommentViewModel viewModel);
    }
}
