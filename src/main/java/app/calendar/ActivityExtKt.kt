/*
 * Provides Activity, Fragment and Context extensions that launch activities by type, read charging
 * state and request permissions. The permission helpers wrap the activity-result contracts so each
 * answer reaches exactly one of the granted, rationale or denied callbacks. The dialog helpers
 * build BaseDialog prompts. Each one returns null while the activity is finishing; otherwise it
 * shows the dialog and returns it so the caller can dismiss it. The privacy dialog takes its
 * message from buildPrivacyText, which turns two phrases into link spans.
 */
package app.calendar

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.BatteryManager
import android.os.Build
import android.text.SpannableString
import android.text.Spanned
import androidx.activity.result.contract.ActivityResultContracts
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import app.span.LinkSpan
import com.lanlenix.jubao.R
import team.opay.benefit.widget.BaseDialog

/**
 * An extension to start activity T from Fragment
 */
inline fun <reified T : Activity> Fragment.startActivity() {
    // When the fragment is not attached, context is null and nothing is launched.
    context?.apply {
        // Because the function is inline and T is reified, the class literal is resolved at each
        // call site.
        val intent = Intent(this, T::class.java)
        startActivity(intent)
    }
}

/**
 * An extension to start activity T from Activity
 */
inline fun <reified T : Activity> Activity.startActivity() {
    val intent = Intent(this, T::class.java)
    startActivity(intent)
}

/**
 * 获取设备是否正在充电的拓展方法
 */
fun Context.isCharging(): Boolean {
    // Passing a null receiver registers nothing and just returns the last sticky battery
    // broadcast, or null.
    val batteryStatus = this.registerReceiver(null, IntentFilter(Intent.ACTION_BATTERY_CHANGED))
    //这里我们判断非拔出状态
    val plugged = batteryStatus?.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1) != 0
    // EXTRA_PLUGGED is 0 when the device runs on battery, and any power source gives a nonzero
    // value, so a value of 2 returns true.
    return plugged
}

/**
 * AppCompatActivity扩展函数
 * 针对单个权限请求
 *
 * @param permission 单个权限
 * @param granted 权限允许后回调
 * @param denied 权限拒绝后回调
 * @param explained 权限解释回调
 * */
@RequiresApi(Build.VERSION_CODES.M)
fun AppCompatActivity.requestPermission(
    permission: String,
    granted: (String) -> Unit = {},
    denied: (String) -> Unit = {},
    explained: (String) -> Unit = {}
) {
    // The callback runs once with the user's answer for this one permission.
    val launcher = registerForActivityResult(
        ActivityResultContracts.RequestPermission()
    ) { isGranted ->
        when {
            isGranted -> granted(permission)
            // A refusal goes to explained only when the system says a rationale should be shown;
            // any other refusal goes to denied.
            shouldShowRequestPermissionRationale(permission) -> explained(permission)
            else -> denied(permission)
        }
    }
    launcher.launch(permission)
}

/**
 * AppCompatActivity扩展函数
 * 针对同一组权限请求
 *
 * @param permissions 权限数组
 * @param allGranted 所有权限允许后回调
 * @param denied 权限拒绝后回调
 * @param explained 权限解释回调
 * */
@RequiresApi(Build.VERSION_CODES.M)
fun AppCompatActivity.requestMultiplePermissions(
    permissions: Array<String>,
    allGranted: () -> Unit = {},
    denied: (List<String>) -> Unit = {},
    explained: (List<String>) -> Unit = {},
) {
    // The result maps each requested permission to whether it was granted.
    val launcher = registerForActivityResult(
        ActivityResultContracts.RequestMultiplePermissions()
    ) { result ->
        val deniedList = result.filterValues { !it }.keys.toList()
        // allGranted runs only when no entry is false.
        if (deniedList.isEmpty()) {
            allGranted()
        } else {
            // If, say, two permissions are refused and one of them needs a rationale, explained
            // gets a one-element list and denied is not called.
            val explainedList = deniedList.filter { shouldShowRequestPermissionRationale(it) }
            if (explainedList.isNotEmpty()) {
                explained(explainedList)
            } else {
                // This branch is reached only when no refused permission needs a rationale, and it
                // gets the full refused list.
                denied(deniedList)
            }
        }
    }
    launcher.launch(permissions)
}

/**
 * 显示打开通知对话框
 */
fun Activity.showNotificationOpenDialog(): BaseDialog? {
    // A finishing activity gets no dialog, so callers must handle the null result.
    if (this.isFinishing) {
        return null
    }

    // The dialog is cancelable, so back or an outside touch can close it without either button
    // running.
    val dialog = BaseDialog.Builder(this).setCancelable(true)
        .setMessage(R.string.open_notification_setting_message)
        .setNegativeButton(R.string.disagree, openNotificationDisagreeListener)
        .separateButtons()
        .setPositiveButton(R.string.agree, AgreeClickListener(this)).build()
    dialog.show()
    return dialog
}

/**
 * 显示隐私政策对话框
 * @param negativeClick 拒绝点击回调
 * @param positiveClick 同意点击回调
 */
fun Activity.showPrivacyPolicyDialog(negativeClick: () -> Unit, positiveClick: () -> Unit): BaseDialog? {
    if (this.isFinishing) {
        return null
    }
    // The dialog is not cancelable, so the user must press one of the two buttons, and each button
    // runs its matching lambda.
    val dialog = BaseDialog.Builder(this)
        .setCancelable(false).setTitle(R.string.privacy_title)
        .setMessage(buildPrivacyText(this))
        .setNegativeButton(R.string.disagree, NegativeClickListener(negativeClick)).separateButtons()
        .setPositiveButton(R.string.agree, PositiveClickListener(positiveClick)).build()
    dialog.show()
    return dialog
}

/**
 * 构建隐私协议文本
 * @param context 上下文
 * @return 构建好的文本
 */
fun buildPrivacyText(context: Context): CharSequence {
    val text = SpannableString(context.getString(R.string.privacy_content))
    val userPolicy = context.getString(R.string.user_policy)
    val userPrivacy = context.getString(R.string.user_privacy)
    // Both phrases must occur in privacy_content, because a missing phrase gives -1 here and
    // setSpan rejects a negative start.
    val policyIndex = text.indexOf(userPolicy)
    val privacyIndex = text.indexOf(userPrivacy)
    // Both spans use the same color resource and differ only in their link target.
    val linkSpan1 = LinkSpan(
        context,
        "https://www.sample-host.example/protocol/terms-of-use",
        R.color.c_ffc34d
    )
    val linkSpan2 = LinkSpan(
        context,
        "https://www.sample-host.example/protocol/privacy-policy",
        R.color.c_ffc34d
    )
    // The span covers exactly the phrase, so a phrase at index 10 with length 6 spans 10 to 16;
    // INCLUSIVE_INCLUSIVE lets text inserted at either edge join the link.
    text.setSpan(
        linkSpan1,
        policyIndex,
        policyIndex + userPolicy.length,
        Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
    text.setSpan(
        linkSpan2,
        privacyIndex,
        privacyIndex + userPrivacy.length,
        Spanned.SPAN_INCLUSIVE_INCLUSIVE
    )
    return text
}

/**
 * 显示对话框提示
 * @param tip 提示文本
 */
fun Activity.showDialogTip(tip: String): BaseDialog? {
    if (this.isFinishing) {
        return null
    }
    // This dialog has a single confirm button and leaves cancelability at the builder's default.
    val dialog = BaseDialog.Builder(this)
        .setMessage(tip)
        .setPositiveButton(R.string.confirm, confirmClickListener).build()
    dialog.show()
    return dialog
}

/**
 * This dialog prompts for the floating-window permission; the confirm listener gets the activity
 * and the cancel listener runs negativeClick.
 */
fun Activity.showFloatPermission(negativeClick: () -> Unit): BaseDialog? {
    if (this.isFinishing) {
        return null
    }
    // Title and message are resolved to strings here, while the other dialogs pass resource ids.
    val dialog = BaseDialog.Builder(this)
        .setTitle(this.getString(R.string.open_float_title))
        .setMessage(this.getString(R.string.open_float_permission))
        .setPositiveButton(R.string.screen_locker_float_confirm, FloatPermissionConfirmListener(this))
        .setNegativeButton(R.string.screen_locker_float_cancel, FloatPermissionCancelListener(negativeClick)).build()
    dialog.show()
    return dialog
}
