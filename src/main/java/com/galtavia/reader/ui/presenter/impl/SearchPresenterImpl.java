/*
 * Backs search: it reads and writes local search history through SearchDBManager, fetches hot
 * words and query hints from the server, toggles the soft keyboard and builds tag TextViews.
 * History reads run as EasyTask subscriptions, while delete and insert call the database directly.
 * Network methods attach a converter and callback, then start the request, and stop it in both
 * callbacks.
 */
package com.galtavia.reader.ui.presenter.impl;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.reflect.TypeToken;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.manager.SearchDBManager;
import com.galtavia.reader.framework.database.table.SearchHistory;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.framework.task.EasyTask;
import com.galtavia.reader.framework.task.TaskCallback;
import com.galtavia.reader.framework.task.TaskExecutor;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.model.transformation.search.SearchWord;
import com.galtavia.reader.ui.presenter.SearchPresenter;
import com.galtavia.reader.ui.view.SearchView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class SearchPresenterImpl extends BasePresenterImpl<SearchView> implements SearchPresenter {

    /**
     * Fetched from the context on first use by showOrHideSoftInput and reused afterwards.
     */
    private InputMethodManager mInputMethodManager;

    /**
     * The query runs in EasyTask's doWork, and the list reaches the view through the TaskCallback.
     */
    public void getSearchHistory() {
        addSubscribe(EasyTask.task(new TaskExecutor<List<SearchHistory>>() {
            @Override
            public List<SearchHistory> doWork() {
                return SearchDBManager.INSTANCE.queryAllSerachHistory();
            }
        }).getSubscription(new TaskCallback<List<SearchHistory>>() {
            @Override
            public void onSuccess(List<SearchHistory> searchHistories) {
                mView.showSearchHistory(searchHistories);
            }

            @Override
            public void onError(Throwable throwable) {
                // A failed query shows an empty list, so the view still gets a list object.
                mView.showSearchHistory(new ArrayList<SearchHistory>());
            }
        }));
    }

    /**
     * Deletes every stored history row directly on the calling thread and records event a4-3. It
     * then clears the view with an empty list instead of querying again.
     */
    public void deleteSearchHistory() {
        SearchDBManager.INSTANCE.deleteAllSerachHistory();
        trackEvent("a4-3");
        mView.showSearchHistory(new ArrayList<SearchHistory>());
    }

    public void getSearchHotWord() {
        GaltaviaGetRequest<List<SearchWord>> getRequest = new GaltaviaGetRequest();
        getRequest.getSearchHotwords()
                .converter(new BaseConverter<ResponseEntity, List<SearchWord>>() {
                    @Override
                    public List<SearchWord> convert(ResponseEntity responseEntity) {
                        // Follows data, then the hotwords array. Gson's TypeToken keeps the
                        // generic element type, so each entry becomes a SearchWord rather than a
                        // map.
                        JsonArray array = responseEntity.getData().getAsJsonObject().get("hotwords").getAsJsonArray();
                        Type listType = new TypeToken<ArrayList<SearchWord>>(){}.getType();
                        return gson.fromJson(array.toString(), listType);
                    }
                })
                .callBack(new BaseCallBack<List<SearchWord>>() {

                    @Override
                    public void onSucceed(List<SearchWord> result) {
                        stopRequest(getRequest);

                        // A null or empty list leaves the hot words already shown as they are.
                        if (result != null && result.size() > 0) {
                            mView.showSearchHotWord(result);
                        }
                    }

                    @Override
                    public void onError(ResponseError error) {
                        stopRequest(getRequest);
                    }
                });

        startRequest(getRequest);
    }

    /**
     * Same flow as getSearchHotWord, but the request carries the query and reads the hints array.
     */
    public void getSearchMatchWord(String query) {
        GaltaviaGetRequest<List<SearchWord>> getRequest = new GaltaviaGetRequest();
        getRequest.getSearchMatchwords(query)
                .converter(new BaseConverter<ResponseEntity, List<SearchWord>>() {
                    @Override
                    public List<SearchWord> convert(ResponseEntity responseEntity) {
                        JsonArray array = responseEntity.getData().getAsJsonObject().get("hints").getAsJsonArray();
                        Type listType = new TypeToken<ArrayList<SearchWord>>(){}.getType();
                        return gson.fromJson(array.toString(), listType);
                    }
                })
                .callBack(new BaseCallBack<List<SearchWord>>() {

                    @Override
                    public void onSucceed(List<SearchWord> result) {
                        stopRequest(getRequest);
                        // The list is passed on even when it is null or empty, so the view must
                        // handle both.
                        mView.showSearchMatchWord(result);
                    }

                    @Override
                    public void onError(ResponseError error) {
                        // Failures do not touch the view, leaving earlier hints in place.
                        stopRequest(getRequest);
                    }
                });

        startRequest(getRequest);
    }

    /**
     * Stores one history row on the calling thread, with the given keyword and type. A null or
     * empty user id is saved as anonymous.
     */
    public void insertHistory(String keyword,int type) {
        SearchHistory searchHistory = new SearchHistory();
        searchHistory.setHistoryName(keyword);
        if (TextUtils.isEmpty(AccountController.getUserId())) {
            searchHistory.setUserId("anonymous");
        } else {
            searchHistory.setUserId(AccountController.getUserId());
        }
        searchHistory.setType(type);
        SearchDBManager.INSTANCE.insertSingleHistory(searchHistory);
    }

    public void showOrHideSoftInput(EditText et,boolean show) {
        // Looked up only once and then cached in mInputMethodManager.
        if(mInputMethodManager == null) {
            mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        }
        if(show) {
            mInputMethodManager.showSoftInput(et, 0);
        } else {
            // Hiding uses the EditText's window token, so it acts on the window that holds that
            // field.
            mInputMethodManager.hideSoftInputFromWindow(et.getWindowToken(), 0);
        }
    }

    /**
     * Builds one tag view from layout flow_tag, whose root must be a TextView or the cast fails.
     */
    public TextView getFlowItemView(String text) {
        // Padding is 10 dp horizontally and 4 dp vertically, converted to pixels because
        // setPadding takes pixels.
        int padding_horizontal = DpConvertUtils.dp2px(getContext(),10);
        int padding_vertical = DpConvertUtils.dp2px(getContext(),4);
        // With a null parent, layout params from the XML root are not applied, so whoever adds
        // this view supplies them.
        TextView flowItem = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.flow_tag,null);
        flowItem.setText(text);
        flowItem.setTextColor(getContext().getResources().getColor(R.color.text_color_333333));
        // setTextSize with a plain float uses sp, so this is 14 sp.
        flowItem.setTextSize(14);
        flowItem.setBackgroundResource(R.drawable.search_flow_text_view_bg);
        flowItem.setPadding(padding_horizontal, padding_vertical, padding_horizontal, padding_vertical);
        return flowItem;
    }

}
