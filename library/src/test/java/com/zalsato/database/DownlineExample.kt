package com.zalsato.database

import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.ViewModelStore
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/**
 * The library's example: does what a screen of the app does, with Robolectric as the host.
 * It runs only when asked (see README.md), not with the tests.
 */
@RunWith(RobolectricTestRunner::class)
class DownlineExample {
    @Test
    fun run() {
        val app = RuntimeEnvironment.getApplication()
        val model = ViewModelProvider(ViewModelStore(), ViewModelProvider.AndroidViewModelFactory.getInstance(app))
            .get(DownViewModel::class.java)
        var delivered: List<Downline>? = null
        model.getAllDown()?.observeForever {
            delivered = it
            println("getAllDown delivered: $it")
        }
        val ani = Downline("D001", "Ani")
        model.insertOrUpdate(ani)
        model.insertOrUpdate(Downline("D002", "Budi"))
        awaitUntil { delivered?.size == 2 }
        println("deleting $ani")
        model.delete(ani)
        awaitUntil { delivered?.size == 1 }

        DbHistory.getInstance(app).query("SELECT name FROM sqlite_master WHERE type = ?", arrayOf("table")).use {
            while (it.moveToNext()) println("DbHistory table: ${it.getString(0)}")
        }
    }
}
