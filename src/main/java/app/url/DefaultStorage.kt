/*
 * Wraps one private SharedPreferences file behind typed properties and get/set pairs, each bound
 * to its own key constant in the companion. Every setter writes with apply(), so later reads see
 * the new value at once while the disk write happens in the background. Reads fall back to
 * defaults: null for the strings, 0 for loginTime, false for each flag, and the string resource or
 * DEFAULT_MQTT_SERVER_URI for the two server addresses.
 */
package app.url

import android.content.Context
import android.content.SharedPreferences
import com.lanlenix.jubao.R
import javax.inject.Inject
import javax.inject.Singleton

/** The app's key-value settings, kept in the SharedPreferences file "default_storage". */
@Singleton
class DefaultStorage @Inject constructor(private val context: Context) {

    /**
     * Opened once when the instance is built; MODE_PRIVATE keeps the file readable only by this
     * app.
     */
    private val prefs: SharedPreferences =
        context.getSharedPreferences("default_storage", Context.MODE_PRIVATE)

    /**
     * Setting null removes the key, so a later read gives null again.
     */
    var token: String?
        get() = prefs.getString(KEY_TOKEN, null)
        set(value) = prefs.edit().putString(KEY_TOKEN, value).apply()

    var userInfoJson: String?
        get() = prefs.getString(KEY_USER_INFO, null)
        set(value) = prefs.edit().putString(KEY_USER_INFO, value).apply()

    /**
     * 0 means no login time was ever stored.
     */
    var loginTime: Long
        get() = prefs.getLong(KEY_LOGIN_TIME, 0L)
        set(value) = prefs.edit().putLong(KEY_LOGIN_TIME, value).apply()

    /** The server's base URL; the resource default unless one was set. */
    var baseUrl: String
        get() = prefs.getString(KEY_BASE_URL, null) ?: context.getString(R.string.api_base_url)
        set(value) = prefs.edit().putString(KEY_BASE_URL, value).apply()

    /**
     * Returns DEFAULT_MQTT_SERVER_URI until a URI is stored; a stored value takes over on later
     * reads.
     */
    var mqttServerUri: String
        get() = prefs.getString(KEY_MQTT_SERVER_URI, null) ?: DEFAULT_MQTT_SERVER_URI
        set(value) = prefs.edit().putString(KEY_MQTT_SERVER_URI, value).apply()

    /**
     * Whether the stored user info was marked synced; false until set.
     */
    fun isUserInfoSynced(): Boolean = prefs.getBoolean(KEY_USER_INFO_SYNCED, false)

    fun setUserInfoSynced(synced: Boolean) = prefs.edit().putBoolean(KEY_USER_INFO_SYNCED, synced).apply()

    /** The user agreed to the login policy. */
    fun isPolicyAgreed(): Boolean = prefs.getBoolean(KEY_POLICY_AGREED, false)

    fun setPolicyAgreed(agreed: Boolean) = prefs.edit().putBoolean(KEY_POLICY_AGREED, agreed).apply()

    /** The state of the login policy checkbox. */
    fun isPolicyChecked(): Boolean = prefs.getBoolean(KEY_POLICY_CHECKED, false)

    fun setPolicyChecked(checked: Boolean) = prefs.edit().putBoolean(KEY_POLICY_CHECKED, checked).apply()

    fun isDeveloperMode(): Boolean = prefs.getBoolean(KEY_DEVELOPER_MODE, false)

    fun setDeveloperMode(enabled: Boolean) = prefs.edit().putBoolean(KEY_DEVELOPER_MODE, enabled).apply()

    fun isLockScreenEnabled(): Boolean = prefs.getBoolean(KEY_LOCK_SCREEN_ENABLED, false)

    fun setLockScreenEnabled(enabled: Boolean) = prefs.edit().putBoolean(KEY_LOCK_SCREEN_ENABLED, enabled).apply()

    /** The user's consent to the app's privacy terms. */
    fun isPrivacyAgreed(): Boolean = prefs.getBoolean(KEY_PRIVACY_AGREED, false)

    fun setPrivacyAgreed(agreed: Boolean) = prefs.edit().putBoolean(KEY_PRIVACY_AGREED, agreed).apply()

    /**
     * Key names inside the preferences file; renaming one makes the value stored under the old
     * name unreachable.
     */
    companion object {
        private const val KEY_TOKEN = "token"
        private const val KEY_USER_INFO = "user_info"
        private const val KEY_LOGIN_TIME = "login_time"
        private const val KEY_BASE_URL = "base_url"
        private const val KEY_MQTT_SERVER_URI = "mqtt_server_uri"
        private const val KEY_USER_INFO_SYNCED = "user_info_synced"
        private const val KEY_POLICY_AGREED = "policy_agreed"
        private const val KEY_POLICY_CHECKED = "policy_checked"
        private const val KEY_DEVELOPER_MODE = "developer_mode"
        private const val KEY_LOCK_SCREEN_ENABLED = "lock_screen_enabled"
        private const val KEY_PRIVACY_AGREED = "privacy_agreed"
        // Public, unlike the keys; mqttServerUri returns it whenever no URI is stored.
        const val DEFAULT_MQTT_SERVER_URI = "ssl://mqtt.example:8883"
    }
}
