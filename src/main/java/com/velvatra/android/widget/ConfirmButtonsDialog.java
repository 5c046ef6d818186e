/*
 * Adds a cancel button, an optional OK button and file-click forwarding to a FileChooserDialog;
 * configure sets up all of them.
 */
package com.velvatra.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import com.velvatra.android.view.ActivityTabs;
import com.velvatra.fs.FileEntry2;
import com.velvatra.fs.FileFilter;

public class ConfirmButtonsDialog extends FileChooserDialog {
   private ActivityTabs.FileClickListener callback = null;
   private DialogInterface.OnClickListener okListener = null;
   private Context context;

   public ConfirmButtonsDialog(Activity activity, String title, FileFilter fileFilter, int pathType) {
      super(activity, title, fileFilter, pathType);
      this.context = activity;
   }

   /**
    * Buttons are built here, not in the constructor, so the OK listener has to be passed in this
    * call for an OK button to appear.
    */
   public void configure(ActivityTabs.FileClickListener callback, DialogInterface.OnClickListener okListener, SelectionCallback selectCallback) {
      this.callback = callback;
      this.okListener = okListener;
      this.setSelectionCallback(selectCallback);
      this.buildButtons();
   }

   private void buildButtons() {
      // Each tap is forwarded to the stored callback, read at tap time, and is ignored when the
      // callback is null.
      this.setFileClickListener(new ActivityTabs.FileClickListener() {
         @Override
         public void onFileClick(FileEntry2 file) {
            if(ConfirmButtonsDialog.this.callback != null) {
               ConfirmButtonsDialog.this.callback.onFileClick(file);
            }

         }
      });
      // Without an OK listener only a cancel button is shown
      if(this.okListener == null) {
         String cancelText = this.context.getString(com.file.explorer.es.cleaner.manager.R.string.confirm_cancel);
         this.setNeutralButton(cancelText, (DialogInterface.OnClickListener)null);
      } else {
         String cancelText = this.context.getString(com.file.explorer.es.cleaner.manager.R.string.confirm_cancel);
         // The cancel button gets no listener of its own, while the OK button runs the caller's
         // listener.
         this.setNegativeButton(cancelText, (DialogInterface.OnClickListener)null);
         String okText = this.context.getString(com.file.explorer.es.cleaner.manager.R.string.confirm_ok);
         this.setPositiveButton(okText, this.okListener);
      }

   }
}
