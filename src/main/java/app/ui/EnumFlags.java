package app.ui;

import com.hierynomus.protocol.commons.EnumWithValue;

import java.util.EnumSet;

/** Flag words of the SMB2 protocol as sets of smbj's enums. */
public class EnumFlags {

    public static class AttributeSets {

        public static <E extends Enum<E>> EnumSet<E> toSet(long flags, Class<E> type) {
            return EnumWithValue.EnumUtils.toEnumSet(flags, type);
        }

        public static <E extends Enum<E>> EnumSet<E> toEnumSet(long flags, Class<E> type) {
            return toSet(flags, type);
        }
    }
}
