package app.base.core.data

/** The outcome of a server request: its data on success, its message on failure. */
data class Resource<T>(val isSuccess: Boolean, val data: T?, val message: String?) {

    companion object {
        @JvmStatic
        fun <T> success(data: T?): Resource<T> = Resource(true, data, null)

        @JvmStatic
        fun <T> error(msg: String?): Resource<T> = Resource(false, null, msg)
    }
}
