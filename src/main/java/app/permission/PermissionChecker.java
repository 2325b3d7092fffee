/*
 * Checks one permission for a pid and uid in two stages: first the runtime grant, then, if the
 * permission has an app op, that op's mode, reporting 0, -1 or -2. checkAppPermission runs the
 * check for the current process and its own package.
 */
package app.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import androidx.core.app.AppOpsManagerCompat;
import androidx.core.util.ObjectsCompat;

public abstract class PermissionChecker
{

	// Returns 0 when granted, -1 when the permission is denied and -2 when the app op is denied.
	public static int checkPermissionWithOp(Context context, String permission, int pid,
			int uid, String packageName)
	{
		if (context.checkPermission(permission, pid, uid) == PackageManager.PERMISSION_DENIED)
		{
			return -1;
		}
		// A null op means the runtime grant alone decides, giving 0.
		String op = AppOpsManagerCompat.permissionToOp(permission);
		if (op == null)
		{
			return 0;
		}
		if (packageName == null)
		{
			// With no package given, the uid's first package is used, and a uid with no packages
			// counts as denied.
			String[] packages = context.getPackageManager().getPackagesForUid(uid);
			if ((packages == null) || (packages.length <= 0))
			{
				return -1;
			}
			packageName = packages[0];
		}
		// Notes the op directly when the uid and package are this app's own, and as a proxy
		// otherwise.
		if ((Process.myUid() == uid) && (ObjectsCompat.equals(context.getPackageName(), packageName)))
		{
			int mode = AppOpsManagerCompat.noteOp(context, op, uid, packageName);
			if (mode != AppOpsManagerCompat.MODE_ALLOWED)
				return -2;
			return 0;
		}
		else
		{
			int mode = AppOpsManagerCompat.noteProxyOp(context, op, packageName);
			if (mode != AppOpsManagerCompat.MODE_ALLOWED)
				return -2;
			return 0;
		}
	}

	public  static  int checkAppPermission(Context context, String permission)
	{
		return checkPermissionWithOp(context, permission, Process.myPid(), Process.myUid(),
				context.getPackageName());
	}

}
