/*
 * Builds a CustomNameFile from an access level, a path and a name, and always reports itself
 * accessible.
 */
package com.velvatra.android.widget;

import com.velvatra.fs.AccessLevel;
import com.velvatra.fs.CustomNameFile;

class LocalFileEntry extends CustomNameFile {
   public LocalFileEntry(AccessLevel level, String path, String name) {
      super(path, level, name);
   }

   public boolean isAccessible() {
      return true;
   }
}
