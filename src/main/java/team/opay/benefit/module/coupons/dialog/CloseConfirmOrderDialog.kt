/*
 * Confirmation for leaving the confirm-order screen. Continue only dismisses; leave calls onCancel
 * on the host activity when it implements OnCancelListener.
 */
package team.opay.benefit.module.coupons.dialog

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import team.opay.benefit.R

/**
 * Asks whether to leave the confirm-order screen; leaving calls the host's [OnCancelListener].
 */
class CloseConfirmOrderDialog : DialogFragment() {

    interface OnCancelListener {
        fun onCancel()
    }

    companion object {
        @JvmStatic
        fun newInstance(): CloseConfirmOrderDialog = CloseConfirmOrderDialog()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        return AlertDialog.Builder(requireContext())
            .setMessage(R.string.close_order_message)
            .setPositiveButton(R.string.close_order_continue) { _, _ -> dismiss() }
            .setNegativeButton(R.string.close_order_leave) { _, _ ->
                (activity as? OnCancelListener)?.onCancel()
                // Runs after onCancel, whether or not the host implements the listener.
                dismiss()
            }
            .create()
    }
}
