/*
 * Records one screen navigation event as a method name and a view controller name, and tags itself
 * with the VIEW_CONTROLLER_HISTORY type through the eventType field it inherits.
 */
package com.syvinor.shake.internal.data;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ViewControllerHistoryEvent extends ActivityHistoryEvent implements Serializable {

    @Expose
    @SerializedName("method")
    private String method;

    @Expose
    @SerializedName("view_controller")
    private String viewController;

    /**
     * Sets the inherited eventType, so each instance made through this constructor is already
     * labelled; callers fill in only the method, view controller and timestamp.
     */
    public ViewControllerHistoryEvent() {
        super();
        this.eventType = EventType.VIEW_CONTROLLER_HISTORY;
    }

    public String getMethod() {
        return method;
    }

    @Override
    public String getTimestamp() {
        return timestamp;
    }

    public String getViewController() {
        return viewController;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    public void setViewController(String viewController) {
        this.viewController = viewController;
    }
}
