package com.weltetia.sdk.baseinfo.db;

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

/**
 * One privacy-relevant value the SDK read, by name, with the time it was read.
 */
@Entity
public class PrivacyInfo {
    /**
     * The name is the row key and is never null, so saving a second value under the same name
     * replaces the first.
     */
    @PrimaryKey
    @NonNull
    public String name = "";
    public String value;
    public long time;
}
