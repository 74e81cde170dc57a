/*
 * Holds the app's custom push-message permission name as a nested string constant.
 */
package com.tellevan.cook.app;

public final class Manifest {
    public static final class permission {

        public static final String JPUSH_MESSAGE = "com.tellevan.cook.app.permission.JPUSH_MESSAGE";
    }
}
