// Stand-in for the Zendesk messaging SDK's key-value storage, kept in SharedPreferences.
package zendesk.storage.android

import android.content.SharedPreferences

interface Storage {
    fun <T : Any> get(key: String, type: Class<T>): T?
    fun <T : Any> set(key: String, value: T?, type: Class<T>)
}

/** Turns values that are not strings into strings and back. */
interface Serializer {
    fun serialize(value: Any, type: Class<*>): String
    fun <T : Any> deserialize(source: String, type: Class<T>): T?
}

sealed class StorageType {
    class Complex(val serializer: Serializer) : StorageType()
}

class SharedPreferencesStorage(private val prefs: SharedPreferences, private val type: StorageType) : Storage {
    override fun <T : Any> get(key: String, type: Class<T>): T? {
        val raw = prefs.getString(key, null) ?: return null
        @Suppress("UNCHECKED_CAST")
        if (type == String::class.java) return raw as T
        return (this.type as? StorageType.Complex)?.serializer?.deserialize(raw, type)
    }

    override fun <T : Any> set(key: String, value: T?, type: Class<T>) {
        val raw = when {
            value == null -> null
            value is String -> value
            else -> (this.type as? StorageType.Complex)?.serializer?.serialize(value, type)
        }
        prefs.edit().putString(key, raw).apply()
    }
}
