/*
 * A dialog fragment with chat, timeline and cancel actions. The chosen target goes as a Boolean to
 * the callback given to newInstance, and then the dialog closes; cancel closes it without calling
 * back.
 */
package team.opay.benefit.module.sign

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.DialogFragment
import team.opay.benefit.R

/** Lets the user share to a WeChat chat (true) or to the timeline (false). */
class ShareDialog : DialogFragment() {

    /**
     * Set only by newInstance; when it is null, a share tap just dismisses the dialog.
     */
    private var onShare: ((Boolean) -> Unit)? = null

    companion object {
        @JvmStatic
        fun newInstance(onShare: (isChat: Boolean) -> Unit): ShareDialog {
            val dialog = ShareDialog()
            dialog.onShare = onShare
            return dialog
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.dialog_share, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        view.findViewById<View>(R.id.tv_share_chat).setOnClickListener { share(true) }
        view.findViewById<View>(R.id.tv_share_timeline).setOnClickListener { share(false) }
        view.findViewById<View>(R.id.tv_share_cancel).setOnClickListener { dismiss() }
    }

    private fun share(isChat: Boolean) {
        // The callback runs before dismiss, while the dialog is still attached.
        onShare?.invoke(isChat)
        dismiss()
    }
}
