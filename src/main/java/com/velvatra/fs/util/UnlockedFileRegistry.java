package com.velvatra.fs.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Locked paths unlocked in this run, by lock key.
 */
public class UnlockedFileRegistry {

    public static final Map<String, Object> unlockedFiles = new ConcurrentHashMap<String, Object>();
}
