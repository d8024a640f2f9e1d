/*
 * Marker interface that gives the category screen its own presenter type.
 */
package com.galtavia.reader.ui.presenter;

public interface CategoryPresenter extends BasePresenter {

}
