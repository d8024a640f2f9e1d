/*
 * Marker interface that gives the category content screen its own presenter type.
 */
package com.galtavia.reader.ui.presenter;

public interface CategoryContentPresenter extends BasePresenter {

}
