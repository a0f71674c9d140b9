package team.opay.benefit.auth

import android.webkit.CookieManager

/** Sign-in state that web pages keep (their cookies); cleared on logout. */
class AuthStateStore private constructor() {

    fun clear() {
        val cookies = CookieManager.getInstance()
        cookies.removeAllCookies(null)
        cookies.flush()
    }

    companion object {
        @JvmStatic
        val instance: AuthStateStore by lazy { AuthStateStore() }
    }
}
