package app.image2

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

object DateUtils {

    /** [timeMs] as "HH:mm" in the device's time zone. */
    fun formatTime(timeMs: Long): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(timeMs))
}
