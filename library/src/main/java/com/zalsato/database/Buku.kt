package com.zalsato.database

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * An address book entry, with the columns that DbHistory's migrations create.
 */
@Entity(tableName = "bukutable")
data class Buku(
    @PrimaryKey(autoGenerate = true) val bukuId: Int = 0,
    val bukuNama: String?,
    val bukuAlamat: String?
)
