package team.opay.benefit.module.login.bind

import android.app.Dialog
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import team.opay.benefit.R

/** A message about the user's card with one close button. */
open class CardMessageDialog(private val messageRes: Int) : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        AlertDialog.Builder(requireContext())
            .setMessage(messageRes)
            .setPositiveButton(R.string.login_dialog_close) { _, _ -> dismiss() }
            .create()
}

/** Shown by AuthInfoManager when an action needs a bound card (state 0 or 1). */
class UnBindCardDialog : CardMessageDialog(R.string.unbind_card_message) {
    companion object {
        @JvmStatic
        fun newInstance() = UnBindCardDialog()
    }
}

/** Shown by AuthInfoManager when an action needs an activated card (state 3). */
class ActivateCardDialog : CardMessageDialog(R.string.activate_card_message) {
    companion object {
        @JvmStatic
        fun newInstance() = ActivateCardDialog()
    }
}
