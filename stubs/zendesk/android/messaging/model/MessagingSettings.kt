// Stand-in for the Zendesk messaging SDK's messaging settings.
package zendesk.android.messaging.model

class MessagingSettings
