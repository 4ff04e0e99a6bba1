/*
 * Drives the StateHelperKt functions that pass Compose snapshot events on to a list of
 * SnapshotObserver instances, recording each callback in calls so that one ordered list checks the
 * read, create, apply and dispose paths. The observer hands back its own SnapshotInstanceObservers
 * only for read-only snapshots. The pending list set through setPending is reset after each test,
 * so a later test starts without it.
 */
package app.util

import androidx.collection.mutableScatterSetOf
import androidx.compose.runtime.ExperimentalComposeRuntimeApi
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.runtime.snapshots.tooling.SnapshotInstanceObservers
import androidx.compose.runtime.snapshots.tooling.SnapshotObserver
import kotlinx.collections.immutable.persistentListOf
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test

@OptIn(ExperimentalComposeRuntimeApi::class)
class StateHelperTest {
    private val calls = mutableListOf<String>()
    private val instance = SnapshotInstanceObservers(readObserver = { calls += "observer read $it" })
    private val observer = object : SnapshotObserver {
        // Returning instance only when readonly is true is what makes observe give a null map for
        // the mutable case checked below.
        override fun onPreCreate(parent: Snapshot?, readonly: Boolean) = instance.takeIf { readonly }
        override fun onCreated(snapshot: Snapshot, parent: Snapshot?, observers: SnapshotInstanceObservers?) {
            calls += "created ${observers === instance}"
        }
        override fun onApplied(snapshot: Snapshot, changedObjects: Set<Any>) { calls += "applied $changedObjects" }
        override fun onPreDispose(snapshot: Snapshot) { calls += "disposed" }
    }

    @After
    fun clear() = StateHelperKt.setPending(null)

    @Test
    fun observersJoinCreateApplyAndDispose() {
        val observers = persistentListOf(observer)
        // The merged read observer is expected to call the observer's reader first and then the
        // one passed here, as the first two entries of calls show.
        val (merged, map) = StateHelperKt.observe(observers, null, true, { calls += "own read $it" }, null)
        (merged as SnapshotInstanceObservers).readObserver!!("x")
        assertSame(instance, (map as Map<*, *>)[observer])
        assertNull(StateHelperKt.observe(observers, null, false, null, null).second)
        val snapshot = Snapshot.takeSnapshot()
        // applyChanges hands each observer the instance stored for it in map, which is why
        // "created true" is expected.
        StateHelperKt.applyChanges(observers, null, snapshot, map)
        // No list is pending yet, so this dispatch is expected to add nothing; "applied [a]"
        // appears only after setPending, and a null set gives "applied []".
        StateHelperKt.dispatchPending(snapshot, mutableScatterSetOf("a"))
        StateHelperKt.setPending(observers)
        StateHelperKt.dispatchPending(snapshot, mutableScatterSetOf("a"))
        StateHelperKt.dispatchPending(snapshot, null)
        StateHelperKt.flushPending(snapshot)
        snapshot.dispose()
        assertEquals(listOf("observer read x", "own read x", "created true", "applied [a]", "applied []", "disposed"), calls)
    }
}
