/*
 * Marker interface that gives the leaderboard screen its own presenter type.
 */
package com.galtavia.reader.ui.presenter;

public interface LeaderBoardPresenter extends BasePresenter {

}
