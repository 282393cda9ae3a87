package com.mimevik.app.model.interfaces;

import android.content.Context;

import com.mimevik.app.controller.activity.ParentAppCompatActivity;

import java.util.Map;

/**
 * What a push notification or a deep link asks the app to do when it starts from it. The payload
 * is kept in {@link #getData()}; subclasses read their own keys from it.
 */
public abstract class OnStartActionHandler {

    private final Map<String, String> data;

    public OnStartActionHandler(Map<String, String> data) {
        this.data = data;
    }

    public Map<String, String> getData() {
        return data;
    }

    /**
     * Starts whatever the action opens. False means the action could not be carried out, and the
     * caller goes on with its usual start.
     */
    public abstract boolean handle(Context context);

    /**
     * What a running activity does when the notification arrives while the app is open; null
     * when the action has nothing to do then.
     */
    public ParentAppCompatActivity.LaunchAction getLiveAction() {
        return null;
    }
}
