/*
 * View contract that receives the list of LeaderBoardInfo board types to show.
 */
package com.galtavia.reader.ui.view;

import com.galtavia.reader.module.transformation.leaderboard.LeaderBoardInfo;

import java.util.List;

public interface LeaderBoardView extends BaseView {
    void showContentView(List<LeaderBoardInfo.BoardType> boards);
}
