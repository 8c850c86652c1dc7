/*
 * Room access to PrivacyInfo rows by name; saving a row whose name already exists replaces that
 * row.
 */
package com.weltetia.sdk.baseinfo.db;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

@Dao
public interface PrivacyInfoDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void save(PrivacyInfo info);

    @Query("SELECT * FROM PrivacyInfo WHERE name = :name")
    PrivacyInfo get(String name);
}
