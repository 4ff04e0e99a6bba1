package zendesk.android.events

import zendesk.core.android.internal.InternalZendeskApi

/**
 * Represents the details of an article click event.
 *
 * @property articleId The unique identifier of the clicked article.
 * @property articleTitle The title of the clicked article.
 */
public data class ArticleClickedDetails @InternalZendeskApi constructor(
    val articleId: Long,
    val articleTitle: String
)
