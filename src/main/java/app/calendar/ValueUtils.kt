package app.calendar

object ValueUtils {

    /** [v], or [d] when it is null. */
    @JvmStatic
    fun <T> orDefault(v: T?, d: T): T = v ?: d
}
