package com.zalsato.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A debt, with the columns that DbHistory's migrations create.
 */
@Entity(tableName = "utangtable")
data class Utang(
    @PrimaryKey(autoGenerate = true) val utangId: Int = 0,
    val utangNama: String?,
    val utangTgl: String?,
    val utangKode: String?,
    val utangNmr: String?,
    val utangHarga: String?,
    val utangSn: String?
)
