/*
 * Converts between nullable Date and epoch-millisecond Long for Room storage; a null value maps to
 * null in both directions.
 */
package com.alremex.mytaman.pegasuswork.data.db

import androidx.room.TypeConverter
import java.util.Date

object DateConverter {
    @JvmStatic
    @TypeConverter
    fun fromTimestamp(value: Long?): Date? {
        return value?.let { Date(it) }
    }

    @TypeConverter
    @JvmStatic
    fun dateToTimestamp(date: Date?): Long? {
        return date?.time
    }
}
