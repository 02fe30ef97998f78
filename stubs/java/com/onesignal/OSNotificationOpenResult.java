// Stand-in for the push SDK's opened-notification result.
package com.onesignal;

public class OSNotificationOpenResult {
    public OSNotification notification = new OSNotification();

    public OSNotificationOpenResult(String launchUrl, String smallIcon) {
        notification.payload.launchURL = launchUrl;
        notification.payload.smallIcon = smallIcon;
    }
}
