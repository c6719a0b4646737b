/*
 * Application subclass that hands itself to Util.init whenever the process starts.
 */
package com.FenriTo.watchearn;

import android.app.Application;

public class App extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Util.init(this);
    }
}
