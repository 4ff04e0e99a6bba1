package app.billing

import android.content.SharedPreferences
import android.net.Uri

/**
 * Makes the invite link a signed-in user shares with friends: the app's link with the user's id
 * as the referrer, kept in the prefs as sharing_url, where the share dialog and the cloud sync
 * read it.
 */
object AppsFlyerManager {

    private const val INVITE_LINK = "https://share.app.example/invite"

    fun createInviteLink(prefs: SharedPreferences) {
        // With nobody signed in there is no referrer to name, so no link is made.
        val user = UserSource.instance.currentUser ?: return
        if (user.isAnonymous) {
            return
        }
        val link = Uri.parse(INVITE_LINK).buildUpon()
            .appendQueryParameter("referrer", user.uid)
            .build()
            .toString()
        prefs.edit().putString("sharing_url", link).apply()
    }
}
