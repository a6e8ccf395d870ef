/*
 * Stand-in for the renamed Android support library (androidbt.support) that FolderManager
 * imports. No registry serves it under this name; only the call the code uses is here, and it
 * does the real permission check.
 */
package androidbt.support.v4.app;

import android.content.Context;
import android.os.Process;

public class ActivityCompat {

    public static int checkSelfPermission(Context context, String permission) {
        return context.checkPermission(permission, Process.myPid(), Process.myUid());
    }
}
