package com.mivelor.lib.feedback.data;

import gc.a_2;
import gc.b_2;

import z9.c_2;

public enum Source {
    /**
     * Each constant carries a lowercase value and an uppercase alternate.
     */
    @c_2(alternate = "USER", value = "user") USER,

    @c_2(alternate = "SYSTEM", value = "system") SYSTEM;

    /**
     * Built once from values() at class load.
     */
    private static final a_2<Source> $ENTRIES = b_2.a(values());

    public static a_2<Source> getEntries() {
        return $ENTRIES;
    }
}
