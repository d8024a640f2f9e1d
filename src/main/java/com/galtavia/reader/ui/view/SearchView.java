/*
 * Screen contract for search that shows hot words, stored search history entries and matching
 * words.
 */
package com.galtavia.reader.ui.view;

import com.galtavia.reader.framework.database.table.SearchHistory;
import com.galtavia.reader.model.transformation.search.SearchWord;

import java.util.List;

public interface SearchView extends BaseView {

    void showSearchHotWord(List<SearchWord> list);

    void showSearchHistory(List<SearchHistory> list);

    void showSearchMatchWord(List<SearchWord> list);
}
