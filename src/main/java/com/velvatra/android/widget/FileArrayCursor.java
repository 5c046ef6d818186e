/*
 * Holds a File array and a current index, and offers the count, indexed access, removal by path
 * and an attribute lookup for the current file.
 */
package com.velvatra.android.widget;

import java.io.File;

public class FileArrayCursor {
   private File[] files;
   int index = 0;

   public void setIndex(int idx) {
      this.index = idx;
   }

   /**
    * An index past the end is clamped to the last file. The array must hold at least one file,
    * since an empty one would give index -1.
    */
   public Object getCurrentAttribute(String field) {
      if(this.index >= this.getCount()) {
         this.index = this.getCount() - 1;
      }

      File file = this.files[this.index];
      return this.readAttribute(file, field);
   }

   public Object getFile(int idx) {
      return this.files[idx];
   }

   public int getCount() {
      return this.files == null?0:this.files.length;
   }

   public File[] getFiles() {
      return this.files;
   }

   /**
    * Stores the array reference as given and leaves the index unchanged.
    */
   public boolean setFiles(File[] files) {
      this.files = files;
      return true;
   }

   // Removes the first file with the given absolute path, if present
   public void removeFile(String path) {
      if(this.files != null) {
         int i;
         for(i = 0; i < this.files.length && !path.equals(this.files[i].getAbsolutePath()); ++i) {
            ;
         }

         if(i != this.files.length) {
            File[] f = new File[this.files.length - 1];
            int j = 0;

            while(true) {
               if(j < i) {
                  f[j] = this.files[j];
                  ++j;
                  continue;
               }

               while(i < this.files.length - 1) {
                  f[i] = this.files[i + 1];
                  ++i;
               }

               this.files = f;
               break;
            }
         }
      }

   }

   /**
    * Returns null here; a subclass can override it to map a field name to a value for the file.
    */
   protected Object readAttribute(File file, String field) {
      return null;
   }
}
