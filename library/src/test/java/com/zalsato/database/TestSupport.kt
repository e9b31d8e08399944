package com.zalsato.database

import android.database.sqlite.SQLiteDatabase
import android.os.Looper
import androidx.room.RoomDatabase
import org.robolectric.Shadows.shadowOf
import java.io.File

/**
 * Runs the main looper until [condition] holds, for at most five seconds; returns whether it held.
 */
fun awaitUntil(condition: () -> Boolean): Boolean {
    val end = System.currentTimeMillis() + 5000
    while (System.currentTimeMillis() < end) {
        shadowOf(Looper.getMainLooper()).idle()
        if (condition()) return true
        Thread.sleep(20)
    }
    return false
}

/**
 * Closes and forgets a database singleton and deletes its file. Both would outlive the test in
 * Robolectric's sandbox, where AndroidViewModelFactory.getInstance also keeps the first test's
 * Application and so its data folder.
 */
fun forgetInstance(database: Class<out RoomDatabase>) {
    val field = database.getDeclaredField("INSTANCE").apply { isAccessible = true }
    (field.get(null) as RoomDatabase?)?.let {
        val file = File(it.openHelper.writableDatabase.path!!)
        it.close()
        SQLiteDatabase.deleteDatabase(file)
    }
    field.set(null, null)
}
