package com.zalsato.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A row of the sales history, with the columns that DbHistory's migrations create.
 */
@Entity(tableName = "historytable")
data class HistoryList(
    @PrimaryKey(autoGenerate = true) val historyId: Int = 0,
    val historyTgl: String?,
    val historyKode: String?,
    val historyNmr: String?,
    val historyHarga: String?,
    val historySn: String?,
    val historyStatus: String?,
    val historyIdProduk: String?,
    val historyMsg: String?,
    val historyTrx: String?,
    val historyRefid: String?,
    val historyJual: String
)
