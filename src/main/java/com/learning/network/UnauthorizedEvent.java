/*
 * Holds one shared event object, which instance() returns to every caller.
 */
package com.learning.network;

public class UnauthorizedEvent {

    private static final UnauthorizedEvent INSTANCE = new UnauthorizedEvent();

    public static UnauthorizedEvent instance() {
        return INSTANCE;
    }

}
