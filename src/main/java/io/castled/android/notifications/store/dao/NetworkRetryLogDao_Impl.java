/*
 * Keeps network requests in network_retry_log so they can be retried later. Each row holds an id,
 * a creation time stored as a long through DateTimeConverter, and the request stored as text
 * through a NetworkRequestConverter owned by this DAO. The single insert, the batch insert and the
 * batch delete each run in their own transaction. getAllRetryLogs reads every row back, smallest
 * id first, rebuilding each NetworkRetryLog with the same converters in reverse.
 */
package io.castled.android.notifications.store.dao;

import android.database.Cursor;
import android.os.CancellationSignal;

import androidx.activity.t_2;
import androidx.room.CoroutinesRoom;
import androidx.room.EntityDeletionOrUpdateAdapter;
import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;

import be.a_2;

import i1.f_2;

import io.castled.android.notifications.store.models.NetworkRetryLog;
import io.castled.android.notifications.workmanager.models.CastledNetworkRequest;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

public final class NetworkRetryLogDao_Impl implements NetworkRetryLogDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<NetworkRetryLog> __insertionAdapterOfNetworkRetryLog;

  private final EntityDeletionOrUpdateAdapter<NetworkRetryLog> __deletionAdapterOfNetworkRetryLog;

  /**
   * Created once per DAO instance and used both when binding rows and when reading them.
   */
  private final NetworkRequestConverter __networkRequestConverter = new NetworkRequestConverter();

  public NetworkRetryLogDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfNetworkRetryLog = new EntityInsertionAdapter<NetworkRetryLog>(__db) {
      @Override
      public String createQuery() {
        // An id of 0 becomes NULL through nullif, so new logs can be inserted with id 0 and get an
        // id from SQLite when id is the integer primary key. An existing row that conflicts on a
        // unique key is replaced.
        return "INSERT OR REPLACE INTO `network_retry_log` (`id`,`created_at`,`request`) VALUES (nullif(?, 0),?,?)";
      }

      @Override
      public void bind(final f_2 statement,
          final NetworkRetryLog entity) {
        statement.g0(1, entity.getId());
        // The Date is stored as a long, and getAllRetryLogs turns it back with toDateTime.
        statement.g0(2, DateTimeConverter.INSTANCE.fromDateTime(entity.getCreatedAt()));
        // A request that serializes to null goes to the null branch for column 3.
        final String _tmp_1 = __networkRequestConverter.requestToString(entity.getRequest());
        if (_tmp_1 == null) {
          statement.Y0(3);
        } else {
          statement.k(3, _tmp_1);
        }
      }
    };
    this.__deletionAdapterOfNetworkRetryLog = new EntityDeletionOrUpdateAdapter<NetworkRetryLog>(__db) {
      @Override
      public String createQuery() {
        // Logs are deleted by id only, so the other fields of each entry passed in are ignored.
        return "DELETE FROM `network_retry_log` WHERE `id` = ?";
      }

      @Override
      public void bind(final f_2 statement,
          final NetworkRetryLog entity) {
        statement.g0(1, entity.getId());
      }
    };
  }

  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  /**
   * Returns the new row id for one log, with the write done in its own transaction.
   */
  @Override
  public Object insertRetryLog(final NetworkRetryLog retryLog,
      final Continuation<? super Long> $completion) {
    return CoroutinesRoom.b(__db, new Callable<Long>() {
      @Override
      public Long call() throws Exception {
        __db.beginTransaction();
        try {
          final Long _result = __insertionAdapterOfNetworkRetryLog.insertAndReturnId(retryLog);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  /**
   * Overload for a batch: every log in the list is written or none is, and the ids come back in
   * list order.
   */
  @Override
  public Object insertRetryLog(final List<NetworkRetryLog> retryLogs,
      final Continuation<? super long[]> $completion) {
    return CoroutinesRoom.b(__db, new Callable<long[]>() {
      @Override
      public long[] call() throws Exception {
        __db.beginTransaction();
        try {
          final long[] _result = __insertionAdapterOfNetworkRetryLog.insertAndReturnIdsArray(retryLogs);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object deleteRetryLogs(final List<NetworkRetryLog> list,
      final Continuation<? super Unit> $completion) {
    // Returns Unit rather than a count, so callers cannot tell how many of the listed logs
    // actually matched a row.
    return CoroutinesRoom.b(__db, new Callable<Unit>() {
      @Override
      public Unit call() throws Exception {
        __db.beginTransaction();
        try {
          __deletionAdapterOfNetworkRetryLog.handleMultiple(list);
          __db.setTransactionSuccessful();
          return Unit.INSTANCE;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object getAllRetryLogs(final Continuation<? super List<NetworkRetryLog>> $completion) {
    // ORDER BY id ASC returns logs from smallest id to largest, for example ids 3, 7, 12 in that
    // order.
    final String _sql = "SELECT * FROM network_retry_log order by id asc";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.c(0, _sql);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.a(__db, _cancellationSignal, new Callable<List<NetworkRetryLog>>() {
      @Override
      public List<NetworkRetryLog> call() throws Exception {
        final Cursor _cursor = a_2.o(__db, _statement, false);
        try {
          // Resolve column indices by column name
          final int _cursorIndexOfId = t_2.q(_cursor, "id");
          final int _cursorIndexOfCreatedAt = t_2.q(_cursor, "created_at");
          final int _cursorIndexOfRequest = t_2.q(_cursor, "request");
          final List<NetworkRetryLog> _result = new ArrayList<NetworkRetryLog>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final NetworkRetryLog _item;
            final long _tmpId;
            // The id is read as a long here, whereas CampaignDao reads campaign ids as ints.
            _tmpId = _cursor.getLong(_cursorIndexOfId);
            final Date _tmpCreatedAt;
            final long _tmp;
            // created_at is read without a null check and passed straight to toDateTime.
            _tmp = _cursor.getLong(_cursorIndexOfCreatedAt);
            _tmpCreatedAt = DateTimeConverter.INSTANCE.toDateTime(_tmp);
            final CastledNetworkRequest _tmpRequest;
            final String _tmp_1;
            if (_cursor.isNull(_cursorIndexOfRequest)) {
              _tmp_1 = null;
            } else {
              _tmp_1 = _cursor.getString(_cursorIndexOfRequest);
            }
            // stringToRequest receives null when the request column is NULL and decides what that
            // yields.
            _tmpRequest = __networkRequestConverter.stringToRequest(_tmp_1);
            _item = new NetworkRetryLog(_tmpId,_tmpCreatedAt,_tmpRequest);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, even if a conversion throws while rows are being
          // built.
          _cursor.close();
          _statement.d();
        }
      }
    }, $completion);
  }
}
