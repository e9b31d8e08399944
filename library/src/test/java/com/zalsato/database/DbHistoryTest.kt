/*
 * Checks DbHistory on real SQLite files under Robolectric: a new file opens at version 14 with its
 * three tables, old versions that have migrations keep their rows, and version 10 comes back
 * empty. oldFile writes db_table by hand at a given version, and rows queries through the
 * singleton, which opens and upgrades the file on first use. forget runs after each test so the
 * next one starts with no instance and no file.
 */
package com.zalsato.database

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DbHistoryTest {
    private val context: Context by lazy { RuntimeEnvironment.getApplication() }

    @After
    fun forget() = forgetInstance(DbHistory::class.java)

    @Test
    fun opensNewFileAtVersion14WithItsTables() {
        val db = DbHistory.getInstance(context)
        assertSame(db, DbHistory.getInstance(context))
        assertEquals(14, db.openHelper.readableDatabase.version)
        assertEquals(
            listOf(listOf("bukutable"), listOf("historytable"), listOf("utangtable")),
            rows("SELECT name FROM sqlite_master WHERE name IN (?, ?, ?) ORDER BY name", "historytable", "utangtable", "bukutable")
        )
        db.daoHistory(); db.daoUtang(); db.daoBuku()
    }

    @Test
    fun migratesEachOldVersionKeepingRows() {
        // What each migration puts in the history columns that its old version lacks.
        val fills = mapOf(
            5 to listOf(null, null, null, null, "0"),
            6 to listOf("", "", "0"),
            7 to listOf("", "", "0"),
            8 to listOf("", "0"),
            9 to listOf("0"),
            12 to listOf()
        )
        for ((version, fill) in fills) {
            // For version 8, fill has two values, so old is the first nine names, up to
            // historyTrx, and the migration must add historyRefid as an empty string and
            // historyJual as "0".
            val old = HISTORY.take(HISTORY.size - fill.size)
            oldFile(version, old)
            assertEquals("version $version", 14, DbHistory.getInstance(context).openHelper.readableDatabase.version)
            // The row keeps id 7 and each old column's own name as its value, followed by the fill
            // values.
            assertEquals("version $version", listOf(listOf("7") + old + fill), rows("SELECT * FROM historytable"))
            assertEquals(listOf(listOf("3", "Ani", "t", "k", "n", "h", "s")), rows("SELECT * FROM utangtable"))
            assertEquals(listOf(listOf("4", "Budi", "Jl. Mawar")), rows("SELECT * FROM bukutable"))
            // Without this, getInstance would return the already open database and the next old
            // file would never be migrated.
            forget()
        }
    }

    @Test
    fun rebuildsVersionWithoutMigrationEmpty() {
        // Version 10 has no fills entry; the test expects its history and utang rows to be
        // dropped, not carried over.
        oldFile(10, HISTORY)
        assertEquals(14, DbHistory.getInstance(context).openHelper.readableDatabase.version)
        assertEquals(listOf<List<String?>>(), rows("SELECT * FROM historytable"))
        assertEquals(listOf<List<String?>>(), rows("SELECT * FROM utangtable"))
    }

    /** Writes "db_table" as an older release left it, each history column holding its own name. */
    private fun oldFile(version: Int, history: List<String>) {
        val file = context.getDatabasePath("db_table").apply { parentFile!!.mkdirs() }
        SQLiteDatabase.openOrCreateDatabase(file, null).use { db ->
            db.execSQL("CREATE TABLE historytable (historyId INTEGER PRIMARY KEY AUTOINCREMENT, ${history.joinToString { "$it TEXT" }})")
            db.execSQL("INSERT INTO historytable VALUES (?, ${history.joinToString { "?" }})", arrayOf(7, *history.toTypedArray()))
            db.execSQL("CREATE TABLE utangtable (utangId INTEGER PRIMARY KEY AUTOINCREMENT, utangNama TEXT, utangTgl TEXT, utangKode TEXT, utangNmr TEXT, utangHarga TEXT, utangSn TEXT)")
            db.execSQL("INSERT INTO utangtable VALUES (?, ?, ?, ?, ?, ?, ?)", arrayOf(3, "Ani", "t", "k", "n", "h", "s"))
            db.execSQL("CREATE TABLE bukutable (bukuId INTEGER PRIMARY KEY AUTOINCREMENT, bukuNama TEXT, bukuAlamat TEXT)")
            db.execSQL("INSERT INTO bukutable VALUES (?, ?, ?)", arrayOf(4, "Budi", "Jl. Mawar"))
            // Room compares this user version with 14 on open to choose which migrations to run.
            db.version = version
        }
    }

    /**
     * Every cell comes back through getString, so the id 7 compares as the text "7".
     */
    private fun rows(sql: String, vararg args: String): List<List<String?>> =
        DbHistory.getInstance(context).query(sql, args).use { c ->
            generateSequence { if (c.moveToNext()) (0 until c.columnCount).map { c.getString(it) } else null }.toList()
        }

    companion object {
        private val HISTORY = listOf(
            "historyTgl", "historyKode", "historyNmr", "historyHarga", "historySn", "historyStatus",
            "historyIdProduk", "historyMsg", "historyTrx", "historyRefid", "historyJual"
        )
    }
}
