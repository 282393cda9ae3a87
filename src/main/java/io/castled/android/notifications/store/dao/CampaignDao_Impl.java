/*
 * Maps Campaign objects to and from the campaigns table. Inserts, deletes and the display-count
 * update each run inside a transaction on the shared __db, so a failure partway leaves the table
 * unchanged. Reads walk a cursor and rebuild each Campaign, turning stored text back into
 * DisplayConfig, JsonObject and InAppPriority values through the same converters and helpers that
 * wrote them. Each public method wraps its work in a Callable and passes it, with the caller's
 * continuation, to CoroutinesRoom, whose return value becomes the method's result.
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
import androidx.room.SharedSQLiteStatement;

import be.a_2;

import i1.f_2;

import io.castled.android.notifications.store.models.Campaign;
import io.castled.android.notifications.store.models.DisplayConfig;
import io.castled.android.notifications.store.models.InAppPriority;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import kotlin.coroutines.Continuation;

import kotlinx.serialization.json.JsonObject;

public final class CampaignDao_Impl implements CampaignDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<Campaign> __insertionAdapterOfCampaign;

  private final EntityDeletionOrUpdateAdapter<Campaign> __deletionAdapterOfCampaign;

  private final SharedSQLiteStatement __preparedStmtOfDbUpdateCampaignLastDisplayed;

  public CampaignDao_Impl(final RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfCampaign = new EntityInsertionAdapter<Campaign>(__db) {
      @Override
      public String createQuery() {
        // INSERT OR REPLACE deletes any row that conflicts on a unique key and writes the new one
        // in its place. nullif(?, 0) turns an id of 0 into NULL, so a Campaign built with id 0
        // lets SQLite assign the id when id is the integer primary key.
        return "INSERT OR REPLACE INTO `campaigns` (`id`,`notification_id`,`team_id`,`source_context`,`start_ts`,`ttl`,`end_ts`,`display_config`,`times_displayed`,`last_displayed_time`,`trigger`,`message_json`,`priority`,`expired`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(final f_2 statement, final Campaign entity) {
        statement.g0(1, entity.getId());
        statement.g0(2, entity.getNotificationId());
        statement.g0(3, entity.getTeamId());
        if (entity.getSourceContext() == null) {
          statement.Y0(4);
        } else {
          statement.k(4, entity.getSourceContext());
        }
        statement.g0(5, entity.getStartTs());
        statement.g0(6, entity.getTtl());
        statement.g0(7, entity.getEndTs());
        // DisplayConfig is stored as text; when the converter returns null, the null branch is
        // used for column 8.
        final String _tmp = DisplayConfigConverter.INSTANCE.fromDisplayConfig(entity.getDisplayConfig());
        if (_tmp == null) {
          statement.Y0(8);
        } else {
          statement.k(8, _tmp);
        }
        statement.g0(9, entity.getTimesDisplayed());
        statement.g0(10, entity.getLastDisplayedTime());
        final String _tmp_1 = JsonObjectConverter.INSTANCE.fromJsonObject(entity.getTrigger());
        if (_tmp_1 == null) {
          statement.Y0(11);
        } else {
          statement.k(11, _tmp_1);
        }
        final String _tmp_2 = JsonObjectConverter.INSTANCE.fromJsonObject(entity.getMessage());
        if (_tmp_2 == null) {
          statement.Y0(12);
        } else {
          statement.k(12, _tmp_2);
        }
        // Priority is stored as the enum constant's name, for example HIGH becomes the text
        // "HIGH", which __InAppPriority_stringToEnum reverses on read.
        if (entity.getPriority() == null) {
          statement.Y0(13);
        } else {
          statement.k(13, __InAppPriority_enumToString(entity.getPriority()));
        }
        // The boolean is stored as 1 or 0, and dbGetCampaigns turns any nonzero value back into
        // true.
        final int _tmp_3 = entity.getExpired() ? 1 : 0;
        statement.g0(14, _tmp_3);
      }
    };
    this.__deletionAdapterOfCampaign = new EntityDeletionOrUpdateAdapter<Campaign>(__db) {
      @Override
      public String createQuery() {
        // Deletion matches on id alone, so only the id of each Campaign passed in matters.
        return "DELETE FROM `campaigns` WHERE `id` = ?";
      }

      @Override
      public void bind(final f_2 statement, final Campaign entity) {
        statement.g0(1, entity.getId());
      }
    };
    this.__preparedStmtOfDbUpdateCampaignLastDisplayed = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // The update only touches a row when both id and notification_id match. The four
        // placeholders are bound in this order by dbUpdateCampaignLastDisplayed.
        final String _query = "UPDATE campaigns SET times_displayed=?, last_displayed_time=? WHERE id = ? AND notification_id = ?";
        return _query;
      }
    };
  }

  /**
   * Uses an explicit switch, so the stored text is fixed per constant. A null input gives null,
   * and any value outside the five listed cases throws IllegalArgumentException.
   */
  private String __InAppPriority_enumToString(final InAppPriority _value) {
    if (_value == null) {
      return null;
    } else {
      switch (_value) {
        case MINIMUM:
        return "MINIMUM";
        case LOW:
        return "LOW";
        case MODERATE:
        return "MODERATE";
        case HIGH:
        return "HIGH";
        case URGENT:
        return "URGENT";
        default:
        throw new IllegalArgumentException("Can't convert enum to string, unknown enum value: " + _value);
      }
    }
  }

  /**
   * Reverses the enum-to-text mapping: "URGENT" gives InAppPriority.URGENT and null gives null.
   * Any other text, including a different case such as "low", throws IllegalArgumentException and
   * aborts the whole read.
   */
  private InAppPriority __InAppPriority_stringToEnum(final String _value) {
    if (_value == null) {
      return null;
    }
    switch (_value) {
      case "MINIMUM":
      return InAppPriority.MINIMUM;
      case "LOW":
      return InAppPriority.LOW;
      case "MODERATE":
      return InAppPriority.MODERATE;
      case "HIGH":
      return InAppPriority.HIGH;
      case "URGENT":
      return InAppPriority.URGENT;
      default:
      throw new IllegalArgumentException("Can't convert value to enum, unknown value: " + _value);
    }
  }

  /**
   * Reports no extra converter classes for this DAO; the converters it uses are referenced
   * directly.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }

  @Override
  public Object dbInsertCampaigns(final List<Campaign> campaignList,
      final Continuation<? super long[]> $completion) {
    // The whole list is written in one transaction. If any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls back every row. The returned ids follow the list's order.
    return CoroutinesRoom.b(__db, new Callable<long[]>() {
      @Override
      public long[] call() throws Exception {
        __db.beginTransaction();
        try {
          final long[] _result = __insertionAdapterOfCampaign.insertAndReturnIdsArray(campaignList);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object dbDeleteAllCampaigns(final List<Campaign> campaignList,
      final Continuation<? super Integer> $completion) {
    // Returns how many rows were removed, in one transaction; a Campaign whose id matches no row
    // adds 0 to the count.
    return CoroutinesRoom.b(__db, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        __db.beginTransaction();
        try {
          final Integer _result = __deletionAdapterOfCampaign.handleMultiple(campaignList);
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
        }
      }
    }, $completion);
  }

  @Override
  public Object dbUpdateCampaignLastDisplayed(final long timesDisplayed,
      final long lastDisplayedTime, final int id, final int notificationId,
      final Continuation<? super Integer> $completion) {
    // Returns the number of rows changed, which is 0 when no row matches both id and
    // notification_id.
    return CoroutinesRoom.b(__db, new Callable<Integer>() {
      @Override
      public Integer call() throws Exception {
        // The shared statement is acquired before binding and released in finally, after
        // endTransaction, so it is handed back even when the update throws.
        final f_2 _stmt = __preparedStmtOfDbUpdateCampaignLastDisplayed.acquire();
        int _argIndex = 1;
        _stmt.g0(_argIndex, timesDisplayed);
        _argIndex = 2;
        _stmt.g0(_argIndex, lastDisplayedTime);
        _argIndex = 3;
        _stmt.g0(_argIndex, id);
        _argIndex = 4;
        _stmt.g0(_argIndex, notificationId);
        // The transaction begins only after all four arguments are bound, and it wraps just the
        // update itself.
        __db.beginTransaction();
        try {
          final Integer _result = _stmt.I();
          __db.setTransactionSuccessful();
          return _result;
        } finally {
          __db.endTransaction();
          __preparedStmtOfDbUpdateCampaignLastDisplayed.release(_stmt);
        }
      }
    }, $completion);
  }

  @Override
  public Object dbGetCampaigns(final Continuation<? super List<Campaign>> $completion) {
    // Reads every campaign with no WHERE or ORDER BY, so row order is whatever SQLite returns.
    final String _sql = "SELECT * FROM campaigns";
    // The count 0 matches the query having no placeholders to bind.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.c(0, _sql);
    final CancellationSignal _cancellationSignal = new CancellationSignal();
    return CoroutinesRoom.a(__db, _cancellationSignal, new Callable<List<Campaign>>() {
      @Override
      public List<Campaign> call() throws Exception {
        final Cursor _cursor = a_2.o(__db, _statement, false);
        try {
          // Resolve column indices by column name
          final int _cursorIndexOfId = t_2.q(_cursor, "id");
          final int _cursorIndexOfNotificationId = t_2.q(_cursor, "notification_id");
          final int _cursorIndexOfTeamId = t_2.q(_cursor, "team_id");
          final int _cursorIndexOfSourceContext = t_2.q(_cursor, "source_context");
          final int _cursorIndexOfStartTs = t_2.q(_cursor, "start_ts");
          final int _cursorIndexOfTtl = t_2.q(_cursor, "ttl");
          final int _cursorIndexOfEndTs = t_2.q(_cursor, "end_ts");
          final int _cursorIndexOfDisplayConfig = t_2.q(_cursor, "display_config");
          final int _cursorIndexOfTimesDisplayed = t_2.q(_cursor, "times_displayed");
          final int _cursorIndexOfLastDisplayedTime = t_2.q(_cursor, "last_displayed_time");
          final int _cursorIndexOfTrigger = t_2.q(_cursor, "trigger");
          final int _cursorIndexOfMessage = t_2.q(_cursor, "message_json");
          final int _cursorIndexOfPriority = t_2.q(_cursor, "priority");
          final int _cursorIndexOfExpired = t_2.q(_cursor, "expired");
          // Sizes the list from the row count so that adding rows does not regrow it.
          final List<Campaign> _result = new ArrayList<Campaign>(_cursor.getCount());
          while (_cursor.moveToNext()) {
            final Campaign _item;
            final int _tmpId;
            _tmpId = _cursor.getInt(_cursorIndexOfId);
            final int _tmpNotificationId;
            _tmpNotificationId = _cursor.getInt(_cursorIndexOfNotificationId);
            final long _tmpTeamId;
            _tmpTeamId = _cursor.getLong(_cursorIndexOfTeamId);
            final String _tmpSourceContext;
            if (_cursor.isNull(_cursorIndexOfSourceContext)) {
              _tmpSourceContext = null;
            } else {
              _tmpSourceContext = _cursor.getString(_cursorIndexOfSourceContext);
            }
            final long _tmpStartTs;
            _tmpStartTs = _cursor.getLong(_cursorIndexOfStartTs);
            final long _tmpTtl;
            _tmpTtl = _cursor.getLong(_cursorIndexOfTtl);
            final long _tmpEndTs;
            _tmpEndTs = _cursor.getLong(_cursorIndexOfEndTs);
            final String _tmpDisplayConfig;
            if (_cursor.isNull(_cursorIndexOfDisplayConfig)) {
              _tmpDisplayConfig = null;
            } else {
              _tmpDisplayConfig = _cursor.getString(_cursorIndexOfDisplayConfig);
            }
            // The converter receives null when the column is NULL and decides what DisplayConfig
            // that becomes.
            final DisplayConfig _tmpDisplayConfig_1 = DisplayConfigConverter.INSTANCE.toDisplayConfig(_tmpDisplayConfig);
            final long _tmpTimesDisplayed;
            _tmpTimesDisplayed = _cursor.getLong(_cursorIndexOfTimesDisplayed);
            final long _tmpLastDisplayedTime;
            _tmpLastDisplayedTime = _cursor.getLong(_cursorIndexOfLastDisplayedTime);
            final String _tmpTrigger;
            if (_cursor.isNull(_cursorIndexOfTrigger)) {
              _tmpTrigger = null;
            } else {
              _tmpTrigger = _cursor.getString(_cursorIndexOfTrigger);
            }
            final JsonObject _tmpTrigger_1 = JsonObjectConverter.INSTANCE.toJsonObject(_tmpTrigger);
            final String _tmpMessage;
            if (_cursor.isNull(_cursorIndexOfMessage)) {
              _tmpMessage = null;
            } else {
              _tmpMessage = _cursor.getString(_cursorIndexOfMessage);
            }
            // Trigger and message both come back through JsonObjectConverter, mirroring how bind
            // stored them.
            final JsonObject _tmpMessage_1 = JsonObjectConverter.INSTANCE.toJsonObject(_tmpMessage);
            final InAppPriority _tmpPriority;
            final String _tmp;
            // The priority text is not null-checked here before going through the enum helper,
            // unlike the other text columns.
            _tmp = _cursor.getString(_cursorIndexOfPriority);
            _tmpPriority = __InAppPriority_stringToEnum(_tmp);
            final boolean _tmpExpired;
            final int _tmp_1;
            _tmp_1 = _cursor.getInt(_cursorIndexOfExpired);
            // Any nonzero value reads as true, for example 1 gives true and 0 gives false.
            _tmpExpired = _tmp_1 != 0;
            // Arguments must follow the Campaign constructor's parameter order; swapping two longs
            // such as startTs and endTs would still compile.
            _item = new Campaign(_tmpId,_tmpNotificationId,_tmpTeamId,_tmpSourceContext,_tmpStartTs,_tmpTtl,_tmpEndTs,_tmpDisplayConfig_1,_tmpTimesDisplayed,_tmpLastDisplayedTime,_tmpTrigger_1,_tmpMessage_1,_tmpPriority,_tmpExpired);
            _result.add(_item);
          }
          return _result;
        } finally {
          // The cursor is closed in finally, so a converter or enum exception during the loop does
          // not leave it open.
          _cursor.close();
          _statement.d();
        }
      }
    }, $completion);
  }
}
