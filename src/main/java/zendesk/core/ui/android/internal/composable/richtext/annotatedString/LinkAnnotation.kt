/*
 * Sealed set of link kinds, each variant passing its single string up as text so callers can read
 * it without matching; None carries plain, unlinked text.
 */
package zendesk.core.ui.android.internal.composable.richtext.annotatedString

import zendesk.core.ui.android.internal.InternalZendeskUIApi

@InternalZendeskUIApi
sealed class LinkAnnotation(val text: String) {

    @InternalZendeskUIApi
    data class None(val normalText: String) : LinkAnnotation(normalText)

    @InternalZendeskUIApi
    data class Url(val url: String) : LinkAnnotation(url)

    @InternalZendeskUIApi
    data class Email(val emailAddress: String) : LinkAnnotation(emailAddress)

    @InternalZendeskUIApi
    data class Phone(val phoneNumber: String) : LinkAnnotation(phoneNumber)
}
