package com.galvivo.user.event;

/**
 * Posted on the EventBus when the user's state changes. type: 1 logged in, 2 registered, 4 user
 * data changed, 5 logged out, 6 watch records changed.
 */
public class UserEvent {

    /**
     * Compared as a bare int, so subscribers match on the numbers listed above.
     */
    public final int type;

    public UserEvent(int type) {
        this.type = type;
    }
}
