/*
 * Marker interface that gives the favorites screen its own presenter type.
 */
package com.galtavia.reader.ui.presenter;

public interface BookFavPresenter extends BasePresenter {

}
