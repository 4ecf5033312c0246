/*
 * A store built from a context whose constructor keeps nothing.
 */
package com.dorrotra.tvbgiptvbox.model.database;

import android.content.Context;

public class SessionStore {

    public SessionStore(Context context) {
    }
}
