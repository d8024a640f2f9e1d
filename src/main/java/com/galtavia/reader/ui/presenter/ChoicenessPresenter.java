/*
 * Marker interface that gives the choiceness screen its own presenter type.
 */
package com.galtavia.reader.ui.presenter;

public interface ChoicenessPresenter extends BasePresenter {

}
