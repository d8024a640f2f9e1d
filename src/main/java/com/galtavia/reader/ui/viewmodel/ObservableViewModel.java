/*
 * Same Observable support as the application-aware variant, for view models without an
 * Application: a per-instance PropertyChangeRegistry stores callbacks, notifyPropertyChanged
 * forwards a field id to them, and onCleared empties it.
 */
package com.galtavia.reader.ui.viewmodel;

import android.arch.lifecycle.ViewModel;
import android.databinding.Observable;
import android.databinding.PropertyChangeRegistry;
import android.support.annotation.NonNull;

public abstract class ObservableViewModel extends ViewModel implements Observable {
    private transient PropertyChangeRegistry mCallbacks = new PropertyChangeRegistry();

    @Override
    public void addOnPropertyChangedCallback(@NonNull OnPropertyChangedCallback callback) {
        mCallbacks.add(callback);
    }

    @Override
    public void removeOnPropertyChangedCallback(@NonNull OnPropertyChangedCallback callback) {
        mCallbacks.remove(callback);
    }

    @Override
    protected void onCleared() {
        mCallbacks.clear();
    }

    /**
     * Notifies listeners that the given property of this instance has changed.
     */
    public void notifyPropertyChanged(int fieldId) {
        // Passes null as the extra argument, so callbacks receive only this sender and the field
        // id.
        mCallbacks.notifyCallbacks(this, fieldId, null);
    }
}
