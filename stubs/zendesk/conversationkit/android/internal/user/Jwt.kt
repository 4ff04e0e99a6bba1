// Stand-in for the Zendesk messaging SDK's JWT model and decoder: reads the "exp" and "external_id"
// claims of the payload.
package zendesk.conversationkit.android.internal.user

import java.util.Base64
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import kotlinx.serialization.json.longOrNull
import zendesk.conversationkit.android.ConversationKitResult

internal data class Jwt(val expiresAt: Long?, val externalId: String?) {
    class Decoder {
        fun decode(token: String): ConversationKitResult<Jwt> = try {
            val payload = String(Base64.getUrlDecoder().decode(token.split('.')[1]))
            val claims = Json.parseToJsonElement(payload).jsonObject
            ConversationKitResult.Success(Jwt(claims["exp"]?.jsonPrimitive?.longOrNull, claims["external_id"]?.jsonPrimitive?.content))
        } catch (e: Exception) {
            ConversationKitResult.Failure(e)
        }
    }
}
