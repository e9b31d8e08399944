/*
 * Keeps downlines in a Room database file named db_down, built once per process by getInstance and
 * shared after that. DownlineDao reads downlinetable as a list or as LiveData, upserts one row by
 * its code, and deletes one row or all.
 */
package com.zalsato.database

import android.content.Context
import androidx.lifecycle.LiveData
import androidx.room.Dao
import androidx.room.Database
import androidx.room.Delete
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query
import androidx.room.Room
import androidx.room.RoomDatabase

@Database(entities = [Downline::class], version = 1, exportSchema = false)
/**
 * Room singleton for the downline table, stored in the file "db_down".
 */
abstract class DbDown : RoomDatabase() {
    abstract fun downlineDao(): DownlineDao

    @Dao
    interface DownlineDao {
        /**
         * Room runs this again and delivers a new list to active observers after each write to
         * downlinetable.
         */
        @Query("SELECT * FROM downlinetable")
        fun changeNotif(): LiveData<List<Downline>>

        @Query("SELECT * FROM downlinetable")
        fun all(): List<Downline>

        /**
         * REPLACE overwrites a row whose downlineId already exists instead of failing.
         */
        @Insert(onConflict = OnConflictStrategy.REPLACE)
        fun insertOrUpdate(downline: Downline)

        @Query("DELETE FROM downlinetable")
        fun deleteAll()

        /**
         * Matches by primary key, so an absent downline deletes nothing.
         */
        @Delete
        fun delete(downline: Downline)
    }

    companion object {
        /**
         * Read and written only inside synchronized(sLock), so it needs no volatile.
         */
        private var INSTANCE: DbDown? = null
        private val sLock = Any()
        fun getInstance(context: Context): DbDown? {
            synchronized(sLock) {
                if (INSTANCE == null) {
                    // allowMainThreadQueries lets DownViewModel.getAllDowns run on the calling thread.
                    INSTANCE = Room.databaseBuilder(
                        context.applicationContext,
                        DbDown::class.java, "db_down"
                    ).allowMainThreadQueries().build()
                }
                return INSTANCE
            }
        }
    }
}
