/*
 * Maps Inbox objects to and from rows of the SQLite table inbox through Room. Three statement
 * adapters built in init do the writes: insert-or-replace, delete by id and update by id. The
 * query methods read rows back into Inbox objects, as lists, one item, a count or tags. Every
 * write binds the same nineteen columns in one fixed order and every full-row read rebuilds an
 * Inbox from those columns with the matching converters, so both sides must change together
 * whenever a column is added, renamed or moved. Writes run inside explicit transactions; list
 * readers either run once per call or sit behind LiveData that reruns on each change to inbox.
 */
package io.castled.android.notifications.store.dao

import android.database.Cursor
import android.os.CancellationSignal
import androidx.activity.t_2
import androidx.lifecycle.LiveData
import androidx.room.CoroutinesRoom
import androidx.room.EntityDeletionOrUpdateAdapter
import androidx.room.EntityInsertionAdapter
import androidx.room.RoomDatabase
import androidx.room.RoomSQLiteQuery
import be.a_2
import i1.f_2
import io.castled.android.notifications.inbox.model.InboxMessageType
import io.castled.android.notifications.store.models.Inbox
import java.util.Collections
import java.util.Date
import java.util.concurrent.Callable
import kotlin.jvm.internal.l_2
import kotlinx.serialization.json.JsonObject

/**
 * The constructor's RoomDatabase is kept as __db and shared by every adapter and query below, so
 * all reads and writes of this DAO go through that one database.
 */
@Suppress("UNCHECKED_CAST", "DEPRECATION")
class InboxDao_Impl(
  __db: RoomDatabase,
) : InboxDao {
  /**
   * Assigned in init rather than at declaration; the three adapters built right after it in init
   * receive the same database instance.
   */
  private val __db: RoomDatabase

  /**
   * Writes whole rows with INSERT OR REPLACE; it is used only by dbInsertInbox.
   */
  private val __insertionAdapterOfInbox: EntityInsertionAdapter<Inbox>

  /**
   * Deletes by id alone and is shared by delete, for one item, and dbDeleteAllInboxItems, for a
   * list.
   */
  private val __deletionAdapterOfInbox: EntityDeletionOrUpdateAdapter<Inbox>

  /**
   * Rewrites all nineteen columns of the row whose id matches; it is used only by updateInboxItem.
   */
  private val __updateAdapterOfInbox: EntityDeletionOrUpdateAdapter<Inbox>

  /**
   * One instance lives as long as the DAO and is used in both directions: fromNumber when binding
   * aspect_ratio in the adapters, and toNumber when every full-row reader rebuilds the value.
   */
  private val __numberTypeConverter: NumberTypeConverter = NumberTypeConverter()

  /**
   * Order matters here: __db is stored first, then each adapter is built against that same
   * database, all before any DAO method can run.
   */
  init {
    this.__db = __db
    this.__insertionAdapterOfInbox = object : EntityInsertionAdapter<Inbox>(__db) {
      // The column list and the nineteen placeholders are positional, so placeholder n receives
      // whatever bind passes for index n and the order in bind must match this list exactly.
      // nullif(?, 0) turns an id of 0 into NULL, so a new Inbox with id 0 is written without a
      // concrete id, while any other id is written as is. OR REPLACE lets a row that clashes on a
      // unique or primary key take the place of the old one.
      public override fun createQuery(): String =
          "INSERT OR REPLACE INTO `inbox` (`id`,`message_id`,`team_id`,`source_context`,`thumbnail_url`,`title`,`body`,`date_added`,`aspect_ratio`,`start_ts`,`expiryTs`,`trigger`,`message_json`,`is_read`,`is_deleted`,`is_pinned`,`updated_time`,`tag`,`message_type`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?,?)"

      // Fills placeholders 1 to 19 in column order. Each nullable text column (source_context,
      // thumbnail_url, title, body, tag) takes the Y0 branch when the Kotlin value is null and the
      // k branch with the text otherwise.
      public override fun bind(statement: f_2, entity: Inbox) {
        // id is an Int widened to Long; an id of 0 reaches the nullif in the query above.
        statement.g0(1, entity.id.toLong())
        // messageId and teamId are non-nullable Longs, so they have no null branch and are bound
        // directly at positions 2 and 3.
        statement.g0(2, entity.messageId)
        statement.g0(3, entity.teamId)
        if (entity.sourceContext == null) {
          statement.Y0(4)
        } else {
          statement.k(4, entity.sourceContext)
        }
        if (entity.thumbnailUrl == null) {
          statement.Y0(5)
        } else {
          statement.k(5, entity.thumbnailUrl)
        }
        if (entity.title == null) {
          statement.Y0(6)
        } else {
          statement.k(6, entity.title)
        }
        if (entity.body == null) {
          statement.Y0(7)
        } else {
          statement.k(7, entity.body)
        }
        // date_added is always written as the Long from DateTimeConverter.fromDateTime, so the
        // ORDER BY date_added used by several readers sorts by that number, not by any text form
        // of the date.
        val _tmp: Long = DateTimeConverter.fromDateTime(entity.dateAdded)
        statement.g0(8, _tmp)
        // The converter yields Double?, so a missing aspect ratio takes the Y0 branch and a
        // present one goes to l as a Double; readers take it back with getDouble and toNumber.
        val _tmpAspectRatio: Double? =
            this@InboxDao_Impl.__numberTypeConverter.fromNumber(entity.aspectRatio)
        if (_tmpAspectRatio == null) {
          statement.Y0(9)
        } else {
          statement.l(9, _tmpAspectRatio)
        }
        // start_ts, expiryTs and, at index 17, updated_time are plain Longs with no conversion.
        // The column really is named expiryTs, unlike the snake_case names around it, and every
        // reader looks it up by that exact spelling.
        statement.g0(10, entity.startTs)
        statement.g0(11, entity.expiryTs)
        // trigger and message are JsonObject values turned into text by JsonObjectConverter.
        // message goes to the column message_json. When the converter returns null the Y0 branch
        // is taken instead of storing any text.
        val _tmpTrigger: String? = JsonObjectConverter.fromJsonObject(entity.trigger)
        if (_tmpTrigger == null) {
          statement.Y0(12)
        } else {
          statement.k(12, _tmpTrigger)
        }
        val _tmpMessage: String? = JsonObjectConverter.fromJsonObject(entity.message)
        if (_tmpMessage == null) {
          statement.Y0(13)
        } else {
          statement.k(13, _tmpMessage)
        }
        // Booleans are stored as 1 or 0 at positions 14 to 16. Readers treat any non-zero value as
        // true, so is_read = 1 reads back as true.
        val _tmp_1: Int = if (entity.isRead) 1 else 0
        statement.g0(14, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.isDeleted) 1 else 0
        statement.g0(15, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.isPinned) 1 else 0
        statement.g0(16, _tmp_3.toLong())
        statement.g0(17, entity.updatedTime)
        if (entity.tag == null) {
          statement.Y0(18)
        } else {
          statement.k(18, entity.tag)
        }
        // messageType is stored as the enum constant's name via __InboxMessageType_enumToString;
        // for example, MESSAGE_BANNER becomes the text MESSAGE_BANNER. A null type takes the Y0
        // branch.
        val _tmp_4: String? = __InboxMessageType_enumToString(entity.messageType)
        if (_tmp_4 == null) {
          statement.Y0(19)
        } else {
          statement.k(19, _tmp_4)
        }
      }
    }
    // Only the id matters for deletion. The other fields of the passed Inbox are ignored, so an
    // object whose id matches no row deletes nothing.
    this.__deletionAdapterOfInbox = object : EntityDeletionOrUpdateAdapter<Inbox>(__db) {
      public override fun createQuery(): String = "DELETE FROM `inbox` WHERE `id` = ?"

      public override fun bind(statement: f_2, entity: Inbox) {
        // The single placeholder is the WHERE id; the value is widened from Int to Long as in the
        // insert.
        statement.g0(1, entity.id.toLong())
      }
    }
    this.__updateAdapterOfInbox = object : EntityDeletionOrUpdateAdapter<Inbox>(__db) {
      // UPDATE OR ABORT sets all nineteen columns, id included, on the row whose id equals the
      // twentieth placeholder. If the new values break a constraint the statement aborts rather
      // than replacing another row. Unlike the insert there is no nullif, so id is written exactly
      // as given.
      public override fun createQuery(): String =
          "UPDATE OR ABORT `inbox` SET `id` = ?,`message_id` = ?,`team_id` = ?,`source_context` = ?,`thumbnail_url` = ?,`title` = ?,`body` = ?,`date_added` = ?,`aspect_ratio` = ?,`start_ts` = ?,`expiryTs` = ?,`trigger` = ?,`message_json` = ?,`is_read` = ?,`is_deleted` = ?,`is_pinned` = ?,`updated_time` = ?,`tag` = ?,`message_type` = ? WHERE `id` = ?"

      // Placeholders 1 to 19 are bound exactly as in the insertion adapter and 20 is the WHERE id.
      // Both come from entity.id, so the row keeps its id; an entity with id 7 binds 7 at index 1
      // and at index 20.
      public override fun bind(statement: f_2, entity: Inbox) {
        statement.g0(1, entity.id.toLong())
        statement.g0(2, entity.messageId)
        statement.g0(3, entity.teamId)
        if (entity.sourceContext == null) {
          statement.Y0(4)
        } else {
          statement.k(4, entity.sourceContext)
        }
        if (entity.thumbnailUrl == null) {
          statement.Y0(5)
        } else {
          statement.k(5, entity.thumbnailUrl)
        }
        if (entity.title == null) {
          statement.Y0(6)
        } else {
          statement.k(6, entity.title)
        }
        if (entity.body == null) {
          statement.Y0(7)
        } else {
          statement.k(7, entity.body)
        }
        val _tmp: Long = DateTimeConverter.fromDateTime(entity.dateAdded)
        statement.g0(8, _tmp)
        val _tmpAspectRatio: Double? =
            this@InboxDao_Impl.__numberTypeConverter.fromNumber(entity.aspectRatio)
        if (_tmpAspectRatio == null) {
          statement.Y0(9)
        } else {
          statement.l(9, _tmpAspectRatio)
        }
        statement.g0(10, entity.startTs)
        statement.g0(11, entity.expiryTs)
        val _tmpTrigger: String? = JsonObjectConverter.fromJsonObject(entity.trigger)
        if (_tmpTrigger == null) {
          statement.Y0(12)
        } else {
          statement.k(12, _tmpTrigger)
        }
        val _tmpMessage: String? = JsonObjectConverter.fromJsonObject(entity.message)
        if (_tmpMessage == null) {
          statement.Y0(13)
        } else {
          statement.k(13, _tmpMessage)
        }
        val _tmp_1: Int = if (entity.isRead) 1 else 0
        statement.g0(14, _tmp_1.toLong())
        val _tmp_2: Int = if (entity.isDeleted) 1 else 0
        statement.g0(15, _tmp_2.toLong())
        val _tmp_3: Int = if (entity.isPinned) 1 else 0
        statement.g0(16, _tmp_3.toLong())
        statement.g0(17, entity.updatedTime)
        if (entity.tag == null) {
          statement.Y0(18)
        } else {
          statement.k(18, entity.tag)
        }
        val _tmp_4: String? = __InboxMessageType_enumToString(entity.messageType)
        if (_tmp_4 == null) {
          statement.Y0(19)
        } else {
          statement.k(19, _tmp_4)
        }
        // Without this last bind the WHERE clause would compare id with an unbound parameter,
        // which SQLite treats as NULL, so no row would match.
        statement.g0(20, entity.id.toLong())
      }
    }
  }

  /**
   * Runs on the calling thread. assertNotSuspendingTransaction is checked first, then the delete
   * runs in its own transaction. If handle throws, setTransactionSuccessful is skipped and
   * endTransaction rolls the change back.
   */
  public override fun delete(inbox: Inbox) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      // handle returns the number of rows removed; that count is dropped, so callers cannot tell
      // whether the id matched anything.
      __deletionAdapterOfInbox.handle(inbox)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * Same transaction pattern as delete. The target row is found by inbox.id, so changing id on the
   * object before calling updates a different row, or none.
   */
  public override fun updateInboxItem(inbox: Inbox) {
    __db.assertNotSuspendingTransaction()
    __db.beginTransaction()
    try {
      // The affected-row count from handle is not returned; an Inbox whose id matches no row
      // passes through silently.
      __updateAdapterOfInbox.handle(inbox)
      __db.setTransactionSuccessful()
    } finally {
      __db.endTransaction()
    }
  }

  /**
   * The whole list is inserted inside one transaction opened in call, so either every row is
   * written or, if any insert throws, none of them stays. The Callable is passed with __db to
   * CoroutinesRoom.b.
   */
  public override suspend fun dbInsertInbox(inboxList: List<Inbox>): LongArray = CoroutinesRoom.b(__db,
      object : Callable<LongArray> {
    public override fun call(): LongArray {
      __db.beginTransaction()
      try {
        // Returns one row id per entity in list order, so a list of three gives an array of three
        // and an empty list gives an empty array.
        val _result: LongArray = __insertionAdapterOfInbox.insertAndReturnIdsArray(inboxList)
        __db.setTransactionSuccessful()
        return _result
      } finally {
        __db.endTransaction()
      }
    }
  })

  /**
   * Removes only the rows whose ids appear in inboxItems, not the whole table, and does it in one
   * transaction so a failure part-way keeps all of them.
   */
  public override suspend fun dbDeleteAllInboxItems(inboxItems: List<Inbox>): Int = CoroutinesRoom.b(__db,
      object : Callable<Int> {
    public override fun call(): Int {
      __db.beginTransaction()
      try {
        // handleMultiple adds up the rows removed per item, so ids that match nothing add 0. Three
        // items of which one is already gone give 2.
        val _total: Int = __deletionAdapterOfInbox.handleMultiple(inboxItems)
        __db.setTransactionSuccessful()
        return _total
      } finally {
        __db.endTransaction()
      }
    }
  })

  public override suspend fun dbGetAllInboxItems(): List<Inbox> {
    // Returns rows not flagged is_deleted, newest date_added first. Flagged rows stay in the table
    // and are only hidden by this filter.
    val _sql: String = "SELECT * FROM inbox WHERE is_deleted = 0 ORDER BY date_added DESC"
    // The query has no arguments, so the statement is ready as soon as it is built; the Callable
    // below captures it together with __db.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.c(0, _sql)
    // A new CancellationSignal is made for every call and passed with the Callable to
    // CoroutinesRoom.a; it is never shared between queries.
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.a(__db, _cancellationSignal, object : Callable<List<Inbox>> {
      public override fun call(): List<Inbox> {
        // The cursor is opened inside call, so the query runs when call is invoked, not when this
        // method is entered.
        val _cursor: Cursor = a_2.o(__db, _statement, false)
        try {
          // Each column index is looked up by name once, before the loop, and reused for every
          // row. The names are the same as in the insert's column list, so renaming a column means
          // changing both places.
          val _cursorIndexOfId: Int = t_2.q(_cursor, "id")
          val _cursorIndexOfMessageId: Int =
              t_2.q(_cursor, "message_id")
          val _cursorIndexOfTeamId: Int =
              t_2.q(_cursor, "team_id")
          val _cursorIndexOfSourceContext: Int =
              t_2.q(_cursor, "source_context")
          val _cursorIndexOfThumbnailUrl: Int =
              t_2.q(_cursor, "thumbnail_url")
          val _cursorIndexOfTitle: Int = t_2.q(_cursor,
              "title")
          val _cursorIndexOfBody: Int = t_2.q(_cursor,
              "body")
          val _cursorIndexOfDateAdded: Int =
              t_2.q(_cursor, "date_added")
          val _cursorIndexOfAspectRatio: Int =
              t_2.q(_cursor, "aspect_ratio")
          val _cursorIndexOfStartTs: Int =
              t_2.q(_cursor, "start_ts")
          val _cursorIndexOfExpiryTs: Int =
              t_2.q(_cursor, "expiryTs")
          val _cursorIndexOfTrigger: Int =
              t_2.q(_cursor, "trigger")
          val _cursorIndexOfMessage: Int =
              t_2.q(_cursor, "message_json")
          val _cursorIndexOfIsRead: Int =
              t_2.q(_cursor, "is_read")
          val _cursorIndexOfIsDeleted: Int =
              t_2.q(_cursor, "is_deleted")
          val _cursorIndexOfIsPinned: Int =
              t_2.q(_cursor, "is_pinned")
          val _cursorIndexOfUpdatedTime: Int =
              t_2.q(_cursor, "updated_time")
          val _cursorIndexOfTag: Int = t_2.q(_cursor, "tag")
          val _cursorIndexOfMessageType: Int =
              t_2.q(_cursor, "message_type")
          // The list is presized to the cursor's row count; zero rows yield an empty list, never
          // null.
          val _result: MutableList<Inbox> = ArrayList<Inbox>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: Inbox
            val _tmpId: Int
            // id is read as Int even though bind wrote it as a Long widened from Int, so it
            // round-trips for any value that fitted the Int.
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpMessageId: Long
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId)
            val _tmpTeamId: Long
            _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
            // Each nullable text column is tested with isNull before getString, so a SQL NULL
            // becomes a Kotlin null.
            val _tmpSourceContext: String?
            if (_cursor.isNull(_cursorIndexOfSourceContext)) {
              _tmpSourceContext = null
            } else {
              _tmpSourceContext = _cursor.getString(_cursorIndexOfSourceContext)
            }
            val _tmpThumbnailUrl: String?
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
            }
            val _tmpTitle: String?
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            }
            val _tmpBody: String?
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody)
            }
            val _tmpDateAdded: Date
            val _tmp: Long
            // date_added is read as a Long and turned back into a Date by
            // DateTimeConverter.toDateTime, the reverse of fromDateTime in bind.
            _tmp = _cursor.getLong(_cursorIndexOfDateAdded)
            _tmpDateAdded = DateTimeConverter.toDateTime(_tmp)
            val _tmpAspectRatio: Double?
            if (_cursor.isNull(_cursorIndexOfAspectRatio)) {
              _tmpAspectRatio = null
            } else {
              _tmpAspectRatio = _cursor.getDouble(_cursorIndexOfAspectRatio)
            }
            val _tmpAspectRatio_1: Number? =
                this@InboxDao_Impl.__numberTypeConverter.toNumber(_tmpAspectRatio)
            val _tmpStartTs: Long
            _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs)
            val _tmpExpiryTs: Long
            _tmpExpiryTs = _cursor.getLong(_cursorIndexOfExpiryTs)
            val _tmpTrigger: JsonObject?
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfTrigger)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTrigger)
            }
            // toJsonObject is called even when the column is NULL, with a null argument; the same
            // happens for message_json just below.
            _tmpTrigger = JsonObjectConverter.toJsonObject(_tmp_1)
            val _tmpMessage: JsonObject?
            val _tmp_2: String?
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMessage)
            }
            _tmpMessage = JsonObjectConverter.toJsonObject(_tmp_2)
            val _tmpIsRead: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead)
            // Any non-zero stored value becomes true; this is the reverse of the 1/0 written in
            // bind. is_deleted and is_pinned follow the same rule.
            _tmpIsRead = _tmp_3 != 0
            val _tmpIsDeleted: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDeleted)
            _tmpIsDeleted = _tmp_4 != 0
            val _tmpIsPinned: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_5 != 0
            val _tmpUpdatedTime: Long
            _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime)
            val _tmpTag: String?
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag)
            }
            val _tmpMessageType: InboxMessageType?
            val _tmp_6: String?
            _tmp_6 = _cursor.getString(_cursorIndexOfMessageType)
            // __InboxMessageType_stringToEnum throws on any text outside the four known names, so
            // one row with an unexpected message_type makes the whole call fail, not just that
            // item.
            _tmpMessageType = __InboxMessageType_stringToEnum(_tmp_6)
            // The arguments follow the Inbox constructor's order, which matches the insert's
            // column order from id to message_type; moving a constructor parameter means moving
            // the matching argument here and in every other reader.
            _item = Inbox(_tmpId, _tmpMessageId, _tmpTeamId, _tmpSourceContext, _tmpThumbnailUrl,
                _tmpTitle, _tmpBody, _tmpDateAdded, _tmpAspectRatio_1, _tmpStartTs, _tmpExpiryTs,
                _tmpTrigger, _tmpMessage, _tmpIsRead, _tmpIsDeleted, _tmpIsPinned, _tmpUpdatedTime,
                _tmpTag, _tmpMessageType)
            _result.add(_item)
          }
          return _result
        } finally {
          // The cursor is closed and _statement passed to d() after each run, whether the loop
          // finished or threw; this statement belongs to this one call and is not reused.
          _cursor.close()
          _statement.d()
        }
      }
    })
  }

  public override suspend fun dbGetInbox(): List<Inbox> {
    // Same mapping as dbGetAllInboxItems but without the is_deleted filter, so flagged rows are
    // included, still newest date_added first.
    val _sql: String = "SELECT * FROM inbox ORDER BY date_added DESC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.c(0, _sql)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.a(__db, _cancellationSignal, object : Callable<List<Inbox>> {
      public override fun call(): List<Inbox> {
        // As in the other one-shot readers, the cursor is opened only when call runs, and the
        // statement built above has no arguments to bind.
        val _cursor: Cursor = a_2.o(__db, _statement, false)
        try {
          // The column indices are resolved by name before the loop; every reader that maps full
          // rows repeats this lookup with the same nineteen names.
          val _cursorIndexOfId: Int = t_2.q(_cursor, "id")
          val _cursorIndexOfMessageId: Int =
              t_2.q(_cursor, "message_id")
          val _cursorIndexOfTeamId: Int =
              t_2.q(_cursor, "team_id")
          val _cursorIndexOfSourceContext: Int =
              t_2.q(_cursor, "source_context")
          val _cursorIndexOfThumbnailUrl: Int =
              t_2.q(_cursor, "thumbnail_url")
          val _cursorIndexOfTitle: Int = t_2.q(_cursor,
              "title")
          val _cursorIndexOfBody: Int = t_2.q(_cursor,
              "body")
          val _cursorIndexOfDateAdded: Int =
              t_2.q(_cursor, "date_added")
          val _cursorIndexOfAspectRatio: Int =
              t_2.q(_cursor, "aspect_ratio")
          val _cursorIndexOfStartTs: Int =
              t_2.q(_cursor, "start_ts")
          val _cursorIndexOfExpiryTs: Int =
              t_2.q(_cursor, "expiryTs")
          val _cursorIndexOfTrigger: Int =
              t_2.q(_cursor, "trigger")
          val _cursorIndexOfMessage: Int =
              t_2.q(_cursor, "message_json")
          val _cursorIndexOfIsRead: Int =
              t_2.q(_cursor, "is_read")
          val _cursorIndexOfIsDeleted: Int =
              t_2.q(_cursor, "is_deleted")
          val _cursorIndexOfIsPinned: Int =
              t_2.q(_cursor, "is_pinned")
          val _cursorIndexOfUpdatedTime: Int =
              t_2.q(_cursor, "updated_time")
          val _cursorIndexOfTag: Int = t_2.q(_cursor, "tag")
          val _cursorIndexOfMessageType: Int =
              t_2.q(_cursor, "message_type")
          // Zero rows give an empty list. Rows come back in date_added order only, so a pinned row
          // does not move ahead here.
          val _result: MutableList<Inbox> = ArrayList<Inbox>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: Inbox
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpMessageId: Long
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId)
            val _tmpTeamId: Long
            _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
            val _tmpSourceContext: String?
            if (_cursor.isNull(_cursorIndexOfSourceContext)) {
              _tmpSourceContext = null
            } else {
              _tmpSourceContext = _cursor.getString(_cursorIndexOfSourceContext)
            }
            val _tmpThumbnailUrl: String?
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
            }
            val _tmpTitle: String?
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            }
            val _tmpBody: String?
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody)
            }
            val _tmpDateAdded: Date
            val _tmp: Long
            _tmp = _cursor.getLong(_cursorIndexOfDateAdded)
            // The Long in date_added becomes a Date through the same DateTimeConverter used by
            // bind.
            _tmpDateAdded = DateTimeConverter.toDateTime(_tmp)
            val _tmpAspectRatio: Double?
            if (_cursor.isNull(_cursorIndexOfAspectRatio)) {
              _tmpAspectRatio = null
            } else {
              _tmpAspectRatio = _cursor.getDouble(_cursorIndexOfAspectRatio)
            }
            val _tmpAspectRatio_1: Number? =
                this@InboxDao_Impl.__numberTypeConverter.toNumber(_tmpAspectRatio)
            val _tmpStartTs: Long
            _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs)
            val _tmpExpiryTs: Long
            _tmpExpiryTs = _cursor.getLong(_cursorIndexOfExpiryTs)
            val _tmpTrigger: JsonObject?
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfTrigger)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTrigger)
            }
            _tmpTrigger = JsonObjectConverter.toJsonObject(_tmp_1)
            val _tmpMessage: JsonObject?
            val _tmp_2: String?
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMessage)
            }
            _tmpMessage = JsonObjectConverter.toJsonObject(_tmp_2)
            val _tmpIsRead: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead)
            _tmpIsRead = _tmp_3 != 0
            val _tmpIsDeleted: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDeleted)
            // is_deleted is copied into the object rather than used to filter, so callers of this
            // method can see which rows are flagged.
            _tmpIsDeleted = _tmp_4 != 0
            val _tmpIsPinned: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_5 != 0
            val _tmpUpdatedTime: Long
            _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime)
            val _tmpTag: String?
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag)
            }
            val _tmpMessageType: InboxMessageType?
            val _tmp_6: String?
            _tmp_6 = _cursor.getString(_cursorIndexOfMessageType)
            // An unknown message_type text throws here and fails the whole list.
            _tmpMessageType = __InboxMessageType_stringToEnum(_tmp_6)
            _item = Inbox(_tmpId, _tmpMessageId, _tmpTeamId, _tmpSourceContext, _tmpThumbnailUrl,
                _tmpTitle, _tmpBody, _tmpDateAdded, _tmpAspectRatio_1, _tmpStartTs, _tmpExpiryTs,
                _tmpTrigger, _tmpMessage, _tmpIsRead, _tmpIsDeleted, _tmpIsPinned, _tmpUpdatedTime,
                _tmpTag, _tmpMessageType)
            _result.add(_item)
          }
          return _result
        } finally {
          // Closing the cursor and handing _statement to d() happen in finally, so they also run
          // when the mapping throws.
          _cursor.close()
          _statement.d()
        }
      }
    })
  }

  /**
   * Counts rows with is_read = 0 across the whole table, including rows flagged is_deleted, so the
   * number can be larger than the unread items getInboxItems shows.
   */
  public override suspend fun getInboxUnreadCount(): Int? {
    val _sql: String = "SELECT COUNT(*) FROM inbox WHERE is_read = 0"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.c(0, _sql)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    // The Callable returns Int? and runs through CoroutinesRoom.a with the fresh signal, like the
    // list readers.
    return CoroutinesRoom.a(__db, _cancellationSignal, object : Callable<Int?> {
      public override fun call(): Int? {
        val _cursor: Cursor = a_2.o(__db, _statement, false)
        try {
          val _result: Int?
          if (_cursor.moveToFirst()) {
            val _tmp: Int?
            if (_cursor.isNull(0)) {
              _tmp = null
            } else {
              _tmp = _cursor.getInt(0)
            }
            _result = _tmp
          } else {
            _result = null
          }
          return _result
        } finally {
          // The cursor and statement are finished with in finally, so an exception from getInt
          // still closes the cursor.
          _cursor.close()
          _statement.d()
        }
      }
    })
  }

  /**
   * Returns LiveData rather than a list: createLiveData ties the query to the inbox table, so
   * writes to that table cause call to run again and emit a fresh list. Pinned rows come first,
   * newest date_added first within each group, and rows flagged is_deleted are left out.
   */
  public override fun getInboxItems(): LiveData<List<Inbox>> {
    val _sql: String =
        "SELECT * FROM inbox WHERE is_deleted = 0 ORDER BY is_pinned DESC, date_added DESC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.c(0, _sql)
    // The false argument is the inTransaction flag of createLiveData, so reruns read without
    // wrapping the query in a transaction.
    return __db.getInvalidationTracker().createLiveData(arrayOf("inbox"), false,
        object : Callable<List<Inbox>> {
      public override fun call(): List<Inbox> {
        // The same _statement is reused by every rerun of call, which is why it is built once in
        // the method body and not inside call.
        val _cursor: Cursor = a_2.o(__db, _statement, false)
        try {
          val _cursorIndexOfId: Int = t_2.q(_cursor, "id")
          val _cursorIndexOfMessageId: Int =
              t_2.q(_cursor, "message_id")
          val _cursorIndexOfTeamId: Int =
              t_2.q(_cursor, "team_id")
          val _cursorIndexOfSourceContext: Int =
              t_2.q(_cursor, "source_context")
          val _cursorIndexOfThumbnailUrl: Int =
              t_2.q(_cursor, "thumbnail_url")
          val _cursorIndexOfTitle: Int = t_2.q(_cursor,
              "title")
          val _cursorIndexOfBody: Int = t_2.q(_cursor,
              "body")
          val _cursorIndexOfDateAdded: Int =
              t_2.q(_cursor, "date_added")
          val _cursorIndexOfAspectRatio: Int =
              t_2.q(_cursor, "aspect_ratio")
          val _cursorIndexOfStartTs: Int =
              t_2.q(_cursor, "start_ts")
          val _cursorIndexOfExpiryTs: Int =
              t_2.q(_cursor, "expiryTs")
          val _cursorIndexOfTrigger: Int =
              t_2.q(_cursor, "trigger")
          val _cursorIndexOfMessage: Int =
              t_2.q(_cursor, "message_json")
          val _cursorIndexOfIsRead: Int =
              t_2.q(_cursor, "is_read")
          val _cursorIndexOfIsDeleted: Int =
              t_2.q(_cursor, "is_deleted")
          val _cursorIndexOfIsPinned: Int =
              t_2.q(_cursor, "is_pinned")
          val _cursorIndexOfUpdatedTime: Int =
              t_2.q(_cursor, "updated_time")
          val _cursorIndexOfTag: Int = t_2.q(_cursor, "tag")
          val _cursorIndexOfMessageType: Int =
              t_2.q(_cursor, "message_type")
          // Each rerun builds a new list, so an observer gets a new list object per emission
          // rather than a changed one.
          val _result: MutableList<Inbox> = ArrayList<Inbox>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: Inbox
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpMessageId: Long
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId)
            val _tmpTeamId: Long
            _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
            val _tmpSourceContext: String?
            if (_cursor.isNull(_cursorIndexOfSourceContext)) {
              _tmpSourceContext = null
            } else {
              _tmpSourceContext = _cursor.getString(_cursorIndexOfSourceContext)
            }
            val _tmpThumbnailUrl: String?
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
            }
            val _tmpTitle: String?
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            }
            val _tmpBody: String?
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody)
            }
            val _tmpDateAdded: Date
            val _tmp: Long
            _tmp = _cursor.getLong(_cursorIndexOfDateAdded)
            _tmpDateAdded = DateTimeConverter.toDateTime(_tmp)
            val _tmpAspectRatio: Double?
            if (_cursor.isNull(_cursorIndexOfAspectRatio)) {
              _tmpAspectRatio = null
            } else {
              _tmpAspectRatio = _cursor.getDouble(_cursorIndexOfAspectRatio)
            }
            val _tmpAspectRatio_1: Number? =
                this@InboxDao_Impl.__numberTypeConverter.toNumber(_tmpAspectRatio)
            val _tmpStartTs: Long
            _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs)
            val _tmpExpiryTs: Long
            _tmpExpiryTs = _cursor.getLong(_cursorIndexOfExpiryTs)
            val _tmpTrigger: JsonObject?
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfTrigger)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTrigger)
            }
            _tmpTrigger = JsonObjectConverter.toJsonObject(_tmp_1)
            val _tmpMessage: JsonObject?
            val _tmp_2: String?
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMessage)
            }
            _tmpMessage = JsonObjectConverter.toJsonObject(_tmp_2)
            val _tmpIsRead: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead)
            _tmpIsRead = _tmp_3 != 0
            val _tmpIsDeleted: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDeleted)
            _tmpIsDeleted = _tmp_4 != 0
            val _tmpIsPinned: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_5 != 0
            val _tmpUpdatedTime: Long
            _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime)
            val _tmpTag: String?
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag)
            }
            val _tmpMessageType: InboxMessageType?
            val _tmp_6: String?
            _tmp_6 = _cursor.getString(_cursorIndexOfMessageType)
            _tmpMessageType = __InboxMessageType_stringToEnum(_tmp_6)
            // Mapping matches the one-shot readers field for field, so a change to the Inbox
            // constructor must be copied into this Callable as well.
            _item = Inbox(_tmpId, _tmpMessageId, _tmpTeamId, _tmpSourceContext, _tmpThumbnailUrl,
                _tmpTitle, _tmpBody, _tmpDateAdded, _tmpAspectRatio_1, _tmpStartTs, _tmpExpiryTs,
                _tmpTrigger, _tmpMessage, _tmpIsRead, _tmpIsDeleted, _tmpIsPinned, _tmpUpdatedTime,
                _tmpTag, _tmpMessageType)
            _result.add(_item)
          }
          return _result
        } finally {
          // Only the cursor is closed here; _statement has to stay available for the next rerun.
          _cursor.close()
        }
      }

      // _statement.d() is deferred to finalize, which ties it to when this Callable object is
      // collected rather than to any single run.
      protected fun finalize() {
        _statement.d()
      }
    })
  }

  /**
   * Filters by tag with one query shape. A non-empty tag keeps only rows whose tag equals it, and
   * an empty string keeps every row; either way, rows flagged is_deleted are dropped and
   * pinned-then-newest order applies. With "news", LENGTH is 4, so the first branch requires tag =
   * 'news'. With "", LENGTH is 0, so the second branch holds for every row.
   */
  public override fun getInboxItemsWith(tag: String?): LiveData<List<Inbox>> {
    val _sql: String =
        "SELECT * FROM inbox WHERE ((LENGTH(?) > 0 AND tag = ?) OR LENGTH(?) = 0) AND is_deleted = 0 ORDER BY is_pinned DESC, date_added DESC"
    // Three placeholders, because the SQL uses the tag three times; each one is bound to the same
    // value in order 1, 2, 3.
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.c(3, _sql)
    var _argIndex: Int = 1
    // A null tag is bound at all three positions. In SQLite, LENGTH(NULL) is NULL and tag = NULL
    // is never true, so neither side of the OR holds and the LiveData emits an empty list.
    if (tag == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, tag)
    }
    _argIndex = 2
    if (tag == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, tag)
    }
    _argIndex = 3
    if (tag == null) {
      _statement.bindNull(_argIndex)
    } else {
      _statement.bindString(_argIndex, tag)
    }
    // As in getInboxItems, the bound statement is kept for every rerun triggered by changes to
    // inbox, so the tag given at call time stays fixed for the life of the returned LiveData; a
    // new tag needs a new call.
    return __db.getInvalidationTracker().createLiveData(arrayOf("inbox"), false,
        object : Callable<List<Inbox>> {
      public override fun call(): List<Inbox> {
        // Each rerun reads with the arguments bound before createLiveData was called; nothing is
        // rebound inside call.
        val _cursor: Cursor = a_2.o(__db, _statement, false)
        try {
          val _cursorIndexOfId: Int = t_2.q(_cursor, "id")
          val _cursorIndexOfMessageId: Int =
              t_2.q(_cursor, "message_id")
          val _cursorIndexOfTeamId: Int =
              t_2.q(_cursor, "team_id")
          val _cursorIndexOfSourceContext: Int =
              t_2.q(_cursor, "source_context")
          val _cursorIndexOfThumbnailUrl: Int =
              t_2.q(_cursor, "thumbnail_url")
          val _cursorIndexOfTitle: Int = t_2.q(_cursor,
              "title")
          val _cursorIndexOfBody: Int = t_2.q(_cursor,
              "body")
          val _cursorIndexOfDateAdded: Int =
              t_2.q(_cursor, "date_added")
          val _cursorIndexOfAspectRatio: Int =
              t_2.q(_cursor, "aspect_ratio")
          val _cursorIndexOfStartTs: Int =
              t_2.q(_cursor, "start_ts")
          val _cursorIndexOfExpiryTs: Int =
              t_2.q(_cursor, "expiryTs")
          val _cursorIndexOfTrigger: Int =
              t_2.q(_cursor, "trigger")
          val _cursorIndexOfMessage: Int =
              t_2.q(_cursor, "message_json")
          val _cursorIndexOfIsRead: Int =
              t_2.q(_cursor, "is_read")
          val _cursorIndexOfIsDeleted: Int =
              t_2.q(_cursor, "is_deleted")
          val _cursorIndexOfIsPinned: Int =
              t_2.q(_cursor, "is_pinned")
          val _cursorIndexOfUpdatedTime: Int =
              t_2.q(_cursor, "updated_time")
          val _cursorIndexOfTag: Int = t_2.q(_cursor, "tag")
          val _cursorIndexOfMessageType: Int =
              t_2.q(_cursor, "message_type")
          // The result may be empty both when no row has the tag and when the tag was null.
          val _result: MutableList<Inbox> = ArrayList<Inbox>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: Inbox
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpMessageId: Long
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId)
            val _tmpTeamId: Long
            _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
            val _tmpSourceContext: String?
            if (_cursor.isNull(_cursorIndexOfSourceContext)) {
              _tmpSourceContext = null
            } else {
              _tmpSourceContext = _cursor.getString(_cursorIndexOfSourceContext)
            }
            val _tmpThumbnailUrl: String?
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
            }
            val _tmpTitle: String?
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            }
            val _tmpBody: String?
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody)
            }
            val _tmpDateAdded: Date
            val _tmp: Long
            _tmp = _cursor.getLong(_cursorIndexOfDateAdded)
            _tmpDateAdded = DateTimeConverter.toDateTime(_tmp)
            val _tmpAspectRatio: Double?
            if (_cursor.isNull(_cursorIndexOfAspectRatio)) {
              _tmpAspectRatio = null
            } else {
              _tmpAspectRatio = _cursor.getDouble(_cursorIndexOfAspectRatio)
            }
            val _tmpAspectRatio_1: Number? =
                this@InboxDao_Impl.__numberTypeConverter.toNumber(_tmpAspectRatio)
            val _tmpStartTs: Long
            _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs)
            val _tmpExpiryTs: Long
            _tmpExpiryTs = _cursor.getLong(_cursorIndexOfExpiryTs)
            val _tmpTrigger: JsonObject?
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfTrigger)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTrigger)
            }
            _tmpTrigger = JsonObjectConverter.toJsonObject(_tmp_1)
            val _tmpMessage: JsonObject?
            val _tmp_2: String?
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMessage)
            }
            _tmpMessage = JsonObjectConverter.toJsonObject(_tmp_2)
            val _tmpIsRead: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead)
            _tmpIsRead = _tmp_3 != 0
            val _tmpIsDeleted: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDeleted)
            _tmpIsDeleted = _tmp_4 != 0
            val _tmpIsPinned: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_5 != 0
            val _tmpUpdatedTime: Long
            _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime)
            val _tmpTag: String?
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag)
            }
            val _tmpMessageType: InboxMessageType?
            val _tmp_6: String?
            _tmp_6 = _cursor.getString(_cursorIndexOfMessageType)
            _tmpMessageType = __InboxMessageType_stringToEnum(_tmp_6)
            _item = Inbox(_tmpId, _tmpMessageId, _tmpTeamId, _tmpSourceContext, _tmpThumbnailUrl,
                _tmpTitle, _tmpBody, _tmpDateAdded, _tmpAspectRatio_1, _tmpStartTs, _tmpExpiryTs,
                _tmpTrigger, _tmpMessage, _tmpIsRead, _tmpIsDeleted, _tmpIsPinned, _tmpUpdatedTime,
                _tmpTag, _tmpMessageType)
            _result.add(_item)
          }
          return _result
        } finally {
          // As with the other LiveData reader, only the cursor is closed per run.
          _cursor.close()
        }
      }

      // The bound statement is handed to d() only here, once this Callable is no longer used.
      protected fun finalize() {
        _statement.d()
      }
    })
  }

  /**
   * Lists each distinct non-empty tag among rows not flagged is_deleted, sorted ascending; rows
   * tagged b, a, a, '' and NULL give [a, b]. The table is written Inbox here, and since SQLite
   * identifiers are case-insensitive it is the same table as inbox.
   */
  public override suspend fun getUniqueNonEmptyTags(): List<String> {
    val _sql: String =
        "SELECT DISTINCT tag FROM Inbox WHERE is_deleted = 0 AND tag IS NOT NULL AND tag <> '' ORDER BY tag ASC"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.c(0, _sql)
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.a(__db, _cancellationSignal, object : Callable<List<String>>
        {
      public override fun call(): List<String> {
        val _cursor: Cursor = a_2.o(__db, _statement, false)
        try {
          // One entry per distinct tag; with no tagged rows the list is empty.
          val _result: MutableList<String> = ArrayList<String>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            val _item: String
            // Only one column is selected, so index 0 is read directly. The WHERE clause rules out
            // NULL, so every row has a tag here.
            _item = _cursor.getString(0)
            _result.add(_item)
          }
          return _result
        } finally {
          _cursor.close()
          _statement.d()
        }
      }
    })
  }

  /**
   * Blocking lookup on the calling thread, unlike the suspend readers. It returns the first row
   * whose message_id matches, or null when none does, and does not filter on is_deleted, so a
   * flagged row can still be returned.
   */
  public override fun getInboxObjectByMessageId(messageId: Long): Inbox? {
    val _sql: String = "SELECT * FROM inbox WHERE message_id = ? LIMIT 1"
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.c(1, _sql)
    var _argIndex: Int = 1
    // The single placeholder takes messageId; there is no null case since the parameter is a
    // non-nullable Long.
    _statement.bindLong(_argIndex, messageId)
    // The transaction check happens before the cursor is opened, so nothing is read if it fails.
    __db.assertNotSuspendingTransaction()
    val _cursor: Cursor = a_2.o(__db, _statement, false)
    try {
      val _cursorIndexOfId: Int = t_2.q(_cursor, "id")
      val _cursorIndexOfMessageId: Int =
          t_2.q(_cursor, "message_id")
      val _cursorIndexOfTeamId: Int =
          t_2.q(_cursor, "team_id")
      val _cursorIndexOfSourceContext: Int =
          t_2.q(_cursor, "source_context")
      val _cursorIndexOfThumbnailUrl: Int =
          t_2.q(_cursor, "thumbnail_url")
      val _cursorIndexOfTitle: Int = t_2.q(_cursor, "title")
      val _cursorIndexOfBody: Int = t_2.q(_cursor, "body")
      val _cursorIndexOfDateAdded: Int =
          t_2.q(_cursor, "date_added")
      val _cursorIndexOfAspectRatio: Int =
          t_2.q(_cursor, "aspect_ratio")
      val _cursorIndexOfStartTs: Int =
          t_2.q(_cursor, "start_ts")
      val _cursorIndexOfExpiryTs: Int =
          t_2.q(_cursor, "expiryTs")
      val _cursorIndexOfTrigger: Int =
          t_2.q(_cursor, "trigger")
      val _cursorIndexOfMessage: Int =
          t_2.q(_cursor, "message_json")
      val _cursorIndexOfIsRead: Int =
          t_2.q(_cursor, "is_read")
      val _cursorIndexOfIsDeleted: Int =
          t_2.q(_cursor, "is_deleted")
      val _cursorIndexOfIsPinned: Int =
          t_2.q(_cursor, "is_pinned")
      val _cursorIndexOfUpdatedTime: Int =
          t_2.q(_cursor, "updated_time")
      val _cursorIndexOfTag: Int = t_2.q(_cursor, "tag")
      val _cursorIndexOfMessageType: Int =
          t_2.q(_cursor, "message_type")
      val _result: Inbox?
      if (_cursor.moveToFirst()) {
        val _tmpId: Int
        _tmpId = _cursor.getInt(_cursorIndexOfId)
        val _tmpMessageId: Long
        _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId)
        val _tmpTeamId: Long
        _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
        val _tmpSourceContext: String?
        if (_cursor.isNull(_cursorIndexOfSourceContext)) {
          _tmpSourceContext = null
        } else {
          _tmpSourceContext = _cursor.getString(_cursorIndexOfSourceContext)
        }
        val _tmpThumbnailUrl: String?
        if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
          _tmpThumbnailUrl = null
        } else {
          _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
        }
        val _tmpTitle: String?
        if (_cursor.isNull(_cursorIndexOfTitle)) {
          _tmpTitle = null
        } else {
          _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
        }
        val _tmpBody: String?
        if (_cursor.isNull(_cursorIndexOfBody)) {
          _tmpBody = null
        } else {
          _tmpBody = _cursor.getString(_cursorIndexOfBody)
        }
        val _tmpDateAdded: Date
        val _tmp: Long
        _tmp = _cursor.getLong(_cursorIndexOfDateAdded)
        _tmpDateAdded = DateTimeConverter.toDateTime(_tmp)
        val _tmpAspectRatio: Double?
        if (_cursor.isNull(_cursorIndexOfAspectRatio)) {
          _tmpAspectRatio = null
        } else {
          _tmpAspectRatio = _cursor.getDouble(_cursorIndexOfAspectRatio)
        }
        val _tmpAspectRatio_1: Number? =
            this@InboxDao_Impl.__numberTypeConverter.toNumber(_tmpAspectRatio)
        val _tmpStartTs: Long
        _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs)
        val _tmpExpiryTs: Long
        _tmpExpiryTs = _cursor.getLong(_cursorIndexOfExpiryTs)
        val _tmpTrigger: JsonObject?
        val _tmp_1: String?
        if (_cursor.isNull(_cursorIndexOfTrigger)) {
          _tmp_1 = null
        } else {
          _tmp_1 = _cursor.getString(_cursorIndexOfTrigger)
        }
        _tmpTrigger = JsonObjectConverter.toJsonObject(_tmp_1)
        val _tmpMessage: JsonObject?
        val _tmp_2: String?
        if (_cursor.isNull(_cursorIndexOfMessage)) {
          _tmp_2 = null
        } else {
          _tmp_2 = _cursor.getString(_cursorIndexOfMessage)
        }
        _tmpMessage = JsonObjectConverter.toJsonObject(_tmp_2)
        val _tmpIsRead: Boolean
        val _tmp_3: Int
        _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead)
        _tmpIsRead = _tmp_3 != 0
        val _tmpIsDeleted: Boolean
        val _tmp_4: Int
        _tmp_4 = _cursor.getInt(_cursorIndexOfIsDeleted)
        _tmpIsDeleted = _tmp_4 != 0
        val _tmpIsPinned: Boolean
        val _tmp_5: Int
        _tmp_5 = _cursor.getInt(_cursorIndexOfIsPinned)
        _tmpIsPinned = _tmp_5 != 0
        val _tmpUpdatedTime: Long
        _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime)
        val _tmpTag: String?
        if (_cursor.isNull(_cursorIndexOfTag)) {
          _tmpTag = null
        } else {
          _tmpTag = _cursor.getString(_cursorIndexOfTag)
        }
        val _tmpMessageType: InboxMessageType?
        val _tmp_6: String?
        _tmp_6 = _cursor.getString(_cursorIndexOfMessageType)
        // An unknown message_type text throws here instead of returning null, so a bad row
        // surfaces as an exception to the caller.
        _tmpMessageType = __InboxMessageType_stringToEnum(_tmp_6)
        _result = Inbox(_tmpId, _tmpMessageId, _tmpTeamId, _tmpSourceContext, _tmpThumbnailUrl,
            _tmpTitle, _tmpBody, _tmpDateAdded, _tmpAspectRatio_1, _tmpStartTs, _tmpExpiryTs,
            _tmpTrigger, _tmpMessage, _tmpIsRead, _tmpIsDeleted, _tmpIsPinned, _tmpUpdatedTime,
            _tmpTag, _tmpMessageType)
      } else {
        _result = null
      }
      return _result
    } finally {
      // The cursor is closed and _statement handed to d() even when mapping throws, since this
      // statement is built per call.
      _cursor.close()
      _statement.d()
    }
  }

  /**
   * Builds the IN list at run time so the SQL has exactly one placeholder per entry of messageIds.
   * For [5, 9] the text becomes IN (?,?), with 5 bound at index 1 and 9 at index 2.
   */
  public override suspend fun getInboxObjectsByMessageIds(messageIds: List<Long>): List<Inbox> {
    val _stringBuilder: StringBuilder = StringBuilder()
    _stringBuilder.append("SELECT * FROM inbox WHERE message_id IN (")
    val _inputSize: Int = messageIds.size
    // Appends one "?" placeholder per message id.
    l_2.h(_stringBuilder, _inputSize)
    _stringBuilder.append(")")
    val _sql: String = _stringBuilder.toString()
    // The list size plus no other arguments gives the slot count, which must equal the number of
    // placeholders appended above.
    val _argCount: Int = 0 + _inputSize
    val _statement: RoomSQLiteQuery = RoomSQLiteQuery.c(_argCount, _sql)
    // Binding starts at index 1 and advances once per item, so placeholder positions follow list
    // order.
    var _argIndex: Int = 1
    for (_item: Long? in messageIds) {
      if (_item == null) {
        _statement.bindNull(_argIndex)
      } else {
        _statement.bindLong(_argIndex, _item)
      }
      _argIndex++
    }
    // The statement is fully bound before the Callable exists, so call only reads with it.
    val _cancellationSignal: CancellationSignal = CancellationSignal()
    return CoroutinesRoom.a(__db, _cancellationSignal, object : Callable<List<Inbox>> {
      public override fun call(): List<Inbox> {
        val _cursor: Cursor = a_2.o(__db, _statement, false)
        try {
          val _cursorIndexOfId: Int = t_2.q(_cursor, "id")
          val _cursorIndexOfMessageId: Int =
              t_2.q(_cursor, "message_id")
          val _cursorIndexOfTeamId: Int =
              t_2.q(_cursor, "team_id")
          val _cursorIndexOfSourceContext: Int =
              t_2.q(_cursor, "source_context")
          val _cursorIndexOfThumbnailUrl: Int =
              t_2.q(_cursor, "thumbnail_url")
          val _cursorIndexOfTitle: Int = t_2.q(_cursor,
              "title")
          val _cursorIndexOfBody: Int = t_2.q(_cursor,
              "body")
          val _cursorIndexOfDateAdded: Int =
              t_2.q(_cursor, "date_added")
          val _cursorIndexOfAspectRatio: Int =
              t_2.q(_cursor, "aspect_ratio")
          val _cursorIndexOfStartTs: Int =
              t_2.q(_cursor, "start_ts")
          val _cursorIndexOfExpiryTs: Int =
              t_2.q(_cursor, "expiryTs")
          val _cursorIndexOfTrigger: Int =
              t_2.q(_cursor, "trigger")
          val _cursorIndexOfMessage: Int =
              t_2.q(_cursor, "message_json")
          val _cursorIndexOfIsRead: Int =
              t_2.q(_cursor, "is_read")
          val _cursorIndexOfIsDeleted: Int =
              t_2.q(_cursor, "is_deleted")
          val _cursorIndexOfIsPinned: Int =
              t_2.q(_cursor, "is_pinned")
          val _cursorIndexOfUpdatedTime: Int =
              t_2.q(_cursor, "updated_time")
          val _cursorIndexOfTag: Int = t_2.q(_cursor, "tag")
          val _cursorIndexOfMessageType: Int =
              t_2.q(_cursor, "message_type")
          // There is no ORDER BY, so rows come back in whatever order SQLite yields. An id
          // repeated in messageIds still matches each row once, and ids with no row are absent, so
          // the result can be shorter than the input.
          val _result: MutableList<Inbox> = ArrayList<Inbox>(_cursor.getCount())
          while (_cursor.moveToNext()) {
            // Named _item_1 so it cannot clash with _item, the loop variable used above while
            // binding.
            val _item_1: Inbox
            val _tmpId: Int
            _tmpId = _cursor.getInt(_cursorIndexOfId)
            val _tmpMessageId: Long
            _tmpMessageId = _cursor.getLong(_cursorIndexOfMessageId)
            val _tmpTeamId: Long
            _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId)
            val _tmpSourceContext: String?
            if (_cursor.isNull(_cursorIndexOfSourceContext)) {
              _tmpSourceContext = null
            } else {
              _tmpSourceContext = _cursor.getString(_cursorIndexOfSourceContext)
            }
            val _tmpThumbnailUrl: String?
            if (_cursor.isNull(_cursorIndexOfThumbnailUrl)) {
              _tmpThumbnailUrl = null
            } else {
              _tmpThumbnailUrl = _cursor.getString(_cursorIndexOfThumbnailUrl)
            }
            val _tmpTitle: String?
            if (_cursor.isNull(_cursorIndexOfTitle)) {
              _tmpTitle = null
            } else {
              _tmpTitle = _cursor.getString(_cursorIndexOfTitle)
            }
            val _tmpBody: String?
            if (_cursor.isNull(_cursorIndexOfBody)) {
              _tmpBody = null
            } else {
              _tmpBody = _cursor.getString(_cursorIndexOfBody)
            }
            val _tmpDateAdded: Date
            val _tmp: Long
            _tmp = _cursor.getLong(_cursorIndexOfDateAdded)
            _tmpDateAdded = DateTimeConverter.toDateTime(_tmp)
            val _tmpAspectRatio: Double?
            if (_cursor.isNull(_cursorIndexOfAspectRatio)) {
              _tmpAspectRatio = null
            } else {
              _tmpAspectRatio = _cursor.getDouble(_cursorIndexOfAspectRatio)
            }
            val _tmpAspectRatio_1: Number? =
                this@InboxDao_Impl.__numberTypeConverter.toNumber(_tmpAspectRatio)
            val _tmpStartTs: Long
            _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs)
            val _tmpExpiryTs: Long
            _tmpExpiryTs = _cursor.getLong(_cursorIndexOfExpiryTs)
            val _tmpTrigger: JsonObject?
            val _tmp_1: String?
            if (_cursor.isNull(_cursorIndexOfTrigger)) {
              _tmp_1 = null
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfTrigger)
            }
            _tmpTrigger = JsonObjectConverter.toJsonObject(_tmp_1)
            val _tmpMessage: JsonObject?
            val _tmp_2: String?
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmp_2 = null
            } else {
              _tmp_2 = _cursor.getString(_cursorIndexOfMessage)
            }
            _tmpMessage = JsonObjectConverter.toJsonObject(_tmp_2)
            val _tmpIsRead: Boolean
            val _tmp_3: Int
            _tmp_3 = _cursor.getInt(_cursorIndexOfIsRead)
            _tmpIsRead = _tmp_3 != 0
            // Flagged rows are returned too, since this query has no is_deleted filter; the flag
            // is only copied into each object.
            val _tmpIsDeleted: Boolean
            val _tmp_4: Int
            _tmp_4 = _cursor.getInt(_cursorIndexOfIsDeleted)
            _tmpIsDeleted = _tmp_4 != 0
            val _tmpIsPinned: Boolean
            val _tmp_5: Int
            _tmp_5 = _cursor.getInt(_cursorIndexOfIsPinned)
            _tmpIsPinned = _tmp_5 != 0
            val _tmpUpdatedTime: Long
            _tmpUpdatedTime = _cursor.getLong(_cursorIndexOfUpdatedTime)
            val _tmpTag: String?
            if (_cursor.isNull(_cursorIndexOfTag)) {
              _tmpTag = null
            } else {
              _tmpTag = _cursor.getString(_cursorIndexOfTag)
            }
            val _tmpMessageType: InboxMessageType?
            val _tmp_6: String?
            _tmp_6 = _cursor.getString(_cursorIndexOfMessageType)
            _tmpMessageType = __InboxMessageType_stringToEnum(_tmp_6)
            _item_1 = Inbox(_tmpId, _tmpMessageId, _tmpTeamId, _tmpSourceContext, _tmpThumbnailUrl,
                _tmpTitle, _tmpBody, _tmpDateAdded, _tmpAspectRatio_1, _tmpStartTs, _tmpExpiryTs,
                _tmpTrigger, _tmpMessage, _tmpIsRead, _tmpIsDeleted, _tmpIsPinned, _tmpUpdatedTime,
                _tmpTag, _tmpMessageType)
            _result.add(_item_1)
          }
          return _result
        } finally {
          _cursor.close()
          // The statement was built for this one call with its own bound ids, so it is handed to
          // d() after the single run.
          _statement.d()
        }
      }
    })
  }

  /**
   * Stores each enum constant as its exact name text, and null stays null. The readers rely on
   * __InboxMessageType_stringToEnum mapping the same four strings back, so adding a constant to
   * InboxMessageType needs a branch in both functions.
   */
  private fun __InboxMessageType_enumToString(_value: InboxMessageType?): String? {
    if (_value == null) {
      return null
    } else {
      when (_value) {
        InboxMessageType.MESSAGE_WITH_MEDIA -> return "MESSAGE_WITH_MEDIA"
        InboxMessageType.MESSAGE_BANNER -> return "MESSAGE_BANNER"
        InboxMessageType.MESSAGE_BANNER_NO_ICON -> return "MESSAGE_BANNER_NO_ICON"
        InboxMessageType.OTHER -> return "OTHER"
        else -> throw IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value)
      }
    }
  }

  /**
   * Exact, case-sensitive match on the four stored names. Any other text, such as message_banner
   * in lower case, throws IllegalArgumentException, which propagates out of the reader and fails
   * the whole query.
   */
  private fun __InboxMessageType_stringToEnum(_value: String?): InboxMessageType? {
    if (_value == null) {
      return null
    } else {
      when (_value) {
        "MESSAGE_WITH_MEDIA" -> return InboxMessageType.MESSAGE_WITH_MEDIA
        "OTHER" -> return InboxMessageType.OTHER
        "MESSAGE_BANNER_NO_ICON" -> return InboxMessageType.MESSAGE_BANNER_NO_ICON
        "MESSAGE_BANNER" -> return InboxMessageType.MESSAGE_BANNER
        else -> throw IllegalArgumentException("Can't convert value to enum, unknown value: " + _value)
      }
    }
  }

  public companion object {
    @JvmStatic
    public fun getRequiredConverters(): List<Class<*>> = Collections.emptyList()
  }
}
