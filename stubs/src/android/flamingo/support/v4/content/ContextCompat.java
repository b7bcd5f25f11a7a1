/*
 * Replacement for the repackaged support library's ContextCompat: hands each call to the
 * platform.
 */
package android.flamingo.support.v4.content;

import android.content.Context;
import android.os.Process;

public class ContextCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
