package app.calendar

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import team.opay.benefit.widget.BaseDialog

/** Closes the notification dialog without opening the settings. */
val openNotificationDisagreeListener = BaseDialog.OnButtonClickListener { dialog -> dialog.dismiss() }

/** Closes the tip dialog. */
val confirmClickListener = BaseDialog.OnButtonClickListener { dialog -> dialog.dismiss() }

/** Closes the dialog and opens this app's notification settings. */
class AgreeClickListener(private val activity: Activity) : BaseDialog.OnButtonClickListener {
    override fun onClick(dialog: BaseDialog) {
        dialog.dismiss()
        val intent = Intent(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
            .putExtra(Settings.EXTRA_APP_PACKAGE, activity.packageName)
        activity.startActivity(intent)
    }
}

/** Closes the dialog, then runs the caller's negative action. */
class NegativeClickListener(private val action: () -> Unit) : BaseDialog.OnButtonClickListener {
    override fun onClick(dialog: BaseDialog) {
        dialog.dismiss()
        action()
    }
}

/** Closes the dialog, then runs the caller's positive action. */
class PositiveClickListener(private val action: () -> Unit) : BaseDialog.OnButtonClickListener {
    override fun onClick(dialog: BaseDialog) {
        dialog.dismiss()
        action()
    }
}

/** Closes the dialog and opens the overlay-permission settings of this app. */
class FloatPermissionConfirmListener(private val activity: Activity) : BaseDialog.OnButtonClickListener {
    override fun onClick(dialog: BaseDialog) {
        dialog.dismiss()
        val intent = Intent(
            Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
            Uri.parse("package:" + activity.packageName)
        )
        activity.startActivity(intent)
    }
}

/** Closes the dialog, then runs the caller's cancel action. */
class FloatPermissionCancelListener(private val action: () -> Unit) : BaseDialog.OnButtonClickListener {
    override fun onClick(dialog: BaseDialog) {
        dialog.dismiss()
        action()
    }
}
