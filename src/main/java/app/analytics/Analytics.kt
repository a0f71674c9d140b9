package app.analytics

import app.auth.AuthInfoManager
import app.image2.Logger
import javax.inject.Inject
import javax.inject.Singleton

/** Records the app's tracking events in memory and logs them. */
@Singleton
class Analytics @Inject constructor() {

    /** Every event tracked so far, in order: its name and its parameters. */
    val events: MutableList<Pair<String, Map<String, Any?>>> = ArrayList()

    /** The signed-in user the events belong to, once known. */
    var userId: Long? = null
        private set

    fun track(event: String, vararg params: Pair<String, Any?>) {
        val values = params.toMap()
        synchronized(events) {
            events.add(event to values)
        }
        Logger.log(TAG, "$event $values")
    }

    /** Ties the following events to the signed-in user of [auth]. */
    @JvmOverloads
    fun track(auth: AuthInfoManager, flag: Boolean = false) {
        userId = auth.getUserId()
        track("user_login", "user_id" to userId, "flag" to flag)
    }

    companion object {
        private const val TAG = "Analytics"

        @JvmField
        val instance = Analytics()
    }
}
