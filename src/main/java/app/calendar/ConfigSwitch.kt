package app.calendar

object ConfigSwitch {

    /** [v], or [d] when it is null. */
    @JvmStatic
    fun <T> orDefault(v: T?, d: T): T = v ?: d
}
