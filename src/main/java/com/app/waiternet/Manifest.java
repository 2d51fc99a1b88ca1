/*
 * Holds the custom permission string used for JPush message delivery.
 */
package com.app.waiternet;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.app.waiternet.permission.JPUSH_MESSAGE";
    }
}
