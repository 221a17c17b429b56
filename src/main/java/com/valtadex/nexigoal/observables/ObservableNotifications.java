/*
 * A single shared java.util.Observable that passes notification-action results to its observers.
 * NotificationsServiceReceiver posts goal-and-action pairs here from the main thread, and
 * observers run on that calling thread.
 */
package com.valtadex.nexigoal.observables;

import java.util.Observable;

public class ObservableNotifications extends Observable {
    private static ObservableNotifications instance = new ObservableNotifications();

    public static ObservableNotifications getInstance() {
        return instance;
    }

    private ObservableNotifications() {

    }

    public void removeObservables() {
        synchronized (this) {
            if (instance.countObservers() > 0) {
                instance.deleteObservers();
            }
        }
    }

    public void updateValue(Object data) {
        synchronized (this) {
            // notifyObservers does nothing unless the Observable is marked changed, so setChanged
            // must come first; the flag is cleared again after notifying.
            setChanged();
            notifyObservers(data);
        }
    }
}
