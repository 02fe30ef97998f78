// Stand-in for the push SDK's notification.
package com.onesignal;

public class w {
    public v d = new v();
}
