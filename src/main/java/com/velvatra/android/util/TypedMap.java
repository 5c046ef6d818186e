package com.velvatra.android.util;

import java.util.HashMap;

/**
 * Named arguments handed along with a path (to a file system's listing, a page, a scene action):
 * values of any type, read back as the type the reader wants, with a default when the name is
 * missing or holds something else.
 */
public class TypedMap extends HashMap<String, Object> {
    public static final TypedMap EMPTY = new TypedMap() {
        @Override
        public Object put(String key, Object value) {
            throw new UnsupportedOperationException("TypedMap.EMPTY is read-only");
        }
    };

    public String getString(String key) {
        return getString(key, null);
    }

    public String getString(String key, String defValue) {
        Object v = get(key);
        return v == null ? defValue : v.toString();
    }

    public boolean getBoolean(String key) {
        return getBoolean(key, false);
    }

    public boolean getBoolean(String key, boolean defValue) {
        Object v = get(key);
        if (v instanceof Boolean) {
            return (Boolean) v;
        }
        if (v instanceof String) {
            return Boolean.parseBoolean((String) v);
        }
        return defValue;
    }

    public int getInt(String key, int defValue) {
        Object v = get(key);
        if (v instanceof Number) {
            return ((Number) v).intValue();
        }
        if (v instanceof String) {
            try {
                return Integer.parseInt((String) v);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }

    public long getInt(String key, long defValue) {
        return getLong(key, defValue);
    }

    public long getLong(String key, long defValue) {
        Object v = get(key);
        if (v instanceof Number) {
            return ((Number) v).longValue();
        }
        if (v instanceof String) {
            try {
                return Long.parseLong((String) v);
            } catch (NumberFormatException e) {
                return defValue;
            }
        }
        return defValue;
    }
}
