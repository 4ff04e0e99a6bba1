// Stand-in for the analytics SDK's Android user-property update (see eventtracking/EventTrackingClient.kt).
package userpropertiesandroid

import userproperties.UserPropertyUpdate

class AndroidUserPropertyUpdate : UserPropertyUpdate()
