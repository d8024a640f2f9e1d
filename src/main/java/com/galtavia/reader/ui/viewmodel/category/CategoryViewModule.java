/*
 * Backs the category screen. It keeps the category list, exposes up to ten of them as tabs through
 * LiveData, and holds the filter groups the user edits in a popup. The groups in filterList are
 * the same objects received from the server, so onFilterChanged edits their default index in
 * place. mTagSelectInfoList keeps separate copies of the committed selections. When the popup
 * closes, getFragmentBookData with pop set to true compares the two and only commits and reloads
 * on a difference. A committed selection also rebuilds filterText. The tags are handed to a
 * CategoryContentFragment together with the current category's id.
 */
package com.galtavia.reader.ui.viewmodel.category;

import android.app.Application;
import android.arch.lifecycle.AndroidViewModel;
import android.arch.lifecycle.MutableLiveData;
import android.databinding.BindingAdapter;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.support.annotation.NonNull;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.model.transformation.category.CategoryListInfo;
import com.galtavia.reader.model.transformation.category.CategorySelectInfo;
import com.galtavia.reader.model.transformation.category.TagSelectInfo;
import com.galtavia.reader.ui.fragment.CategoryContentFragment;
import com.galtavia.reader.ui.widget.category.CategoryLayout;
import com.galtavia.reader.ui.widget.category.TabEntity;

import java.util.ArrayList;
import java.util.List;

public class CategoryViewModule extends AndroidViewModel {
    private MutableLiveData<List<TabEntity>> tabList;
    private MutableLiveData<String> filterText;
    private List<CategoryListInfo.Category> mCategoryList;
    private List<TagSelectInfo> mTagSelectInfoList;

    /**
     * loadStatus and resultStatus start at -1; init sets loadStatus to 0, and onGetCategoryList
     * sets resultStatus to 0 for data or 1 for none.
     */
    public ViewStyle viewStyle;
    /**
     * The list inside is mutated in place, so changing it alone does not notify bindings;
     * onPopClick calls notifyChange before showing the popup.
     */
    public final ObservableField<List<CategorySelectInfo>> filterList;
    public final ObservableBoolean isFilterShow;


    public CategoryViewModule(@NonNull Application application) {
        super(application);

        tabList = new MutableLiveData<>();
        filterText = new MutableLiveData<>();
        mCategoryList = new ArrayList<>();
        mTagSelectInfoList = new ArrayList<>();
        viewStyle = new ViewStyle();
        filterList = new ObservableField<>(new ArrayList<CategorySelectInfo>());
        isFilterShow = new ObservableBoolean(false);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
    }

    public MutableLiveData<List<TabEntity>> getTabList() {
        return tabList;
    }

    public MutableLiveData<String> getFilterText() {
        return filterText;
    }

    public void init() {
        viewStyle.loadStatus.set(0);
        viewStyle.resultStatus.set(-1);
    }

    static class CategoryTab implements TabEntity {
        private String name;

        public CategoryTab(String name) {
            this.name = name;
        }

        @Override
        public String getTitle() {
            return name;
        }
    }

    /**
     * Skips entries whose text equals the category_condition_select_all string and joins the rest
     * with a trailing space each. For texts A, B where A equals that string, the result is "B ".
     */
    private void updateSelectFilterText() {
        StringBuilder builder = new StringBuilder();

        for (TagSelectInfo info : mTagSelectInfoList) {
            String text = info.getText();
            if (text.equals(getApplication().getResources().getString(R.string.category_condition_select_all))) {
                continue;
            }

            builder.append(text).append(" ");
        }
        filterText.setValue(builder.toString());
    }

    /**
     * Changes only the pending choice on the shared group object, which is also what the popup
     * shows. Nothing is committed or reloaded until getFragmentBookData runs with pop set to true.
     */
    public void onFilterChanged(int parentPositon, int childPostion) {
        CategorySelectInfo info = filterList.get().get(parentPositon);
        info.setDefaultIndex(childPostion);

        String index = String.valueOf(info.getConditions().get(childPostion).getValue());
        StatisUtil.trackEvent("b-5", index);
    }

    /**
     * Null or empty data marks the result empty and leaves the previous categories, tabs and
     * filters untouched.
     */
    public void onGetCategoryList(CategoryListInfo data) {
        if (data == null || data.getCategories().isEmpty()) {
            viewStyle.resultStatus.set(1);
            return;
        }

        viewStyle.resultStatus.set(0);

        if (!mCategoryList.isEmpty()) {
            mCategoryList.clear();
        }

        mCategoryList.addAll(data.getCategories());

        // Commits each group's server default as the initial selection and refreshes the filter
        // text.
        setSelectFilterInfo(data.getGroups());

        // at most 10 tabs are shown
        List<TabEntity> tabList = new ArrayList<>();
        int max = Math.min(data.getCategories().size(), 10);
        for (int i = 0; i < max; i++) {
            tabList.add(new CategoryTab(data.getCategories().get(i).getName()));
        }
        this.tabList.setValue(tabList);


        // Refills the existing list instead of replacing it, so the ObservableField holds the same
        // list object throughout.
        List<CategorySelectInfo> selectInfos = this.filterList.get();
        selectInfos.clear();
        selectInfos.addAll(data.getGroups());
    }

    public void onPopClick(View view) {
        StatisUtil.trackEvent("b-1");
        filterList.notifyChange();
        isFilterShow.set(!isFilterShow.get());
    }

    private void setSelectFilterInfo(List<CategorySelectInfo> selectList) {
        mTagSelectInfoList.clear();

        for (CategorySelectInfo selectInfo : selectList) {
            TagSelectInfo info = new TagSelectInfo();
            info.setName(selectInfo.getName());

            // Each group's default index must be valid for its conditions list.
            CategorySelectInfo.SelectCondition condition = selectInfo.getConditions().get(selectInfo.getDefaultIndex());
            info.setValue(condition.getValue());
            info.setText(condition.getText());
            mTagSelectInfoList.add(info);

        }
        updateSelectFilterText();
    }

    /**
     * Compares pending and committed values pairwise up to the shorter list. Example: with 3
     * groups and 2 committed tags, only the first two are compared, so a change in the third goes
     * unnoticed.
     */
    private boolean isSelectChanged() {
        List<CategorySelectInfo> currentList = filterList.get();

        int max = Math.min(currentList.size(), mTagSelectInfoList.size());
        int index;
        String currentValue;
        String addValue;
        for (index = 0; index < max; index++) {
            CategorySelectInfo currentInfo = currentList.get(index);
            currentValue = currentInfo.getConditions().get(currentInfo.getDefaultIndex()).getValue();
            addValue = mTagSelectInfoList.get(index).getValue();

            if (!currentValue.equals(addValue)) {
                return true;
            }
        }
        return false;
    }

    /**
     * A tab switch always tracks and reloads. A popup close reloads only when a selection differs,
     * and then commits it first so the request uses the new tags.
     */
    public void getFragmentBookData(int currentItem, CategoryContentFragment fragment, boolean pop) {
        if (!pop) {
            StatisUtil.trackEvent("b-3", String.valueOf(mCategoryList.get(currentItem).getId()));
            getFragmentBookData(currentItem, fragment);
        } else {
            if (!isSelectChanged()) return;
            setSelectFilterInfo(filterList.get());
            getFragmentBookData(currentItem, fragment);
        }
    }

    /**
     * Nothing is loaded for an empty list, an index past the end, or a category whose id is 0.
     */
    public void getFragmentBookData(int currrentItem, CategoryContentFragment fragmentContent) {
        if (mCategoryList == null || mCategoryList.isEmpty()
                || currrentItem > mCategoryList.size() - 1) return;

        if (mCategoryList.get(currrentItem).getId() == 0) return;
        fragmentContent.getBookData(mCategoryList.get(currrentItem).getId(), mTagSelectInfoList);
    }

    /**
     * A null or empty list keeps the existing tab views. Otherwise they are cleared and rebuilt
     * with the given line value.
     */
    @BindingAdapter(value = {"data", "line"}, requireAll = true)
    public static void setCategoryData(CategoryLayout layout, List<TabEntity> list, int line) {
        if (list == null || list.isEmpty()) return;
        layout.removeAllViews();
        layout.setTabViewEntitys(list, line);
    }

    public class ViewStyle {
        public final ObservableInt loadStatus = new ObservableInt(-1);
        public final ObservableInt resultStatus = new ObservableInt(-1);
    }

}
