/*
 * Goal requests from notification buttons; broadcasts carry them by ordinal.
 */
package com.valtadex.nexigoal.services.notifications;

public enum NotificationAction {
    PAUSE_ALL, REMOVE, PAUSE, PLAY, INFO, REMOVE_ALL
}
