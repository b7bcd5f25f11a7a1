/*
 * Application class whose startup only calls the superclass.
 */
package com.veltevio.h5;

import com.veltevio.sdk.xiaomi.XiaoMiApplication;

public class MainApplication extends XiaoMiApplication {

    @Override
    public void onCreate() {
        super.onCreate();
    }
}
