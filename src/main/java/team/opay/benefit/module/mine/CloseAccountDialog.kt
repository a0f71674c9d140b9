/*
 * Builds a dialog that confirms closing the account. Its positive button calls
 * onCloseAccountConfirmed on the host activity when that activity implements
 * OnCloseAccountListener, and its negative button only dismisses.
 */
package team.opay.benefit.module.mine

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import team.opay.benefit.R

/** Asks once more before closing the account; the host activity hears the confirmation. */
class CloseAccountDialog : DialogFragment() {

    interface OnCloseAccountListener {
        fun onCloseAccountConfirmed()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // When the host does not implement the listener, confirming just dismisses the dialog.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.close_account_dialog_title)
            .setMessage(R.string.close_account_dialog_message)
            .setNegativeButton(R.string.close_account_cancel, null)
            .setPositiveButton(R.string.close_account_confirm) { _, _ ->
                (activity as? OnCloseAccountListener)?.onCloseAccountConfirmed()
            }
            .create()
    }
}
