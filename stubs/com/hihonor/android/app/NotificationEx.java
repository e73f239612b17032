// Stand-in for the maker's platform class com.hihonor.android.app.NotificationEx: notification
// extensions (app name shown in the header, features such as the SystemUI capsule data). Here the
// values go into the notification's extras, where the host can read them.
package com.hihonor.android.app;

import android.app.Notification;
import android.os.Bundle;
import android.os.Parcelable;

public final class NotificationEx {
    /** Extras key under which setHnFeature keeps its features. */
    public static final String EXTRA_HN_FEATURES = "hn.notification.features";
    /** Extras key of the app name that Builder.setAppName sets. */
    public static final String EXTRA_APP_NAME = "hn.notification.appName";

    private NotificationEx() {
    }

    public static void setHnFeature(Notification notification, String key, Parcelable value) {
        if (notification == null) {
            return;
        }
        Bundle features = notification.extras.getBundle(EXTRA_HN_FEATURES);
        if (features == null) {
            features = new Bundle();
        }
        features.putParcelable(key, value);
        notification.extras.putBundle(EXTRA_HN_FEATURES, features);
    }

    public static final class Builder {
        private Builder() {
        }

        public static void setAppName(Notification.Builder builder, String appName) {
            Bundle extras = new Bundle();
            extras.putString(EXTRA_APP_NAME, appName);
            builder.addExtras(extras);
        }
    }
}
