/*
 * Marker interface that gives the book list screen its own presenter type.
 */
package com.galtavia.reader.ui.presenter;

public interface BookListPresenter extends BasePresenter {

}
