// Stand-in for the push SDK's notification payload.
package com.onesignal;

public class v {
    public String e;
    public String i;
}
