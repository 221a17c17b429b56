/*
 * A single shared java.util.Observable for routine rollovers. RoutineReceiver calls updateValue
 * with null after each routine alarm, so observers get a signal to refresh but no payload.
 */
package com.valtadex.nexigoal.observables;

import java.util.Observable;

public class ObservableRoutine extends Observable {
    private static ObservableRoutine instance = new ObservableRoutine();

    public static ObservableRoutine getInstance() {
        return instance;
    }

    private ObservableRoutine() {

    }

    public void removeObservables() {
        synchronized (this) {
            // The count check only skips deleteObservers when no observers are registered.
            if (instance.countObservers() > 0) {
                instance.deleteObservers();
            }
        }
    }

    public void updateValue(Object data) {
        synchronized (this) {
            setChanged();
            notifyObservers(data);
        }
    }
}
