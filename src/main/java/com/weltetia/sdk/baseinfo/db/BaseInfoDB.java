/*
 * Room database holding a single PrivacyInfo table at schema version 1, exposing its DAO through
 * an abstract accessor Room implements.
 */
package com.weltetia.sdk.baseinfo.db;

import androidx.room.Database;
import androidx.room.RoomDatabase;

@Database(entities = { PrivacyInfo.class }, version = 1, exportSchema = false)
public abstract class BaseInfoDB extends RoomDatabase {
    /**
     * 隐私信息相关处理DAO
     *
     * @return 隐私信息相关处理DAO
     */
    public abstract PrivacyInfoDao privacyInfoDao();
}
