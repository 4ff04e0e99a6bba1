// Stand-in for the analytics SDK's user-property update (see eventtracking/EventTrackingClient.kt).
package userproperties

open class UserPropertyUpdate {
    val properties = linkedMapOf<String, Any>()

    fun set(property: String, value: Any): UserPropertyUpdate {
        properties[property] = value
        return this
    }
}
