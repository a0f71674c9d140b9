/*
 * Builds an AppCompat dialog from a Builder that records the title, message, button labels and
 * listeners, cancelability and the divider choice. build passes the builder to the private
 * constructor, whose init inflates dialog_base and applies every setting once. A button appears
 * only when it has a listener, and a tap calls that listener with the dialog instead of dismissing
 * it.
 */
package team.opay.benefit.widget

import android.content.Context
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatDialog
import team.opay.benefit.R

/**
 * A plain dialog: optional title, a message that may hold clickable spans, and up to two buttons.
 * Each button hands the dialog to its listener, which decides whether to dismiss it.
 */
class BaseDialog private constructor(context: Context, builder: Builder) : AppCompatDialog(context) {

    fun interface OnButtonClickListener {
        fun onClick(dialog: BaseDialog)
    }

    init {
        val view = LayoutInflater.from(context).inflate(R.layout.dialog_base, null)
        setContentView(view)
        setCancelable(builder.cancelable)

        val titleView = view.findViewById<TextView>(R.id.tv_dialog_title)
        titleView.text = builder.title
        // A null or empty title is set to GONE, so it takes no space.
        titleView.visibility = if (builder.title.isNullOrEmpty()) View.GONE else View.VISIBLE

        val messageView = view.findViewById<TextView>(R.id.tv_dialog_message)
        messageView.text = builder.message
        // LinkMovementMethod makes ClickableSpans in the message respond to taps. setMessage with
        // a resource id keeps such spans, because it reads the resource with getText.
        messageView.movementMethod = LinkMovementMethod.getInstance()

        bindButton(view.findViewById(R.id.btn_dialog_negative), builder.negativeText, builder.negativeListener)
        bindButton(view.findViewById(R.id.btn_dialog_positive), builder.positiveText, builder.positiveListener)

        // The divider needs both buttons and separateButtons(); with one button, or without that
        // call, it stays gone.
        val bothButtons = builder.negativeListener != null && builder.positiveListener != null
        view.findViewById<View>(R.id.view_dialog_button_divider).visibility =
            if (builder.separated && bothButtons) View.VISIBLE else View.GONE
    }

    /**
     * A missing listener hides the button, so its label id, 0 by default, never reaches setText.
     * One builder call sets both the label and the listener, which keeps them paired.
     */
    private fun bindButton(button: Button, @StringRes textRes: Int, listener: OnButtonClickListener?) {
        if (listener == null) {
            button.visibility = View.GONE
            return
        }
        button.visibility = View.VISIBLE
        button.setText(textRes)
        button.setOnClickListener { listener.onClick(this) }
    }

    /**
     * The fields are internal so the dialog's constructor can read them. Each setter returns the
     * builder for chaining, and build can be called again to make another dialog with the same
     * settings.
     */
    class Builder(private val context: Context) {
        internal var cancelable = true
        internal var title: CharSequence? = null
        internal var message: CharSequence? = null
        internal var negativeText = 0
        internal var negativeListener: OnButtonClickListener? = null
        internal var positiveText = 0
        internal var positiveListener: OnButtonClickListener? = null
        internal var separated = false

        fun setCancelable(cancelable: Boolean) = apply { this.cancelable = cancelable }

        /**
         * The string is resolved right away with the builder's context, as plain text without
         * styling.
         */
        fun setTitle(@StringRes titleRes: Int) = apply { title = context.getString(titleRes) }

        fun setTitle(title: String) = apply { this.title = title }

        fun setMessage(@StringRes messageRes: Int) = apply { message = context.getText(messageRes) }

        fun setMessage(message: CharSequence) = apply { this.message = message }

        fun setNegativeButton(@StringRes textRes: Int, listener: OnButtonClickListener) = apply {
            negativeText = textRes
            negativeListener = listener
        }

        fun setPositiveButton(@StringRes textRes: Int, listener: OnButtonClickListener) = apply {
            positiveText = textRes
            positiveListener = listener
        }

        /** Draws a divider between the two buttons. */
        fun separateButtons() = apply { separated = true }

        fun build(): BaseDialog = BaseDialog(context, this)
    }
}
