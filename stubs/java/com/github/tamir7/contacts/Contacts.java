/* Replacement for the tamir7 contacts library (not served): reads the phone's contacts. */
package com.github.tamir7.contacts;

import android.content.Context;

public final class Contacts {

    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static Query getQuery() {
        if (context == null) {
            throw new IllegalStateException("Contacts.initialize() was not called");
        }
        return new Query(context);
    }
}
