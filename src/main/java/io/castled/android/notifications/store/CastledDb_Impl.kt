/*
 * Room database implementation for three tables: campaigns, network_retry_log and inbox, at schema
 * version 3. On open, Room drives the open-helper delegate to create tables on a fresh install,
 * run the 1→2 and 2→3 auto-migrations on older installs, and then validate the resulting schema
 * against expected column and index definitions. The invalidation tracker watches the same three
 * tables so observers of DAO queries are told about writes. DAO objects are built lazily, and
 * every DAO shares this database instance.
 */
package io.castled.android.notifications.store

import androidx.room.DatabaseConfiguration
import androidx.room.InvalidationTracker
import androidx.room.RoomOpenHelper
import androidx.room.migration.AutoMigrationSpec
import androidx.room.migration.Migration
import androidx.room.util.DBUtil
import androidx.room.util.TableInfo
import androidx.room.util.TableInfo.Companion.read
import androidx.sqlite.db.SupportSQLiteDatabase
import androidx.sqlite.db.SupportSQLiteOpenHelper
import io.castled.android.notifications.store.dao.CampaignDao
import io.castled.android.notifications.store.dao.CampaignDao_Impl
import io.castled.android.notifications.store.dao.InboxDao
import io.castled.android.notifications.store.dao.InboxDao_Impl
import io.castled.android.notifications.store.dao.NetworkRetryLogDao
import io.castled.android.notifications.store.dao.NetworkRetryLogDao_Impl

/**
 * Concrete database that Room instantiates; each override below supplies the schema, the migration
 * list, the converter requirements or a DAO.
 */
class CastledDb_Impl : CastledDb() {
    /**
     * Each DAO is created on first access and then reused; Kotlin's default lazy is synchronized,
     * so concurrent first calls still yield one instance bound to this database.
     */
    private val _campaignDao: kotlin.Lazy<CampaignDao> = lazy {
      CampaignDao_Impl(this)
    }
    private val _inboxDao: kotlin.Lazy<InboxDao> = lazy {
      InboxDao_Impl(this)
    }
    private val _networkRetryLogDao: kotlin.Lazy<NetworkRetryLogDao> = lazy {
      NetworkRetryLogDao_Impl(this)
    }

    /**
     * Room calls this once while the database is being built; the delegate's hooks run only later,
     * when the SQLite file is first opened.
     */
    protected override fun createOpenHelper(config: DatabaseConfiguration): SupportSQLiteOpenHelper {
      // The version passed here must equal the highest target of the auto-migrations (3); an older
      // file on disk triggers migration, and a file newer than 3 is not handled by the listed
      // migrations.
      val _openHelper: RoomOpenHelper = RoomOpenHelper(config, object :
          RoomOpenHelper.Delegate(3) {
        // Runs only for a brand-new file. It creates the tables and indexes, then records the
        // identity hash so later opens can detect a schema mismatch by comparing that stored value
        // with the one passed to the helper.
        public override fun createAllTables(db: SupportSQLiteDatabase) {
          db.execSQL("CREATE TABLE IF NOT EXISTS `campaigns` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `notification_id` INTEGER NOT NULL, `team_id` INTEGER NOT NULL, `source_context` TEXT NOT NULL, `start_ts` INTEGER NOT NULL, `ttl` INTEGER NOT NULL, `end_ts` INTEGER NOT NULL, `display_config` TEXT NOT NULL, `times_displayed` INTEGER NOT NULL, `last_displayed_time` INTEGER NOT NULL, `trigger` TEXT NOT NULL, `message_json` TEXT NOT NULL, `priority` TEXT NOT NULL, `expired` INTEGER NOT NULL)")
          // The unique index allows at most one campaign row per notification_id; a duplicate
          // insert hits the index, and the outcome then depends on the DAO's conflict strategy.
          db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_campaigns_notification_id` ON `campaigns` (`notification_id`)")
          // If an insert omits created_at, SQLite fills it from CURRENT_TIMESTAMP at insert time.
          db.execSQL("CREATE TABLE IF NOT EXISTS `network_retry_log` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `created_at` INTEGER NOT NULL DEFAULT CURRENT_TIMESTAMP, `request` TEXT NOT NULL)")
          db.execSQL("CREATE TABLE IF NOT EXISTS `inbox` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_id` INTEGER NOT NULL, `team_id` INTEGER NOT NULL, `source_context` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `date_added` INTEGER NOT NULL, `aspect_ratio` REAL NOT NULL, `start_ts` INTEGER NOT NULL, `expiryTs` INTEGER NOT NULL, `trigger` TEXT NOT NULL, `message_json` TEXT NOT NULL, `is_read` INTEGER NOT NULL, `is_deleted` INTEGER NOT NULL DEFAULT false, `is_pinned` INTEGER NOT NULL, `updated_time` INTEGER NOT NULL, `tag` TEXT NOT NULL, `message_type` TEXT NOT NULL)")
          // Same rule as for campaigns: message_id is unique across inbox rows.
          db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_inbox_message_id` ON `inbox` (`message_id`)")
          db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)")
          // INSERT OR REPLACE on the fixed id 42 keeps exactly one row in the master table, so
          // rerunning this step overwrites rather than duplicates the stored hash.
          db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, 'd495a8f1ca7bf3062043aa73c01fd2f7')")
        }

        // Used for destructive recreation. It drops only the three entity tables, not the master
        // table, and notifies callbacks only after the drops so they see the emptied database.
        public override fun dropAllTables(db: SupportSQLiteDatabase) {
          db.execSQL("DROP TABLE IF EXISTS `campaigns`")
          db.execSQL("DROP TABLE IF EXISTS `network_retry_log`")
          db.execSQL("DROP TABLE IF EXISTS `inbox`")
          // A null callback list means none were registered, so the loop is skipped.
          if (mCallbacks != null) {
            for (i in mCallbacks!!.indices) {
              mCallbacks!![i]!!.onDestructiveMigration(db)
            }
          }
        }

        // Forwards to registered callbacks once createAllTables has finished.
        public override fun onCreate(db: SupportSQLiteDatabase) {
          if (mCallbacks != null) {
            for (i in mCallbacks!!.indices) {
              mCallbacks!![i]!!.onCreate(db)
            }
          }
        }

        // mDatabase must be assigned before the invalidation tracker is initialised and before
        // callbacks run, because both use the open database.
        public override fun onOpen(db: SupportSQLiteDatabase) {
          mDatabase = db
          internalInitInvalidationTracker(db)
          if (mCallbacks != null) {
            for (i in mCallbacks!!.indices) {
              mCallbacks!![i]!!.onOpen(db)
            }
          }
        }

        // No FTS tables are declared here, so nothing needs rebuilding afterwards and
        // onPostMigrate stays empty.
        public override fun onPreMigrate(db: SupportSQLiteDatabase) {
          DBUtil.dropFtsSyncTriggers(db)
        }

        public override fun onPostMigrate(db: SupportSQLiteDatabase) {
        }

        // Runs after a migration. It builds the expected TableInfo for campaigns, then
        // network_retry_log, then inbox, reads the actual table from disk, and returns failure at
        // the first mismatch with an Expected/Found message. Later tables are then not checked.
        public override fun onValidateSchema(db: SupportSQLiteDatabase): RoomOpenHelper.ValidationResult {
          // Initial capacity equals the column count, 14.
          val _columnsCampaigns: HashMap<String, TableInfo.Column> = HashMap(14)
          // Column arguments are name, declared type, not-null, primary-key position and default
          // value; position 1 marks id as the sole key column, and 0 means the column is not part
          // of the key.
          _columnsCampaigns.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCampaigns.put("notification_id", TableInfo.Column("notification_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCampaigns.put("team_id", TableInfo.Column("team_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCampaigns.put("source_context", TableInfo.Column("source_context", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCampaigns.put("start_ts", TableInfo.Column("start_ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCampaigns.put("ttl", TableInfo.Column("ttl", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCampaigns.put("end_ts", TableInfo.Column("end_ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCampaigns.put("display_config", TableInfo.Column("display_config", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCampaigns.put("times_displayed", TableInfo.Column("times_displayed", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCampaigns.put("last_displayed_time", TableInfo.Column("last_displayed_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCampaigns.put("trigger", TableInfo.Column("trigger", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCampaigns.put("message_json", TableInfo.Column("message_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCampaigns.put("priority", TableInfo.Column("priority", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsCampaigns.put("expired", TableInfo.Column("expired", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          val _foreignKeysCampaigns: HashSet<TableInfo.ForeignKey> = HashSet(0)
          val _indicesCampaigns: HashSet<TableInfo.Index> = HashSet(1)
          // Expected index: unique, on notification_id only, ascending. Its name must match the
          // one in the CREATE INDEX statement exactly.
          _indicesCampaigns.add(TableInfo.Index("index_campaigns_notification_id", true, listOf("notification_id"), listOf("ASC")))
          val _infoCampaigns: TableInfo = TableInfo("campaigns", _columnsCampaigns, _foreignKeysCampaigns, _indicesCampaigns)
          val _existingCampaigns: TableInfo = read(db, "campaigns")
          // TableInfo equality compares columns, foreign keys and indices. For example, a
          // migration that left ttl declared as TEXT instead of INTEGER would fail here and the
          // open would be rejected.
          if (!_infoCampaigns.equals(_existingCampaigns)) {
            return RoomOpenHelper.ValidationResult(false, """
                |campaigns(io.castled.android.notifications.store.models.Campaign).
                | Expected:
                |${_infoCampaigns}
                | Found:
                |${_existingCampaigns}
                """.trimMargin())
          }
          val _columnsNetworkRetryLog: HashMap<String, TableInfo.Column> = HashMap(3)
          _columnsNetworkRetryLog.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
          // The expected default is compared as text against the DDL's DEFAULT clause, so it must
          // read CURRENT_TIMESTAMP exactly as written in the CREATE TABLE.
          _columnsNetworkRetryLog.put("created_at", TableInfo.Column("created_at", "INTEGER", true, 0, "CURRENT_TIMESTAMP", TableInfo.CREATED_FROM_ENTITY))
          _columnsNetworkRetryLog.put("request", TableInfo.Column("request", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          val _foreignKeysNetworkRetryLog: HashSet<TableInfo.ForeignKey> = HashSet(0)
          val _indicesNetworkRetryLog: HashSet<TableInfo.Index> = HashSet(0)
          val _infoNetworkRetryLog: TableInfo = TableInfo("network_retry_log", _columnsNetworkRetryLog, _foreignKeysNetworkRetryLog, _indicesNetworkRetryLog)
          val _existingNetworkRetryLog: TableInfo = read(db, "network_retry_log")
          if (!_infoNetworkRetryLog.equals(_existingNetworkRetryLog)) {
            return RoomOpenHelper.ValidationResult(false, """
                |network_retry_log(io.castled.android.notifications.store.models.NetworkRetryLog).
                | Expected:
                |${_infoNetworkRetryLog}
                | Found:
                |${_existingNetworkRetryLog}
                """.trimMargin())
          }
          val _columnsInbox: HashMap<String, TableInfo.Column> = HashMap(19)
          _columnsInbox.put("id", TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsInbox.put("message_id", TableInfo.Column("message_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsInbox.put("team_id", TableInfo.Column("team_id", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsInbox.put("source_context", TableInfo.Column("source_context", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsInbox.put("thumbnail_url", TableInfo.Column("thumbnail_url", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsInbox.put("title", TableInfo.Column("title", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsInbox.put("body", TableInfo.Column("body", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsInbox.put("date_added", TableInfo.Column("date_added", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsInbox.put("aspect_ratio", TableInfo.Column("aspect_ratio", "REAL", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsInbox.put("start_ts", TableInfo.Column("start_ts", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          // Column names are compared verbatim, so expiryTs keeps its spelling here; renaming it
          // needs a matching migration.
          _columnsInbox.put("expiryTs", TableInfo.Column("expiryTs", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsInbox.put("trigger", TableInfo.Column("trigger", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsInbox.put("message_json", TableInfo.Column("message_json", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsInbox.put("is_read", TableInfo.Column("is_read", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          // The expected default text "false" mirrors the DEFAULT false clause in the CREATE
          // TABLE, and must stay in step with it.
          _columnsInbox.put("is_deleted", TableInfo.Column("is_deleted", "INTEGER", true, 0, "false", TableInfo.CREATED_FROM_ENTITY))
          _columnsInbox.put("is_pinned", TableInfo.Column("is_pinned", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsInbox.put("updated_time", TableInfo.Column("updated_time", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsInbox.put("tag", TableInfo.Column("tag", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          _columnsInbox.put("message_type", TableInfo.Column("message_type", "TEXT", true, 0, null, TableInfo.CREATED_FROM_ENTITY))
          val _foreignKeysInbox: HashSet<TableInfo.ForeignKey> = HashSet(0)
          val _indicesInbox: HashSet<TableInfo.Index> = HashSet(1)
          _indicesInbox.add(TableInfo.Index("index_inbox_message_id", true, listOf("message_id"), listOf("ASC")))
          val _infoInbox: TableInfo = TableInfo("inbox", _columnsInbox, _foreignKeysInbox, _indicesInbox)
          val _existingInbox: TableInfo = read(db, "inbox")
          if (!_infoInbox.equals(_existingInbox)) {
            return RoomOpenHelper.ValidationResult(false, """
                |inbox(io.castled.android.notifications.store.models.Inbox).
                | Expected:
                |${_infoInbox}
                | Found:
                |${_existingInbox}
                """.trimMargin())
          }
          // Reached only when all three tables match; Room then completes the open.
          return RoomOpenHelper.ValidationResult(true, null)
        }
      }, "d495a8f1ca7bf3062043aa73c01fd2f7", "4e7a3c71460fdbbc1c101c06297d3e0f")
      // The file name comes from the builder configuration; a null name makes the SQLite helper
      // open an in-memory database.
      val _sqliteConfig: SupportSQLiteOpenHelper.Configuration = SupportSQLiteOpenHelper.Configuration.builder(config.context).name(config.name).callback(_openHelper).build()
      // Using the configured factory lets a builder substitute its own SQLite implementation.
      val _helper: SupportSQLiteOpenHelper = config.sqliteOpenHelperFactory.create(_sqliteConfig)
      return _helper
    }

    /**
     * Lists the tables whose writes notify query observers. No FTS shadow tables and no views
     * exist, so both maps are empty.
     */
    protected override fun createInvalidationTracker(): InvalidationTracker {
      val _shadowTablesMap: HashMap<String, String> = HashMap(0)
      val _viewTables: HashMap<String, Set<String>> = HashMap(0)
      return InvalidationTracker(this, _shadowTablesMap, _viewTables, "campaigns", "network_retry_log", "inbox")
    }

    /**
     * Deletes every row but keeps the schema and the master-table hash. The thread assertion
     * throws on the main thread unless the builder allowed main-thread queries.
     */
    public override fun clearAllTables() {
      super.assertNotMainThread()
      val _db: SupportSQLiteDatabase = openHelper.writableDatabase
      try {
        // All three deletes share one transaction, so either every table is emptied or, on
        // failure, none is.
        super.beginTransaction()
        _db.execSQL("DELETE FROM `campaigns`")
        _db.execSQL("DELETE FROM `network_retry_log`")
        _db.execSQL("DELETE FROM `inbox`")
        super.setTransactionSuccessful()
      } finally {
        super.endTransaction()
        // Runs in finally after the transaction ends. The full checkpoint moves WAL content into
        // the main file so that VACUUM can reclaim space.
        _db.query("PRAGMA wal_checkpoint(FULL)").close()
        // VACUUM cannot run inside a transaction. If the caller already held an outer transaction,
        // endTransaction only closes the inner level, so VACUUM is skipped.
        if (!_db.inTransaction()) {
          _db.execSQL("VACUUM")
        }
      }
    }

    /**
     * Maps each DAO interface to the converter classes its implementation declares. Room checks at
     * build time that each one was supplied to the builder.
     */
    protected override fun getRequiredTypeConverters(): Map<Class<*>, List<Class<*>>> {
      val _typeConvertersMap: HashMap<Class<*>, List<Class<*>>> = HashMap()
      _typeConvertersMap.put(CampaignDao::class.java, CampaignDao_Impl.getRequiredConverters())
      _typeConvertersMap.put(InboxDao::class.java, InboxDao_Impl.getRequiredConverters())
      _typeConvertersMap.put(NetworkRetryLogDao::class.java, NetworkRetryLogDao_Impl.getRequiredConverters())
      return _typeConvertersMap
    }

    /**
     * None of the auto-migrations needs a spec class, so the set is empty.
     */
    public override fun getRequiredAutoMigrationSpecs(): Set<Class<out AutoMigrationSpec>> {
      val _autoMigrationSpecsSet: HashSet<Class<out AutoMigrationSpec>> = HashSet()
      return _autoMigrationSpecsSet
    }

    public override
        /**
         * Room chains these by version, so a version-1 file runs 1→2 and then 2→3, while a
         * version-2 file runs only the second step.
         */
        fun getAutoMigrations(autoMigrationSpecs: Map<Class<out AutoMigrationSpec>, AutoMigrationSpec>): List<Migration> =
        listOf(CastledDb_AutoMigration_1_2_Impl(), CastledDb_AutoMigration_2_3_Impl())

    /**
     * Each accessor returns the lazily created singleton for this database instance.
     */
    public override fun campaignDao(): CampaignDao = _campaignDao.value

    public override fun inboxDao(): InboxDao = _inboxDao.value

    public override fun networkRetryLogDao(): NetworkRetryLogDao = _networkRetryLogDao.value
  }
