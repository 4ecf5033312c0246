package com.dorrotra.tvbgiptvbox.model.database;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the signed-in account from the login preferences that the login screen writes.
 */
public class AccountHelper {

    /**
     * Both readers use this one file name, so they see what the login screen wrote.
     */
    private static SharedPreferences loginPrefs(Context context) {
        return context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE);
    }

    public static int getUserId(Context context) {
        // 0 before any sign-in; positions saved then are stored under user 0.
        return loginPrefs(context).getInt("userId", 0);
    }

    /**
     * "m3u" for a playlist login; anything else is an API account.
     */
    public static String getLoginType(Context context) {
        // Empty before any login, and so read as an API account.
        return loginPrefs(context).getString("loginType", "");
    }
}
