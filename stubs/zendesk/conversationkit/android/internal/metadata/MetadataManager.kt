// Stand-in for the Zendesk messaging SDK's metadata manager: metadata is sent again only when it changed.
package zendesk.conversationkit.android.internal.metadata

internal class MetadataManager {
    private var lastSent: Map<String, Any>? = null

    fun shouldUpdateMetadata(metadata: Map<String, Any>?): Boolean {
        if (metadata.isNullOrEmpty() || metadata == lastSent) return false
        lastSent = metadata
        return true
    }
}
