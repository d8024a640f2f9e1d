/*
 * Loads the leaderboard list from the server and turns each board type into a tab title and a
 * ranked BookListFragment, which the layout reads through bindable getters. getLeaderBoardList
 * starts the request. On success, initData builds both lists in the same order and wraps the
 * fragments in a pager adapter that uses the FragmentManager given to setFragmentManager, so that
 * manager must be set before the response arrives. viewStyle.resultStatus reports the outcome: 1
 * on error, on an empty list or with no fragment manager, and 0 once the adapter is set.
 */
package com.galtavia.reader.ui.viewmodel;

import android.content.Context;
import android.databinding.Bindable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.SimpleConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.model.transformation.leaderboard.LeaderBoardInfo;
import com.galtavia.reader.ui.adapter.LeaderBoardPagerAdapter;
import com.galtavia.reader.ui.fragment.BookListFragment;
import com.galtavia.reader.ui.widget.category.TabEntity;

import java.util.ArrayList;
import java.util.List;

public class LeaderBoardViewModule extends BaseViewModule {
    private final int line = 1;
    private final int loadCount = 3;
    private FragmentManager fragmentManager;
    private LeaderBoardPagerAdapter adapter;
    private List<LeaderBoardInfo.BoardType> mBoardList = new ArrayList<>();
    private List<TabEntity> tabEntities = new ArrayList<>();

    public final ViewStyle viewStyle = new ViewStyle();

    public LeaderBoardViewModule(Context context) {
        super(context);
    }

    public void getLeaderBoardList() {

        // Both statuses are reset before each request, so a retry starts from the same state as
        // the first load.
        viewStyle.loadStatus.set(0);
        viewStyle.resultStatus.set(-1);

        GaltaviaGetRequest request = new GaltaviaGetRequest<>();
        request.getLeaderBoardList()
                .converter(new SimpleConverter<>(LeaderBoardInfo.class))
                .callBack(new BaseCallBack<LeaderBoardInfo>() {

                    @Override
                    public void onSucceed(LeaderBoardInfo leaderBoardInfo) {

                        // Each callback detaches the request it was attached with before doing
                        // anything else.
                        detachRequest(request);
                        // A null board list and an empty one are both treated as an empty result.
                        if (leaderBoardInfo.getBoardTypeList() == null
                                || leaderBoardInfo.getBoardTypeList().isEmpty()) {
                            viewStyle.resultStatus.set(1);
                            return;
                        }
                        initData(leaderBoardInfo.getBoardTypeList());
                    }

                    @Override
                    public void onError(ResponseError error) {

                        detachRequest(request);
                        viewStyle.resultStatus.set(1);
                    }
                });
        // Attached only after the callback is registered; both callbacks refer to this same
        // request object.
        attachRequest(request);
    }

    private void initData(final List<LeaderBoardInfo.BoardType> boardTypes) {

        if (getFragmentManager() == null) {
            viewStyle.resultStatus.set(1);
            return;
        }

        setBoardList(boardTypes);

        List<TabEntity> tabEntityList = new ArrayList<>();
        List<Fragment> fragments = new ArrayList<>();

        // Tab i and fragment i come from the same board type, so three board types give three
        // titles and three fragments in matching order; each title is read from its board type
        // whenever the tab asks for it.
        for (final LeaderBoardInfo.BoardType boardType : boardTypes) {

            tabEntityList.add(new TabEntity() {
                @Override
                public String getTitle() {
                    return boardType.getTitle();
                }
            });
            fragments.add(BookListFragment.newRankInstance(boardType.getId()));
        }

        setTabEntities(tabEntityList);
        setAdapter(new LeaderBoardPagerAdapter(getFragmentManager(), fragments));

        viewStyle.resultStatus.set(0);
    }

    public FragmentManager getFragmentManager() {
        return fragmentManager;
    }

    public LeaderBoardViewModule setFragmentManager(FragmentManager fragmentManager) {
        this.fragmentManager = fragmentManager;
        return this;
    }

    @Bindable
    public int getLine() {
        return line;
    }

    @Bindable
    public LeaderBoardPagerAdapter getAdapter() {
        return adapter;
    }

    public void setAdapter(LeaderBoardPagerAdapter adapter) {
        this.adapter = adapter;
        // Notifies observers so the bound pager picks up the new adapter; setTabEntities does the
        // same for the titles.
        notifyPropertyChanged(6);
    }

    public List<LeaderBoardInfo.BoardType> getBoardList() {
        return mBoardList;
    }

    public void setBoardList(List<LeaderBoardInfo.BoardType> boardList) {
        // Keeps the caller's own list rather than a copy, so later changes to it show through
        // getBoardList.
        this.mBoardList = boardList;
    }

    @Bindable
    public int getLoadCount() {
        return loadCount;
    }

    @Bindable
    public List<TabEntity> getTabEntities() {
        return tabEntities;
    }

    public void setTabEntities(List<TabEntity> tabEntities) {
        this.tabEntities = tabEntities;
        notifyPropertyChanged(209);
    }
}
