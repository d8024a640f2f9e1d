/*
 * Marker interface that gives the my-info screen its own presenter type.
 */
package com.galtavia.reader.ui.presenter;

public interface MyInfoPresenter extends BasePresenter {

}
