/*
 * Shows leaderboards as tabs over a view pager, with the data loaded and bound by a view model.
 * bindContentView inflates the binding that initView then wires up: the back button, tab tracking,
 * the pager link and the retry handlers. initData creates the view model, binds it and requests
 * the board list. Retry from the state switcher's load-error and no-network states requests the
 * same list again.
 */
package com.galtavia.reader.ui.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.databinding.DataBindingUtil;
import android.view.View;

import com.galtavia.reader.R;
import com.galtavia.reader.databinding.ActivityLeaderBoardBinding;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.ui.viewmodel.LeaderBoardViewModule;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.category.CategoryLayout;

public class LeaderBoardActivity extends BaseSimpleActivity {

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK when started from a non-activity context such as a service,
     * which Android requires for startActivity outside an activity.
     */
    public static void startLeaderBoardActivity(Context context) {
        Intent intent = new Intent(context, LeaderBoardActivity.class);

        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }

        context.startActivity(intent);
    }


    private ActivityLeaderBoardBinding mBinding;
    private LeaderBoardViewModule mViewModule;


    @Override
    protected void bindContentView() {
        mBinding = DataBindingUtil.setContentView(this, R.layout.activity_leader_board);
    }

    @Override
    protected void initView() {

        findViewById(R.id.back_imageview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mBinding.categoryLayout.setOnTabSelectListener(new CategoryLayout.OnTabSelectListener() {
            @Override
            public void onTabSelect(int pos) {

                // The listener can fire before initData creates the view model or before the list
                // arrives, and pos must index an existing board; for example, pos 3 with three
                // boards returns without tracking.
                if (mViewModule == null || mViewModule.getBoardList() == null || mViewModule.getBoardList().size() <= pos)
                    return;

                StatisUtil.trackEvent("a5-2",
                        mViewModule.getBoardList().get(pos).getTitle());
            }
        });

        mBinding.categoryLayout.setViewPager(mBinding.bookListVp);

        initCommonStateSwitcher();
    }

    @Override
    protected void initData() {
        mViewModule = new LeaderBoardViewModule(this).setFragmentManager(getSupportFragmentManager());
        mBinding.setViewModule(mViewModule);
        addViewModule(mViewModule);

        // Starts the list request; its results reach the layout through the binding set just
        // above.
        mViewModule.getLeaderBoardList();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    private void initCommonStateSwitcher() {
        mBinding.stateSwitcher.setDefaultListener(new CommonStateSwitcher.StateListenerAdapter() {
            @Override
            public void handleDefaultLoadError() {
                if (mViewModule != null) {
                    mViewModule.getLeaderBoardList();
                }
            }
            @Override
            public void handleDefaultNoNetwork() {
                if (mViewModule != null) {
                    mViewModule.getLeaderBoardList();
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Tracked after the activity has handled back, for both the hardware key and the top-bar
        // back button, which calls this method.
        StatisUtil.trackEvent("a5-1");
    }
}
