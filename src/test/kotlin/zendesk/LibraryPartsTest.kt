/*
 * Exercises several parts of the messaging libraries against small in-class fakes: rich and plain
 * text annotation, the send-message use case with its authentication error handler, the mapping of
 * kit events to ZendeskEvent values, batched analytics posted to a local HTTP server, Bayeux JSON
 * encoding, and jittered backoff bounds. Repo keeps one conversation in memory and records sends
 * and metadata updates in calls, and Faye counts disconnects. The authentication tests set a
 * process-wide delegate on ConversationKit and clear it at their end.
 */
package zendesk

import androidx.compose.ui.graphics.Color
import androidx.test.core.app.ApplicationProvider
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.Base64
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.yield
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.serialization.json.buildJsonObject
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException
import retrofit2.Response
import zendesk.analyticskit.android.internal.di.DaggerAnalyticsKitComponent
import zendesk.analyticskit.android.model.AnalyticsEvent
import zendesk.analyticskit.android.model.AnalyticsSettings
import zendesk.analyticskit.android.model.AnalyticsValueType
import zendesk.analyticskit.android.model.UserAction
import zendesk.analyticskit.android.model.Value
import zendesk.android.events.ConnectionStatus
import zendesk.android.events.ConversationUnreadCountChange
import zendesk.android.events.ZendeskEvent
import zendesk.conversationkit.android.ConversationKit
import zendesk.conversationkit.android.ConversationKitEvent
import zendesk.conversationkit.android.ConversationKitResult
import zendesk.conversationkit.android.internal.Action
import zendesk.conversationkit.android.internal.ConversationKitEventDispatcher
import zendesk.conversationkit.android.internal.DefaultConversationKit
import zendesk.conversationkit.android.internal.Effect
import zendesk.conversationkit.android.internal.faye.SunCoFayeClient
import zendesk.conversationkit.android.internal.metadata.MetadataManager
import zendesk.conversationkit.android.internal.usecases.SendMessageUseCase
import zendesk.conversationkit.android.internal.user.DefaultAuthenticationErrorHandler
import zendesk.conversationkit.android.internal.user.data.UserActionProcessorRepository
import zendesk.conversationkit.android.model.AuthorType
import zendesk.conversationkit.android.model.Conversation
import zendesk.conversationkit.android.model.Message
import zendesk.conversationkit.android.model.Participant
import zendesk.conversationkit.android.model.RestRetryPolicy
import zendesk.conversationkit.android.model.User
import zendesk.core.ui.android.internal.composable.richtext.annotatedString.generateAnnotatedString
import zendesk.faye.internal.BayeuxResponse
import zendesk.faye.internal.SubscribeRequest
import zendesk.messaging.android.internal.conversationscreen.waittimebanner.ExponentialBackoffFullJitter
import zendesk.messaging.android.internal.events.MessagingEventDispatcher

@RunWith(RobolectricTestRunner::class)
class LibraryPartsTest {

    @Test
    fun l1PlainTextLinksAndRichTextLists() {
        // The text is passed as plain text; the test expects one URL annotation holding the link
        // and exactly one PHONE annotation.
        val plain = generateAnnotatedString("Go to https://example.com or call +44 20 7946 0000", "", Color.Black, Color.Blue)
        assertEquals(listOf("https://example.com"), plain.getStringAnnotations("URL", 0, plain.length).map { it.item })
        assertEquals(1, plain.getStringAnnotations("PHONE", 0, plain.length).size)
        // With HTML in the second argument, the list items are expected to be numbered "1." and
        // "2." in the text, and the anchor to yield a single URL annotation that spans only its
        // visible text "it".
        val rich = generateAnnotatedString("", "<p>Steps</p><ol><li>Open <a href=\"https://a.example\">it</a></li><li>Close</li></ol>", Color.Black, Color.Blue)
        // The built text is the assertion message, so a failure shows what was produced.
        assertTrue(rich.text, rich.text.contains("1. Open it") && rich.text.contains("2. Close"))
        val link = rich.getStringAnnotations("URL", 0, rich.length).single()
        assertEquals("it" to "https://a.example", rich.text.substring(link.start, link.end) to link.item)
    }

    /** A user repository with one conversation, kept in memory; [fail] makes sending throw. */
    private class Repo(var jwt: String?, var fail: Exception? = null) : UserActionProcessorRepository {
        val me = Participant("me")
        /**
         * createPendingMessage replaces this field with a copy that has the message appended, so
         * the field always holds the latest conversation.
         */
        var conversation = Conversation("c1", me, listOf(Message("m0", "bot", AuthorType.BOT, "Hi")), mapOf("plan" to "free"))
        var reAuth = false
        val calls = mutableListOf<String>()
        /**
         * Any other id gives null, as if the conversation were not stored.
         */
        override fun getPersistedConversation(conversationId: String) = conversation.takeIf { it.id == conversationId }
        override suspend fun refreshConversation(conversationId: String) = conversation
        override suspend fun createPendingMessage(conversationId: String, message: Message) =
            message.also { conversation = conversation.copy(messages = conversation.messages + it) }
        override suspend fun updateConversationMetadata(conversationId: String, metadata: Map<String, Any>?) { calls += "metadata" }
        override suspend fun sendMessage(message: Message, conversationId: String): Message {
            // fail is cleared before it is thrown, so only the first send fails and a retry
            // succeeds.
            fail?.let { fail = null; throw it }
            // The "sent-" prefix marks a message that went through here, and its id is recorded
            // for the order check.
            return message.copy(id = "sent-" + message.id).also { calls += it.id }
        }
        override suspend fun setPushToken(pushToken: String) {}
        override suspend fun updatePushToken(pushToken: String) {}
        override suspend fun updateAppUserLocale(deviceLocale: String) {}
        override fun shouldReAuthenticateUser() = reAuth
        override fun updateReAuthenticateUser(reAuthenticate: Boolean) { reAuth = reAuthenticate }
        /**
         * The token is read from jwt on each call, so assigning repo.jwt in a test changes what
         * getUser reports.
         */
        override fun getUser() = User("me", jwt)
        override fun updateUserJwt(jwt: String) { this.jwt = jwt }
    }

    private class Faye : SunCoFayeClient {
        var disconnects = 0
        /**
         * The count lets a test check how many times the connection was dropped.
         */
        override fun disconnect() { disconnects++ }
    }

    /**
     * Builds a three-part token whose middle part is URL-safe Base64 JSON holding only exp, in
     * seconds since the epoch; the outer parts are fixed text.
     */
    private fun jwt(exp: Long) = "h." + Base64.getUrlEncoder().encodeToString("{\"exp\":$exp}".toByteArray()) + ".s"

    private fun http(code: Int) = HttpException(Response.error<Any>(code, "".toResponseBody()))

    @Test
    fun l9SendMessageUseCaseAndAuthenticationErrors() = runBlocking {
        // Expires one hour from now, so it counts as valid throughout the test.
        val valid = jwt(System.currentTimeMillis() / 1000 + 3600)
        val repo = Repo(valid, fail = http(401))
        val faye = Faye()
        val events = mutableListOf<ConversationKitEvent>()
        val dispatcher = ConversationKitEventDispatcher().apply { addEventListener { events += it } }
        val handler = DefaultAuthenticationErrorHandler(repo, faye, restRetryPolicy = RestRetryPolicy(3, TimeUnit.SECONDS, 1))
        // The delegate answers every request with the valid token at once.
        ConversationKit.setAuthenticationDelegate { _, callback -> callback(valid) }
        val message = Message("m1", "me", AuthorType.USER, "Hello")
        // Passing this gives the use case the runBlocking scope, so background work it starts,
        // such as the metadata update, runs on this thread only once the test suspends at yield.
        val effect = SendMessageUseCase(repo, MetadataManager(), dispatcher, handler, this).execute(Action.SendMessage("c1", message))
        // the 401 is retried once and the message goes out
        assertEquals(Effect.MigrationEffect(ConversationKitResult.Success(message.copy(id = "sent-m1"))), effect)
        yield() // the metadata update runs in the background
        // Sorting removes any dependence on whether the metadata update or the send was recorded
        // first.
        assertEquals(listOf("metadata", "sent-m1"), repo.calls.sorted())
        // events[0] is not checked; only a message update followed by a conversation update is
        // required.
        assertTrue(events[1] is ConversationKitEvent.MessageUpdated && events[2] is ConversationKitEvent.ConversationUpdated)
        // an expired token is renewed through the delegate before the block runs
        repo.jwt = jwt(1)
        assertEquals(Effect.None, handler.executeWithAuthErrorHandling { Effect.None })
        assertEquals(valid, repo.jwt)
        // 403: re-authenticate with the stored token once, then revoke
        assertEquals(Effect.ReAuthenticateUser(valid), handler.executeWithAuthErrorHandling { throw http(403) })
        assertTrue(handler.executeWithAuthErrorHandling { throw http(403) } is Effect.UserAccessRevoked)
        assertEquals(2, faye.disconnects)
        // Clears the process-wide delegate so that later tests do not inherit it.
        ConversationKit.setAuthenticationDelegate(null)
    }

    @Test
    fun l9AuthenticationRetriesEndAtTheCap() = runBlocking {
        val valid = jwt(System.currentTimeMillis() / 1000 + 3600)
        // The expired token forces the first call to ask the delegate.
        val repo = Repo(jwt(1))
        val handler = DefaultAuthenticationErrorHandler(repo, Faye(), restRetryPolicy = RestRetryPolicy(3, TimeUnit.MILLISECONDS, 100))
        val done = Effect.MigrationEffect(ConversationKitResult.Success(Unit))
        // a delegate that fails, then gives no token in time, is asked three times; then the block runs
        var asks = 0
        // The delegate throws on its first call and never calls back after that; the
        // AssertionError after ten asks fails the test instead of looping without end.
        ConversationKit.setAuthenticationDelegate { _, _ -> if (++asks > 10) throw AssertionError("asked without end"); if (asks == 1) error("no token") }
        // The pair checks both the block's result and that the delegate was asked exactly three
        // times before the block ran anyway.
        assertEquals(done to 3, handler.executeWithAuthErrorHandling { done } to asks)
        // a 401 is retried, also after an earlier call's retry succeeded
        repo.jwt = valid
        var runs = 0
        // The first run throws 401 and the second returns done, so a single retry is enough.
        assertEquals(done, handler.executeWithAuthErrorHandling { if (runs++ == 0) throw http(401); done })
        // a 401 that stays ends after three retries
        runs = 0
        // runCatching keeps the final exception so its code can be checked, and the guard after
        // ten runs turns endless retrying into a failure.
        val stuck = runCatching { handler.executeWithAuthErrorHandling { if (++runs > 10) throw AssertionError("retried without end"); throw http(401) } }
        // Four runs are the first attempt plus three retries, and the last 401 is expected to come
        // out as it was thrown.
        assertEquals(4 to 401, runs to (stuck.exceptionOrNull() as? HttpException)?.code())
        ConversationKit.setAuthenticationDelegate(null)
    }

    @Test
    fun l10ConversationKitEventsBecomeZendeskEvents() {
        val sent = mutableListOf<ZendeskEvent>()
        val kitEvents = ConversationKitEventDispatcher()
        // A throwing listener is added first; the dispatcher's listener is still expected to
        // receive the event, as sent shows.
        kitEvents.addEventListener { throw IllegalStateException("a failing listener") }
        // Events handed to the lambda are collected in sent; DefaultConversationKit wraps
        // kitEvents, so events dispatched on it reach this dispatcher.
        val dispatcher = MessagingEventDispatcher({ sent += it }, DefaultConversationKit(kitEvents))
        // This status is the kit's own ConnectionStatus type, which is expected to map to
        // ZendeskEvent's value of the same name.
        kitEvents.dispatchEvent(ConversationKitEvent.ConnectionStatusChanged(zendesk.conversationkit.android.ConnectionStatus.CONNECTED_REALTIME))
        dispatcher.handleUnreadMessageCountChanged(id = "e1", timestamp = 5, data = ConversationUnreadCountChange(3, "c1", 2), count = 3)
        // The arguments are conversation id, timestamp and event id, whereas ConversationStarted
        // below takes event id, conversation id and timestamp.
        dispatcher.handleConversationStartedEvent("c1", 6, "e2")
        assertEquals(listOf(
            ZendeskEvent.ConnectionStatusChanged(ConnectionStatus.CONNECTED_REALTIME),
            ZendeskEvent.UnreadMessageCountChanged("e1", 5, ConversationUnreadCountChange(3, "c1", 2), 3),
            ZendeskEvent.ConversationStarted("e2", "c1", 6),
        ), sent)
    }

    @Test
    fun l11AnalyticsKitSendsFullBatches() = runBlocking {
        val bodies = mutableListOf<String>()
        val received = CountDownLatch(1)
        // Port 0 lets the system choose a free port, which is read back from server.address; a
        // backlog of 0 uses the system default.
        val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
            createContext("/frontendevents/dl") { ex ->
                bodies += ex.requestURI.query + " " + ex.requestBody.readBytes().decodeToString()
                // A length of -1 sends a response with no body, and the latch releases the test
                // after the first request.
                ex.sendResponseHeaders(200, -1); ex.close(); received.countDown()
            }
            start()
        }
        try {
            // With batchSize = 2, the first event alone is expected to send nothing.
            val settings = AnalyticsSettings("http://127.0.0.1:${server.address.port}/", "android", batchSize = 2)
            val kit = DaggerAnalyticsKitComponent.factory()
                .create(ApplicationProvider.getApplicationContext(), settings, CoroutineScope(Dispatchers.IO)).analyticsKit()
            val value = Value("15", "android", true, true, false, "phone", "user", "sdk", AnalyticsValueType.ArticleValueType("bot"))
            fun event(n: Int) = AnalyticsEvent("b", "s", "u$n", "1", "android", "$n", "en-GB", UserAction("article", "open", "l", value))
            kit.process(event(1))
            // This runs with no wait, so it shows only that no request had arrived by then.
            assertTrue(bodies.isEmpty())
            kit.process(event(2))
            assertTrue(received.await(10, TimeUnit.SECONDS))
            val body = bodies.single()
            // Checks the client query, the events wrapper, the second event's uuid, its
            // accept_language field and the Article value type name.
            assertTrue(body, body.startsWith("client=android {\"events\":[") && body.contains("\"uuid\":\"u2\"") &&
                body.contains("\"accept_language\":\"en-GB\"") && body.contains("\"valueType\":\"Article\""))
            kit.enableInternalAnalytics(false)
            assertEquals(false, kit.isInternalAnalyticsEnabled())
        } finally {
            // Stops the server whether or not an assertion failed; 0 means it does not wait for
            // open exchanges.
            server.stop(0)
        }
    }

    @Test
    fun l12BayeuxMessagesOnTheWire() {
        // With explicitNulls = false, null properties are left out of the encoded JSON instead of
        // being written as null.
        val json = Json { explicitNulls = false }
        val request = SubscribeRequest("/meta/subscribe", "cid", "/sdk/app", buildJsonObject { put("token", JsonPrimitive("t")) }, "7")
        // The field order in the expected string follows the order of the constructor arguments.
        assertEquals("{\"channel\":\"/meta/subscribe\",\"clientId\":\"cid\",\"subscription\":\"/sdk/app\",\"ext\":{\"token\":\"t\"},\"id\":\"7\"}",
            json.encodeToString(SubscribeRequest.serializer(), request))
        // The reply carries only three fields, and decoding is expected to give an object equal to
        // a three-argument BayeuxResponse.
        val response = json.decodeFromString(BayeuxResponse.serializer(), "{\"channel\":\"/meta/handshake\",\"successful\":true,\"clientId\":\"cid\"}")
        assertEquals(BayeuxResponse("/meta/handshake", true, "cid"), response)
    }

    @Test
    fun l13WaitTimeBackoffStaysUnderTheCappedExponential() {
        // The ranges below match a bound of min(1000, 100 × 2^n): 200 for attempt 1, and 1024
        // capped to 1000 for attempt 10, with the result drawn below that bound.
        val backoff = ExponentialBackoffFullJitter(baseDelay = 100, maxDelay = 1000)
        // Two hundred samples make an out-of-range jitter value likely to show up, though not
        // certain.
        repeat(200) {
            assertTrue(backoff.getBackoffTime(1) in 0 until 200)
            assertTrue(backoff.getBackoffTime(10) in 0 until 1000)
        }
    }
}
