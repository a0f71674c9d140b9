package app.image2

object Base64ImageUtils {

    /** The Base64 part of a data URI ("data:image/png;base64,...."); plain Base64 is returned as is. */
    @JvmStatic
    fun stripDataUriPrefix(base64OrDataUri: String): String =
        if (base64OrDataUri.startsWith("data:")) base64OrDataUri.substringAfter(',') else base64OrDataUri
}
