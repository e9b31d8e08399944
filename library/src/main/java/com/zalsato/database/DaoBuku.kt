/*
 * Marks an empty interface as a Room DAO, so it declares no queries.
 */
package com.zalsato.database

import androidx.room.Dao

@Dao
interface DaoBuku
