/*
 * Runs the search screen, which switches between three panes: hot words with history, a live
 * suggestion list, and a result fragment. Typing goes through a TextWatcher into
 * onSearchTextChanged, which picks the pane and asks the presenter for suggestions. The presenter
 * answers through showSearchHistory, showSearchHotWord and showSearchMatchWord. Submitting from
 * the keyboard, tapping a suggestion or tapping a history tag records history and calls
 * setSearchResultVisible. That method creates the BookListFragment once and retargets it on later
 * searches. Keyboard height changes resize the suggestion list so it stays above the keyboard.
 */
package com.galtavia.reader.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.table.SearchHistory;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.framework.util.NetworkUtils;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.transformation.ClientConfig;
import com.galtavia.reader.model.transformation.search.SearchWord;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.activity.book.BookReadActivity;
import com.galtavia.reader.ui.adapter.SearchMatchAdapter;
import com.galtavia.reader.ui.fragment.BookListFragment;
import com.galtavia.reader.ui.presenter.impl.SearchPresenterImpl;
import com.galtavia.reader.ui.view.SearchView;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.flowlayout.FlowLayout;
import com.galtavia.reader.ui.widget.flowlayout.TagAdapter;
import com.galtavia.reader.ui.widget.flowlayout.TagFlowLayout;
import com.galtavia.reader.ui.widget.listener.KeyboardChangeListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索页
 */
public class SearchActivity extends BaseMvpActivity<SearchPresenterImpl> implements
        View.OnClickListener, TextView.OnEditorActionListener, SearchView, KeyboardChangeListener.KeyBoardListener {

    private ImageView mDeleteSearchImageView, mDeleteHistoryImageView;
    private EditText mSearchEditText;

    /**
     * The 30-character cap is checked twice. While typing, going over it only shows a toast and
     * keeps the text. On submit, going over it blocks the search.
     */
    private final int MAX_TEXT_LENGTH = 30;

    private RelativeLayout mHotHistoryLayout;//热搜
    private TagFlowLayout mHotWordsFlowLayout; //热搜
    private TagAdapter mHotWordsAdapter;

    private RecyclerView mSearchMatchRl;//匹配
    private SearchMatchAdapter mSearchMatchAdapter;

    private FrameLayout mSearchResultFl;//搜索结果
    private BookListFragment mSearchResultFragment;

    private TagFlowLayout mHistoryFlowLayout;//搜索历史
    private View centerDividerView;
    private TagAdapter mHistoryAdapter;

    private List<SearchWord> mSearchHotWordsList = new ArrayList<>();  //热搜list
    private List<SearchWord> mSearchMatchList = new ArrayList<>();  //匹配list
    private List<SearchHistory> mSearchHistoryList = new ArrayList<>(); //历史搜索记录list

    /**
     * True only while onTagClick runs. setText then fires onSearchTextChanged, and this flag makes
     * it skip the suggestion request and the suggestion pane.
     */
    private boolean tagClickStart;

    private KeyboardChangeListener mKeyboardChangeListener;


    public static void startSearchActivity(Context context) {
        Intent intent = new Intent(context, SearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_search;
    }

    @Override
    public SearchPresenterImpl getPresenter() {
        return new SearchPresenterImpl();
    }

    @Override
    protected void initView() {
        // Reports keyboard height to onKeyboardChange; it is released in onDestroy.
        mKeyboardChangeListener = new KeyboardChangeListener(this);
        mKeyboardChangeListener.setKeyBoardListener(this);

        initSearchBarView();
        initHotWordView();
        initSearchRecyclerView();
        initSearchHistory();
        initSearchResultView();
    }

    /**
     * Parses the stored keyword JSON again on every call without caching. The result can be null,
     * so each caller checks it before use.
     */
    private ClientConfig.SearchKeyword getSearchKey() {
        String keyWord = BaseSettings.getSearchWord(GaltaviaApplication.getInstance());
        return new Gson().fromJson(keyWord, ClientConfig.SearchKeyword.class);
    }

    private void initSearchBarView() {
        mSearchEditText = (EditText) findViewById(R.id.et_search_input);
        mSearchEditText.setOnEditorActionListener(this);
        // A configured keyword becomes the hint. With a hint, an empty submit can open that
        // keyword's book directly, as handled in onEditorAction.
        if (getSearchKey() != null && !TextUtils.isEmpty(getSearchKey().getText())) {
            mSearchEditText.setHint(getSearchKey().getText());
        }
        mDeleteSearchImageView = (ImageView) findViewById(R.id.iv_search_text_delete);
        mDeleteSearchImageView.setOnClickListener(this);

        findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AndroidUtil.hideSoftInput(mSearchEditText);
                finish();
            }
        });

        mSearchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Past the cap, each keystroke shows the toast and skips the pane update. For
                // example, the 31st character leaves the panes as they were after the 30th.
                if (s.length() > MAX_TEXT_LENGTH) {
                    tipTooLong();
                    return;
                }
                onSearchTextChanged(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }


    private void initHotWordView() {
        mHotHistoryLayout = (RelativeLayout) findViewById(R.id.search_hot_and_history);
        mHotWordsFlowLayout = (TagFlowLayout) findViewById(R.id.tfl_hot_words);
        mHotWordsFlowLayout.setTagMargins(7, 8, 7, 8);
        mHotWordsFlowLayout.setOnTagClickListener(new TagFlowClickListener(0));
    }

    private void initSearchRecyclerView() {
        mSearchMatchRl = (RecyclerView) findViewById(R.id.recycler_search_match);
        mSearchMatchRl.setLayoutManager(new LinearLayoutManager(this));
        mSearchMatchAdapter = new SearchMatchAdapter(this, mSearchMatchList);
        mSearchMatchRl.setAdapter(mSearchMatchAdapter);

        mSearchMatchAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                SearchWord searchWord = (SearchWord) adapter.getItem(position);
                if (searchWord != null) {
                    String searchStr = mSearchMatchAdapter.getSearchString(searchWord.getText());
                    // Type 2 suggestions are logged with their list position. Both branches then
                    // record history and set the text. setText runs the watcher first, which can
                    // show suggestions and hide results, and setSearchResultVisible then switches
                    // back to the result pane.
                    if (searchWord.getType() == 2) {
                        mPresenter.trackEvent("a4-8", String.valueOf(position), searchStr);
                    } else {
                        mPresenter.trackEvent("a4-6", searchStr);
                    }
                    mPresenter.insertHistory(searchStr, searchWord.getType());
                    mSearchEditText.setText(searchStr);
                    setSearchResultVisible(searchStr, searchWord.getType());
                }
            }
        });
    }

    private void initSearchResultView() {
        mSearchResultFl = (FrameLayout) findViewById(R.id.fl_search_result);
    }

    private void initSearchHistory() {
        mHistoryFlowLayout = (TagFlowLayout) findViewById(R.id.tfl_search_history);
        mHistoryFlowLayout.setTagMargins(7, 8, 7, 8);
        mHistoryFlowLayout.setOnTagClickListener(new TagFlowClickListener(1));
        mDeleteHistoryImageView = (ImageView) findViewById(R.id.iv_search_history_clear);
        centerDividerView = findViewById(R.id.flow_divider_view);
        mDeleteHistoryImageView.setOnClickListener(this);
    }

    @Override
    protected void initData() {
        super.initData();
        // History and hot words are requested once at start; the results arrive through
        // showSearchHistory and showSearchHotWord.
        mPresenter.getSearchHistory();
        mPresenter.getSearchHotWord();
    }

    /**
     * 输入框内容变化
     */
    private void onSearchTextChanged(CharSequence s) {
        // Trimmed text decides the pane. Whitespace-only text counts as empty and reloads history
        // into the hot/history pane. Non-empty text shows suggestions when online and keeps the
        // hot/history pane when offline.
        if (!TextUtils.isEmpty(s.toString().trim())) {
            mDeleteSearchImageView.setVisibility(View.VISIBLE);

            if (!tagClickStart) {
                if (NetworkUtils.isConnected(getApplicationContext())) {
                    mHotHistoryLayout.setVisibility(View.GONE);
                    mSearchMatchRl.setVisibility(View.VISIBLE);
                    mPresenter.getSearchMatchWord(s.toString().trim());
                } else {
                    mHotHistoryLayout.setVisibility(View.VISIBLE);
                    mSearchMatchRl.setVisibility(View.INVISIBLE);
                }
            }
        } else {
            mPresenter.getSearchHistory();
            mDeleteSearchImageView.setVisibility(View.GONE);
            mHotHistoryLayout.setVisibility(View.VISIBLE);
            mSearchMatchRl.setVisibility(View.INVISIBLE);
        }
        // Any edit hides the results, so changing the query always leaves the result pane until a
        // new search is submitted.
        mSearchResultFl.setVisibility(View.GONE);
    }

    /**
     * @param searchKey  输入内容
     * @param resultType 类型 1.书 2.人
     */
    private void setSearchResultVisible(String searchKey, int resultType) {
        // Fills the box only when it is empty, so a typed query is not overwritten.
        if (TextUtils.isEmpty(mSearchEditText.getText().toString())) {
            mSearchEditText.setText(searchKey);
        }

        // The fragment is added once into fl_search_result. Later searches reuse it through
        // setKeyOrId, passing 4 for type 2 and 1 otherwise. For example, a type 2 history tag
        // after a book search switches the same fragment to mode 4.
        if (mSearchResultFragment == null) {
            if (resultType == 2) {
                mSearchResultFragment = BookListFragment.newAuthorInstance(searchKey);
            } else {
                mSearchResultFragment = BookListFragment.newSearchInstance(searchKey);
            }
            this.getSupportFragmentManager().beginTransaction().add(R.id.fl_search_result, mSearchResultFragment).commit();
        } else {
            if (resultType == 2) {
                mSearchResultFragment.setKeyOrId(4, searchKey);
            } else {
                mSearchResultFragment.setKeyOrId(1, searchKey);
            }
        }
        mSearchResultFl.setVisibility(View.VISIBLE);
        mSearchMatchRl.setVisibility(View.INVISIBLE);
        mHotHistoryLayout.setVisibility(View.GONE);
        // The keyboard is hidden once results are shown.
        mPresenter.showOrHideSoftInput(mSearchEditText, false);
    }

    /**
     * The history list, its clear button, its title and the divider always change visibility
     * together.
     */
    private void setSearchHistoryVisibility(int visibility) {
        mHistoryFlowLayout.setVisibility(visibility);
        mDeleteHistoryImageView.setVisibility(visibility);
        findViewById(R.id.tv_search_history_title).setVisibility(visibility);
        centerDividerView.setVisibility(visibility);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_search_text_delete:
                // Clearing the text runs the watcher's empty branch, which brings back the
                // hot/history pane.
                mSearchEditText.setText("");
                mPresenter.getSearchHistory();
                break;
            case R.id.iv_search_history_clear:
                mPresenter.deleteSearchHistory();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        String searchText = mSearchEditText.getText().toString().trim();
        String searchHintText = mSearchEditText.getHint().toString().trim();

        // With no text and no hint, the action is not consumed.
        if (TextUtils.isEmpty(searchText) && TextUtils.isEmpty(searchHintText)) {
            return false;
        }
        // Accepts the IME search or done actions, or an Enter or Search key event; any other
        // action falls through to return false.
        if (actionId == EditorInfo.IME_ACTION_SEARCH ||
                actionId == EditorInfo.IME_ACTION_DONE ||
                (event != null && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER
                        || event.getKeyCode() == KeyEvent.KEYCODE_SEARCH))) {
            // Offline submits show a toast and are not consumed.
            if (!NetworkUtils.isConnected(this)) {
                ToastUtil.showToast(this, R.string.load_no_network);
                return false;
            }

            // An empty box with a hint opens the configured book when a book uid is present.
            // Without a uid, control falls through to the empty-text toast below.
            if (!TextUtils.isEmpty(searchHintText) && TextUtils.isEmpty(searchText)) {
                if (getSearchKey() != null && !TextUtils.isEmpty(getSearchKey().getBookUid())) {
                    String id = getSearchKey().getBookUid();
                    mPresenter.trackEvent("a4-7", id);
                    BookReadActivity.startActivityWithBookId(this, id);
                    return true;
                }
            }
            if (searchText.length() > MAX_TEXT_LENGTH) {
                tipTooLong();
                return false;
            }
            if (searchText.length() == 0) {
                ToastUtil.showToast(this, R.string.search_key_is_null);
                return false;
            }
            // Typed queries are always recorded and searched as type 1.
            mPresenter.insertHistory(searchText, 1);
            setSearchResultVisible(searchText, 1);
            return true;
        }
        return false;
    }

    /**
     * mType 0 handles hot words and 1 handles history. position indexes the same list that backs
     * that layout's adapter.
     */
    private class TagFlowClickListener implements TagFlowLayout.OnTagClickListener {

        private int mType;

        public TagFlowClickListener(int type) {
            mType = type;
        }


        //点击处理
        @Override
        public boolean onTagClick(View view, int position, FlowLayout parent) {
            tagClickStart = true;
            if (mType == 0) {//热搜
                // A hot word tap opens the book by its uid instead of searching, after recording
                // history and refreshing the history row.
                String name = mSearchHotWordsList.get(position).getText();
                String id = mSearchHotWordsList.get(position).getBookUid();
                int type = mSearchHotWordsList.get(position).getType();
                mPresenter.trackEvent("a4-2", id);
                mPresenter.insertHistory(name, type);
                tagClickStart = false;
                mPresenter.getSearchHistory();
                BookReadActivity.startActivityWithBookId(SearchActivity.this, id);
            } else if (mType == 1) {//搜索历史
                String name = mSearchHistoryList.get(position).getHistoryName();
                int type = mSearchHistoryList.get(position).getType();
                mPresenter.trackEvent("a4-4", name);
                mPresenter.insertHistory(name, type);
                // With tagClickStart still true, this setText does not trigger suggestions; the
                // flag is cleared only after the results are shown.
                mSearchEditText.setText(name);
                setSearchResultVisible(name, type);
                tagClickStart = false;
            }
            return true;
        }
    }

    @Override
    public void showSearchHistory(List<SearchHistory> historyList) {
        // A non-empty list is copied into mSearchHistoryList. The adapter is built on the first
        // non-empty list and only notified afterwards, since it wraps that same list. A null or
        // empty list clears the data and hides the whole history section.
        if (historyList != null && historyList.size() > 0) {
            mSearchHistoryList.clear();
            mSearchHistoryList.addAll(historyList);
            if (mHistoryAdapter == null) {
                mHistoryAdapter = new TagAdapter<SearchHistory>(mSearchHistoryList) {
                    @Override
                    public View getView(FlowLayout parent, int position, SearchHistory searchHistory) {
                        return mPresenter.getFlowItemView(searchHistory.getHistoryName());
                    }
                };
                mHistoryFlowLayout.setAdapter(mHistoryAdapter);
            } else {
                mHistoryAdapter.notifyDataChanged();
            }
            setSearchHistoryVisibility(View.VISIBLE);
        } else {
            mSearchHistoryList.clear();
            if (mHistoryAdapter != null) {
                mHistoryAdapter.notifyDataChanged();
            }
            setSearchHistoryVisibility(View.GONE);
        }
    }

    @Override
    public void showSearchHotWord(List<SearchWord> wordList) {
        // Each call appends to the hot word list and builds a new adapter over it.
        mSearchHotWordsList.addAll(wordList);
        mHotWordsAdapter = new TagAdapter<SearchWord>(mSearchHotWordsList) {
            @Override
            public View getView(FlowLayout parent, int position, SearchWord searchWord) {
                return mPresenter.getFlowItemView(searchWord.getText());
            }
        };
        mHotWordsFlowLayout.setAdapter(mHotWordsAdapter);
    }

    @Override
    public void showSearchMatchWord(List<SearchWord> wordList) {
        mSearchMatchList.clear();
        mSearchMatchList.addAll(wordList);
        mSearchMatchAdapter.notifyDataSetChanged();
    }

    @Override
    public void onKeyboardChange(boolean isShow, int keyboardHeight) {
        // Only the height is used; a height of 0 restores full height in setSearchLinkHeight.
        setSearchLinkHeight(keyboardHeight);
    }

    private void tipTooLong() {
        ToastUtil.showToast(this, R.string.search_key_too_long);
    }

    @Override
    public void finish() {
        // The event key depends on whether a result fragment exists, reports show type 4 and is
        // currently visible.
        if (mSearchResultFragment != null && mSearchResultFragment.getShowType() == 4
                && mSearchResultFl.getVisibility() == View.VISIBLE) {
            mPresenter.trackEvent("a4-9");
        } else {
            mPresenter.trackEvent("a4-1");
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        // Releases the keyboard listener created in initView.
        if (mKeyboardChangeListener != null) {
            mKeyboardChangeListener.destroy();
        }
        super.onDestroy();
    }

    @Override
    public View getLoadTargetView() {
        return null;
    }

    @Override
    public CommonStateSwitcher getStateSwitcher() {
        return null;
    }

    /**
     * 搜索联想
     */
    private void setSearchLinkHeight(int keyBoardHeight) {
        if (mSearchMatchRl != null) {
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mSearchMatchRl.getLayoutParams();
            // With the keyboard up, the list is shortened by the keyboard height, but only when
            // its bottom edge is greater than that height. For example, top 100, bottom 1800 and
            // keyboard 700 give a height of 1000. A height of 0 restores MATCH_PARENT.
            if (keyBoardHeight != 0) {
                if (mSearchMatchRl.getBottom() > keyBoardHeight) {
                    params.height = mSearchMatchRl.getBottom() - mSearchMatchRl.getTop() - keyBoardHeight;
                    mSearchMatchRl.requestLayout();
                }
            } else {
                params.height = RelativeLayout.LayoutParams.MATCH_PARENT;
                mSearchMatchRl.requestLayout();
            }
        }
    }

    @Override
    public void onLoadError() {

    }
}
