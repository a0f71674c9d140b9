/*
 * Reports whether the app may draw overlay windows, picking the check by API level. From O it asks
 * AppOpsManager directly, on M to N it uses Settings.canDrawOverlays, and below M it calls the
 * hidden checkOp by reflection. Every exception or missing service yields false.
 */
package ui.lockscreen.listener

import android.app.AppOpsManager
import android.content.Context
import android.os.Binder
import android.os.Build
import android.os.Process
import android.provider.Settings
import java.lang.reflect.Method

object OverlayPermission {

    /**
     * 是否允许在顶层显示悬浮窗
     */
    fun canDrawOverlays(context: Context): Boolean {
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> canDrawOverlaysAppOps(context)
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.M -> Settings.canDrawOverlays(context)
            else -> canDrawOverlaysReflect(context)
        }
    }

    private fun canDrawOverlaysAppOps(context: Context): Boolean {
        return try {
            val appOpsService = context.getSystemService(Context.APP_OPS_SERVICE) ?: return false
            val result = (appOpsService as AppOpsManager).checkOpNoThrow(
                AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW,
                Process.myUid(), context.packageName
            )
            // Only MODE_ALLOWED counts; MODE_DEFAULT or MODE_ERRORED give false.
            result == AppOpsManager.MODE_ALLOWED
        } catch (e: java.lang.Exception) {
            false
        }
    }

    // 通过反射调用隐藏的 checkOp，24 为悬浮窗权限的操作码
    private fun canDrawOverlaysReflect(context: Context): Boolean {
        return try {
            val appOpsRef = context.getSystemService(Context.APP_OPS_SERVICE) ?: return false
            val checkOpMethod: Method = AppOpsManager::class.java.getDeclaredMethod(
                "checkOp",
                Integer.TYPE, Integer.TYPE, String::class.java
            )
            // Outside a binder call, Binder.getCallingUid returns this process's own uid.
            val result = checkOpMethod.invoke(appOpsRef, 24, Binder.getCallingUid(), context.packageName)
            // invoke returns an Object, so a result that is not an Int also gives false.
            result is Int && result == AppOpsManager.MODE_ALLOWED
        } catch (ignored: Exception) {
            false
        }
    }
}
