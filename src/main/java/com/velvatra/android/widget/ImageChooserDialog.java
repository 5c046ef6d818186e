/*
 * Shows a two-column grid that opens at the gallery bucket list and lets the user pick one image.
 * Tapping a folder browses into it and updates the title; tapping a file hands a one-entry list to
 * the ImageSelectListener and dismisses the dialog. The path listener shows the up panel, and
 * allows going up, only away from the root. Dismissal releases the grid.
 */
package com.velvatra.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.ui.dialog.BaseDialog;
import com.velvatra.android.ui.theme.ThemeManager;
import com.velvatra.android.view.ActivityTabs;
import com.velvatra.android.view.FeaturedGridViewWrapper;
import com.velvatra.android.view.FolderGridView;
import com.velvatra.fs.FileEntry2;

import java.util.ArrayList;
import java.util.List;

public class ImageChooserDialog extends BaseDialog {
   protected FolderGridView fileList;
   protected Activity activity;
   protected ImageChooserDialog.ImageSelectListener resultCallback;
   protected View gridContainer;
   protected View upPanel;
   protected TextView folderNameView;
   /**
    * The two-argument form forwards with isSwitchTab true. Only whether the grid is at its root
    * matters here, not the path.
    */
   protected ActivityTabs.PathChangeListener pathListener = new ActivityTabs.PathChangeListener() {
      @Override
      public void onPathChanged(String path, boolean isLocalFile) {
         this.onPathChanged(path, isLocalFile, true);
      }

      @Override
      public void onPathChanged(String path, boolean isLocalFile, boolean isSwitchTab) {
         if(ImageChooserDialog.this.upPanel != null) {
            if(ImageChooserDialog.this.getFileList().isRoot()) {
               ImageChooserDialog.this.upPanel.setVisibility(View.GONE);
               ImageChooserDialog.this.getFileList().setCanGoUp(false);
            } else {
               ImageChooserDialog.this.upPanel.setVisibility(View.VISIBLE);
               ImageChooserDialog.this.getFileList().setCanGoUp(true);
            }
         }

      }
   };

   /**
    * setupView must run before initFileList, because the grid's view is added to the container
    * that setupView looks up. The dismiss listener releases the grid as well.
    */
   public ImageChooserDialog(Activity activity, ImageChooserDialog.ImageSelectListener resultCallback) {
      super(activity);
      super.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface dialog) {
            ImageChooserDialog.this.fileList.release();
         }
      });
      this.activity = activity;
      this.resultCallback = resultCallback;
      this.setupView(activity);
      this.initFileList();
   }

   protected void setupView(Context context) {
      LayoutInflater inflater = ThemedLayoutInflater.wrap(context);
      View view = inflater.inflate(this.getLayoutId(), (ViewGroup)null);
      view.setMinimumWidth(1000);
      this.setContentView(view);
      this.gridContainer = (ViewGroup)this.findViewById(com.file.explorer.es.cleaner.manager.R.id.gridview_files_local);
      this.upPanel = (ViewGroup)this.findViewById(R.id.panel_up);
      // The up panel and the folder title are optional in the layout. The title is looked up only
      // when the panel exists, so folderNameView stays null otherwise.
      if(this.upPanel != null) {
         this.upPanel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               ImageChooserDialog.this.getFileList().goUp();
            }
         }
         );
         this.folderNameView = (TextView)this.findViewById(R.id.folder_name);
      }

   }

   @Override
   public void dismiss() {
      super.dismiss();
      if(this.fileList != null) {
         this.fileList.release();
      }

   }

   protected FolderGridView getFileList() {
      return this.fileList;
   }

   /**
    * Builds the grid once; later calls find fileList non-null and do nothing.
    */
   protected void initFileList() {
      if(this.fileList == null) {
         this.fileList = new FolderGridView(this.activity, null, null, true) {
            @Override
            public void setGridType(int columns) {
               this.gridType = columns;
               this.gridLayoutManager.setSpanCount(2);
            }

            @Override
            protected int getFolderItemLayout() {
               return com.file.explorer.es.cleaner.manager.R.layout.grid_view_image_folder_item;
            }

            @Override
            protected int getFileItemLayout() {
               return com.file.explorer.es.cleaner.manager.R.layout.grid_view_image_file_item;
            }
         }
;
         this.fileList.setItemTextColor(ThemeManager.getInstance().getThemeColor(R.color.popupbox_content_text));
         this.fileList.setGridType(11);
         this.fileList.setOnItemClickListener(new FeaturedGridViewWrapper.OnItemClickListener() {
            @Override
            public void onItemClick(RecyclerView parent, View view, int position) {
               FileEntry2 entry = ImageChooserDialog.this.getFileList().getItem(position);
               // A tapped folder is opened. A tapped file is delivered to the listener.
               if(entry.getFileType().isDirectory()) {
                  ImageChooserDialog.this.fileList.browseTo(entry);
                  if(ImageChooserDialog.this.folderNameView != null) {
                     // With an item-count extra, the title comes from formatFolderTitle and is cut
                     // in the middle. Otherwise it is the plain name, cut at the end.
                     Object count = entry.getExtra("item_count");
                     if(count != null) {
                        ImageChooserDialog.this.folderNameView.setText(ImageChooserDialog.this.fileList.formatFolderTitle(entry.getName(), count));
                        ImageChooserDialog.this.folderNameView.setEllipsize(TextUtils.TruncateAt.valueOf("MIDDLE"));
                     } else {
                        ImageChooserDialog.this.folderNameView.setText(entry.getName());
                        ImageChooserDialog.this.folderNameView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
                     }
                  }
               } else {
                  // The dialog is dismissed even when no listener is set.
                  if(ImageChooserDialog.this.resultCallback != null) {
                     List<FileEntry2> selected = new ArrayList<FileEntry2>();
                     selected.add(entry);
                     ImageChooserDialog.this.resultCallback.onImagesSelected(selected);
                  }
                  ImageChooserDialog.this.dismiss();
               }

            }
         }
);
         ((ViewGroup)this.gridContainer).addView(this.fileList.getRootView());
         this.fileList.setPathChangeListener(this.pathListener);
         // Opening the path is posted to the grid view's queue, so it runs later instead of during
         // construction.
         this.fileList.getRootView().post(new Runnable() {
            @Override
            public void run() {
               ImageChooserDialog.this.fileList.openPath("gallery://local/buckets/");
            }
         }
);
      }
   }

   /**
    * Reapplying the current grid type resets the span to two before the grid is refreshed.
    */
   public void reload(boolean clearSelection) {
      this.fileList.setGridType(this.fileList.getGridType());
      this.fileList.refresh(false);
   }

   /**
    * Called from setupView during construction; a subclass can return a different layout.
    */
   protected int getLayoutId() {
      return com.file.explorer.es.cleaner.manager.R.layout.image_chooser;
   }

   /**
    * The click handler here passes a list that holds only the tapped file.
    */
   public interface ImageSelectListener {
      void onImagesSelected(List<FileEntry2> files);
   }
}
