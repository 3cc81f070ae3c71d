/*
 * Stand-in for the support library's NotificationCompat: the registry's support-v4 r7 lacks
 * setPriority and build(), so the Builder hands on to the framework's Notification.Builder.
 */
package android.support.v4.app;

import android.app.Notification;
import android.content.Context;

public class NotificationCompat {

    /**
     * Setters return the framework builder.
     */
    public static class Builder extends Notification.Builder {

        public Builder(Context context) {
            super(context);
        }
    }
}
