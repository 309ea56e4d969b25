/*
 * Two-value origin marker that Gson writes in lowercase and also reads from the uppercase names;
 * getEntries returns a cached EnumEntries list built from values().
 */
package com.mivelor.lib.feedback.data;

import com.google.gson.annotations.SerializedName;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum Source {
    @SerializedName(alternate = "USER", value = "user") USER,

    @SerializedName(alternate = "SYSTEM", value = "system") SYSTEM;

    private static final EnumEntries<Source> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<Source> getEntries() {
        return $ENTRIES;
    }
}
