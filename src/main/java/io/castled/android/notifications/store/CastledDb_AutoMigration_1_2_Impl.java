/*
 * Defines the schema step that adds the inbox table, with every column NOT NULL and id assigned by
 * AUTOINCREMENT. It also adds a unique index on message_id, so no two inbox rows can share a
 * message id.
 */
package io.castled.android.notifications.store;

import g1.a_2;

import i1.b_2;

class CastledDb_AutoMigration_1_2_Impl extends a_2 {
  public CastledDb_AutoMigration_1_2_Impl() {
    // Passes the pair 1, 2 to the superclass constructor, and migrate below is bound to that pair.
    super(1, 2);
  }

  @Override
  public void migrate(final b_2 db) {
    db.E("CREATE TABLE IF NOT EXISTS `inbox` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `message_id` INTEGER NOT NULL, `team_id` INTEGER NOT NULL, `source_context` TEXT NOT NULL, `thumbnail_url` TEXT NOT NULL, `title` TEXT NOT NULL, `body` TEXT NOT NULL, `date_added` INTEGER NOT NULL, `aspect_ratio` REAL NOT NULL, `start_ts` INTEGER NOT NULL, `expiryTs` INTEGER NOT NULL, `trigger` TEXT NOT NULL, `message_json` TEXT NOT NULL, `is_read` INTEGER NOT NULL, `is_pinned` INTEGER NOT NULL, `updated_time` INTEGER NOT NULL, `tag` TEXT NOT NULL, `message_type` TEXT NOT NULL)");
    // Because the index is UNIQUE, a second row with an existing message_id fails unless the
    // insert resolves the conflict itself.
    db.E("CREATE UNIQUE INDEX IF NOT EXISTS `index_inbox_message_id` ON `inbox` (`message_id`)");
  }
}
