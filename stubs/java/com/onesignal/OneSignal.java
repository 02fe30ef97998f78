// Stand-in for the push SDK's entry point: keeps the open handler; open(result) delivers a tapped notification.
package com.onesignal;

import android.content.Context;

public class OneSignal {
    static NotificationOpenedHandler handler;

    public interface NotificationOpenedHandler {
        void notificationOpened(OSNotificationOpenResult result);
    }

    public static Builder startInit(Context context) {
        return new Builder();
    }

    public static void open(OSNotificationOpenResult result) {
        if (handler != null) {
            handler.notificationOpened(result);
        }
    }

    public static class Builder {
        private NotificationOpenedHandler openHandler;

        public Builder setNotificationOpenedHandler(NotificationOpenedHandler openHandler) {
            this.openHandler = openHandler;
            return this;
        }

        public Builder autoPromptLocation(boolean autoPromptLocation) {
            return this;
        }

        /**
         * Only keeps the handler, whereas the real SDK's init starts the SDK and registers the
         * device for push.
         */
        public void init() {
            handler = openHandler;
        }
    }
}
