// Stand-in for the push SDK's opened-notification result.
package com.onesignal;

public class x {
    public w a = new w();

    public x(String launchUrl, String smallIcon) {
        a.d.i = launchUrl;
        a.d.e = smallIcon;
    }
}
