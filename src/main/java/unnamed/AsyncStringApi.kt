package unnamed

/**
 * Stores one string, such as the session token, for CerealApiClient. The library's caller hands it in.
 */
interface AsyncStringApi {
    /** Returns the stored value, or null when none is stored. */
    suspend fun fetch(): String?

    /** Stores the value; null clears it. */
    suspend fun fetch(value: String?)
}
