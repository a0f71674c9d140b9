package app.auth

object AppSettings {

    /** Where a WeChat login was started: 1 one-key page, 2 SMS page, 4 web page. */
    @JvmStatic
    var loginSource: Int = 0
}
