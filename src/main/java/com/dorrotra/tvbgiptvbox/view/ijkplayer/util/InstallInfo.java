package com.dorrotra.tvbgiptvbox.view.ijkplayer.util;

import android.content.Context;
import android.content.pm.PackageManager;

public class InstallInfo {
    /**
     * A count of days; this class does no date arithmetic with it.
     */
    private static final int TRIAL_DAYS = 7;

    /**
     * When the app was first installed, as the package manager reports it, or 0 when it can't say.
     */
    public static long getInstallTime(Context context) {
        try {
            // firstInstallTime is in milliseconds since the epoch and does not change when the app
            // is updated.
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
        } catch (PackageManager.NameNotFoundException e) {
            // The app's own package was not found: 0, the start of the epoch.
            return 0L;
        }
    }

    public static int getTrialDays() {
        return TRIAL_DAYS;
    }
}
