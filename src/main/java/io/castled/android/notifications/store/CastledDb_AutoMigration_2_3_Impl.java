/*
 * Adds is_deleted to existing inbox rows; a NOT NULL column added this way needs the DEFAULT so
 * that rows already present get a value.
 */
package io.castled.android.notifications.store;

import g1.a_2;

import i1.b_2;

class CastledDb_AutoMigration_2_3_Impl extends a_2 {
  public CastledDb_AutoMigration_2_3_Impl() {
    super(2, 3);
  }

  @Override
  public void migrate(final b_2 db) {
    db.E("ALTER TABLE `inbox` ADD COLUMN `is_deleted` INTEGER NOT NULL DEFAULT false");
  }
}
