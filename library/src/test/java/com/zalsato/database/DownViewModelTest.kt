/*
 * Drives DownViewModel through a ViewModelProvider backed by the application, checking that writes
 * land later rather than at once, that getAllDown's LiveData delivers again after each change,
 * that delete and deleteAll remove the right rows, and that clearing the store ends the model's
 * worker threads only after queued work finishes. Tests poll with awaitUntil, and each one ends by
 * dropping the DbDown singleton and its file.
 */
package com.zalsato.database

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DownViewModelTest {
    private val store = ViewModelStore()
    private val model by lazy {
        ViewModelProvider(
            store,
            ViewModelProvider.AndroidViewModelFactory.getInstance(RuntimeEnvironment.getApplication())
        ).get(DownViewModel::class.java)
    }
    private val ani = Downline("D1", "Ani")
    private val budi = Downline("D2", "Budi")

    @After
    fun forget() = forgetInstance(DbDown::class.java)

    /**
     * Sorts by code because the query sets no order, so lists compare reliably.
     */
    private fun stored() = model.getAllDowns()!!.sortedBy { it.downlineId }

    private fun save(vararg downlines: Downline) {
        downlines.forEach { model.insertOrUpdate(it) }
        assertTrue(awaitUntil { stored().size == downlines.size })
    }

    @Test
    fun savesLaterAndReadsAllBackReplacingSameCode() {
        assertEquals(listOf<Downline>(), stored())
        model.insertOrUpdate(ani)
        // The test expects ani still unstored 100 ms after its insert; it shows up only once budi
        // is saved too.
        Thread.sleep(100)
        assertEquals(listOf<Downline>(), stored())
        model.insertOrUpdate(budi)
        assertTrue(awaitUntil { stored() == listOf(ani, budi) })
        val renamed = Downline("D1", "Ani Lestari")
        model.insertOrUpdate(renamed)
        assertTrue(awaitUntil { stored() == listOf(renamed, budi) })
    }

    @Test
    fun liveDataDeliversAgainAfterEachChange() {
        val delivered = mutableListOf<List<Downline>>()
        model.getAllDown()!!.observeForever { delivered.add(it) }
        assertTrue(awaitUntil { delivered.lastOrNull() == listOf<Downline>() })
        save(ani)
        assertTrue(awaitUntil { delivered.last() == listOf(ani) })
        model.deleteAll()
        assertTrue(awaitUntil { delivered.last() == listOf<Downline>() })
    }

    @Test
    fun deleteRemovesOnlyThatDownline() {
        save(ani, budi)
        // Deleting a code that is not stored must leave the other rows untouched.
        model.delete(Downline("D9", "Nobody"))
        model.delete(ani)
        assertTrue(awaitUntil { stored() == listOf(budi) })
    }

    @Test
    fun deleteAllEmptiesTheTable() {
        save(ani, budi)
        model.deleteAll()
        assertTrue(awaitUntil { stored().isEmpty() })
    }

    @Test
    fun clearingTheModelEndsItsThreadsAfterThePendingSave() {
        val before = Thread.getAllStackTraces().keys
        model.insertOrUpdate(ani)
        model.delete(budi)
        // Clearing runs the model's onCleared; the test still expects the insert queued before it
        // to be written.
        store.clear()
        assertTrue(awaitUntil { stored() == listOf(ani) })
        // Every thread named pool- that started during this test must have ended.
        assertTrue(awaitUntil {
            (Thread.getAllStackTraces().keys - before).none { it.isAlive && it.name.startsWith("pool-") }
        })
    }
}
