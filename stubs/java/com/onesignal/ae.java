// Stand-in for the push SDK's entry point: keeps the open handler; open(x) delivers a tapped notification.
package com.onesignal;

import android.content.Context;

public class ae {
    static f handler;

    public interface f {
        void a(x result);
    }

    public static e a(Context context) {
        return new e();
    }

    public static void open(x result) {
        if (handler != null) {
            handler.a(result);
        }
    }

    public static class e {
        private f openHandler;

        public e a(f openHandler) {
            this.openHandler = openHandler;
            return this;
        }

        public e a(boolean autoPromptLocation) {
            return this;
        }

        public void a() {
            handler = openHandler;
        }
    }
}
