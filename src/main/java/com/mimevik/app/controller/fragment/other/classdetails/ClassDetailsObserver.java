package com.mimevik.app.controller.fragment.other.classdetails;

import androidx.lifecycle.Observer;


/**
 * switching_field is set once in the constructor and picks what happens to each update. Only 1
 * forwards the value; 0 and every other value drop it.
 */
public final class ClassDetailsObserver implements Observer {
    public final int switching_field;

    public ClassDetailsObserver(int i) {
        this.switching_field = i;
    }

    @Override
    public final void onChanged(Object obj) {
        switch (this.switching_field) {
            case 0:
                // The observed value needs no handling here.
                return;
            // Kind 1 (the search results' time zone keep-alive) is not reached: that view model
            // keeps its own observer.
            default:
                // The observed value needs no handling here.
                return;
        }
    }
}
