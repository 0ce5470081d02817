/*
 * Carries one socket report, a ConnectAndBindStep and its text, as an immutable value that
 * EventBus subscribers read through the two getters.
 */
package com.almenex.buick_tv.fragrant.bean;

import com.almenex.buick_tv.fragrant.util.ConnectAndBindStep;

/**
 * A socket report posted on the EventBus.
 */
public class MessageEvent {
    private final ConnectAndBindStep status;
    private final String message;

    public MessageEvent(ConnectAndBindStep status, String message) {
        this.status = status;
        this.message = message;
    }

    public ConnectAndBindStep getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }
}
