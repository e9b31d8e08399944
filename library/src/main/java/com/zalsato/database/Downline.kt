package com.zalsato.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A downline, keyed by its code, so saving the same code again replaces it.
 */
@Entity(tableName = "downlinetable")
data class Downline(
    @PrimaryKey val downlineId: String,
    val downlineNama: String?
)
