/*
 * Holds the custom permission name string used for push messages.
 */
package com.wellano.chat.carfriend_bus;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.wellano.chat.carfriend_bus.permission.JPUSH_MESSAGE";
    }
}
