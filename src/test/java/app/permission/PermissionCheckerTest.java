/*
 * Robolectric tests of PermissionChecker's results, where -1 means denied and 0 granted, with
 * permissions granted on the application's shadow.
 */
package app.permission;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The app-op result itself (-2) is not settable under Robolectric: its noteOp always allows. */
@RunWith(RobolectricTestRunner.class)
public class PermissionCheckerTest {
    private final Application context = RuntimeEnvironment.getApplication();

    @Test
    public void deniedThenGrantedWithAndWithoutAnOp() {
        // Nothing is granted yet, so CAMERA is denied.
        assertEquals(-1, PermissionChecker.checkAppPermission(context, Manifest.permission.CAMERA));
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.VIBRATE);
        assertEquals(0, PermissionChecker.checkAppPermission(context, Manifest.permission.CAMERA));
        assertEquals(0, PermissionChecker.checkAppPermission(context, Manifest.permission.VIBRATE));
    }

    @Test
    public void uidWithoutPackagesIsDenied() {
        shadowOf(context).grantPermissions(Manifest.permission.CAMERA);
        // CAMERA is granted, yet a null package name with a uid that the test environment has no
        // packages for still gives -1; the pid is this process's own.
        assertEquals(-1, PermissionChecker.checkPermissionWithOp(context, Manifest.permission.CAMERA,
                Process.myPid(), 54321, null));
    }
}
