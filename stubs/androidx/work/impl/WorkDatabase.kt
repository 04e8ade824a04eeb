// Stand-in for WorkManager's Room database: a real SQLite database holding the dependency table.
package androidx.work.impl

import android.content.Context
import android.database.Cursor
import android.database.sqlite.SQLiteCursor
import android.database.sqlite.SQLiteDatabase
import android.database.sqlite.SQLiteOpenHelper

abstract class WorkDatabase(val h: SQLiteOpenHelper) {
  fun b() = check(h.writableDatabase.isOpen)
  open fun m(query: p2.k): Cursor = h.readableDatabase.rawQueryWithFactory({ _, driver, table, q ->
    query.a.forEachIndexed { i, v -> if (v == null) q.bindNull(i + 1) else q.bindString(i + 1, v) }
    SQLiteCursor(driver, table, q)
  }, query.s, null, "")
}

/**
 * Only the dependency table is created here, unlike WorkManager's real database, which also holds
 * work spec and tag tables.
 */
open class WorkDatabase_Impl(context: Context) : WorkDatabase(object : SQLiteOpenHelper(context, "androidx.work.workdb", null, 1) {
  override fun onCreate(db: SQLiteDatabase) = db.execSQL("CREATE TABLE dependency (work_spec_id TEXT, prerequisite_id TEXT)")
  override fun onUpgrade(db: SQLiteDatabase, old: Int, new: Int) {}
})
