/*
 * Lists the leaderboard's boards; each BoardType pairs a long id with a title.
 */
package com.galtavia.reader.model.transformation.leaderboard;

import java.util.List;

/**
 * 排行榜的各个榜单
 */
public class LeaderBoardInfo {

    private List<BoardType> boardTypeList;

    public List<BoardType> getBoardTypeList() {
        return boardTypeList;
    }

    public static class BoardType {

        private long id;
        private String title;

        public long getId() {
            return id;
        }

        public String getTitle() {
            return title;
        }
    }
}
