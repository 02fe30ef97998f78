// Stand-in for the push SDK's notification payload.
package com.onesignal;

public class OSNotificationPayload {
    public String smallIcon;
    public String launchURL;
}
