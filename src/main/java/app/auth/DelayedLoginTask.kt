package app.auth

/**
 * Runs 500 ms after the SMS login screen was opened by ensureLoggedIn: when the caller asked for
 * the action to follow the login (finishAfterSuccess), the action runs now; otherwise nothing.
 */
class DelayedLoginTask(
    private val finishAfterSuccess: Boolean,
    private val onSuccess: (() -> Unit)?
) : () -> Unit {

    override fun invoke() {
        if (finishAfterSuccess) {
            onSuccess?.invoke()
        }
    }
}
