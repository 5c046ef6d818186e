/*
 * Shows a dialog where the user picks installed apps from two expandable groups, selected and
 * unselected, and hands the choice to an ApkSelectListener. When the caller already has both
 * lists, the groups are built at once. Otherwise loadTask fetches every app on a new thread and
 * posts the list to a handler, which puts all of them in the selected group. Both paths end in
 * showContent, which creates the ApkListAdapter and ties the select-all checkbox to it. OK turns
 * the adapter's selection into a result label, a package list and the chosen and unchosen item
 * lists.
 */
package com.velvatra.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Display;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.velvatra.android.pop.app.log.LogChooseApkGroupInfo;
import com.velvatra.android.pop.app.log.LogChooseFileTypeItem;
import com.velvatra.android.pop.app.log.LogFileTypeUtils;
import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.ui.view.ToastUtils;

import app.ui.ApkListAdapter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class ApkSelectDialog extends Dialog {
   private ApkListAdapter adapter;
   private ExpandableListView listView;
   private Context context;
   private Button okButton;
   private Button cancelButton;
   private CheckBox selectAllBox;
   private ApkSelectListener callback;
   private ProgressBar progressBar;
   /**
    * Label chosen in finishSelection: either the partial-selection string or the all-apps string.
    */
   private String resultType;
   /**
    * True when the caller passed ready lists; it picks the build path in initialize and which
    * count refreshCheckState uses.
    */
   private boolean loaded;
   private List<LogChooseApkGroupInfo> groups;
   private ArrayList<LogChooseFileTypeItem> selectedItems;
   private ArrayList<LogChooseFileTypeItem> unselectedItems;
   /**
    * Every app shown, across both groups; its size is the total against which the checkbox state
    * and the all/part result are judged.
    */
   private ArrayList<LogChooseFileTypeItem> allItems;
   private Handler handler;
   /**
    * Runs on the thread started in initialize, so the app list is read off the handler's thread;
    * it sends the list as a Serializable bundle entry under "AppListData" with what set to 1, the
    * key and code handleMessage checks.
    */
   Runnable loadTask = new Runnable() {
      @Override
      public void run() {
         List<LogChooseFileTypeItem> allapkInfos = LogFileTypeUtils.getAppItems(context);
         Message msg = handler.obtainMessage();
         Bundle bundle = new Bundle();
         bundle.putSerializable("AppListData", (Serializable)allapkInfos);
         msg.what = 1;
         msg.setData(bundle);
         handler.sendMessage(msg);
      }
   };
   /**
    * Acts only on the first back-key event, not on repeats, and restores the adapter's items as
    * the cancel button does. Returning false leaves the key to the dialog's normal handling, which
    * closes it because the dialog is cancelable.
    */
   public DialogInterface.OnKeyListener keyListener = new DialogInterface.OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
         if(keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0 && ApkSelectDialog.this.adapter != null) {
            ApkSelectDialog.this.adapter.resetItems();
         }

         return false;
      }
   };

   /**
    * When isloaded is true, both lists must be non-null: their items are copied into allItems and
    * they become the group children themselves. When false, the loader fills allItems instead and
    * the two lists are not read.
    */
   public ApkSelectDialog(Context context, ApkSelectListener callback, boolean isloaded, ArrayList<LogChooseFileTypeItem> selectedList, ArrayList<LogChooseFileTypeItem> unselectedList) {
      super(context, com.file.explorer.es.cleaner.manager.R.style.common_alert_dialog);
      this.context = context;
      this.callback = callback;
      this.loaded = isloaded;
      this.selectedItems = selectedList;
      this.unselectedItems = unselectedList;
      this.groups = new ArrayList();
      this.allItems = new ArrayList();
      this.initialize();
   }

   private void initialize() {
      this.setCanceledOnTouchOutside(false);
      this.setCancelable(true);
      // Views come first because both build paths call refreshCheckState, which touches
      // selectAllBox.
      this.initViews();
      if(!this.loaded) {
         // The handler is bound to the looper of the thread running this constructor, so the
         // loaded list is applied and the views are changed there, not on the loader thread.
         this.handler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
               if(msg.what == 1) {
                  Bundle data = msg.getData();
                  ArrayList app = (ArrayList)data.getSerializable("AppListData");
                  ApkSelectDialog.this.allItems.addAll(app);
                  ApkSelectDialog.this.buildLoadedGroups();
                  ApkSelectDialog.this.showContent();
               }

               super.handleMessage(msg);
            }
         }
;
         // The loader posts to the handler, so it is started only once the handler exists
         (new Thread(this.loadTask)).start();
      } else {
         // allItems is filled before buildGroups because refreshCheckState compares the selected
         // count against its size.
         this.allItems.addAll(this.selectedItems);
         this.allItems.addAll(this.unselectedItems);
         this.buildGroups();
         this.showContent();
      }

   }

   /**
    * The two groups use the caller's list objects as their children rather than copies.
    */
   private void buildGroups() {
      this.refreshCheckState();
      LogChooseApkGroupInfo selectedGroup = new LogChooseApkGroupInfo();
      selectedGroup.name = this.context.getString(com.file.explorer.es.cleaner.manager.R.string.log_choose_apk_selected);
      selectedGroup.children = this.selectedItems;
      selectedGroup.count = selectedGroup.children.size();
      LogChooseApkGroupInfo unselectedGroup = new LogChooseApkGroupInfo();
      unselectedGroup.name = this.context.getString(com.file.explorer.es.cleaner.manager.R.string.log_choose_apk_unselected);
      unselectedGroup.children = this.unselectedItems;
      unselectedGroup.count = unselectedGroup.children.size();
      this.groups.add(selectedGroup);
      this.groups.add(unselectedGroup);
   }

   /**
    * In the loaded path the count is the caller's selected list. Otherwise every app starts
    * selected, so the count is the whole of allItems.
    */
   private void refreshCheckState() {
      int selectedCount = this.loaded?this.selectedItems.size():this.allItems.size();
      this.updateCheckBox(selectedCount);
   }

   /**
    * Zero shows the off drawable and unchecks the box. A count equal to allItems shows the on
    * drawable and checks it. Anything in between shows the third drawable and leaves the checked
    * state alone. Example: 3 of 5 gives the third drawable, and 0 of 0 counts as zero, so the box
    * is off.
    */
   private void updateCheckBox(int selectedCount) {
      if(selectedCount == 0) {
         this.selectAllBox.setBackgroundResource(com.file.explorer.es.cleaner.manager.R.drawable.log_choose_checkbox_off);
         this.selectAllBox.setChecked(false);
      } else if(selectedCount == this.allItems.size()) {
         this.selectAllBox.setBackgroundResource(com.file.explorer.es.cleaner.manager.R.drawable.log_choose_checkbox_on);
         this.selectAllBox.setChecked(true);
      } else {
         this.selectAllBox.setBackgroundResource(com.file.explorer.es.cleaner.manager.R.drawable.log_choose_checkbox_other);
      }

   }

   /**
    * Puts a copy of every loaded app in the selected group and leaves the unselected group empty;
    * the returned list is the groups field itself.
    */
   private List<LogChooseApkGroupInfo> buildLoadedGroups() {
      this.refreshCheckState();
      LogChooseApkGroupInfo selectedGroup = new LogChooseApkGroupInfo();
      selectedGroup.name = this.context.getString(com.file.explorer.es.cleaner.manager.R.string.log_choose_apk_selected);
      selectedGroup.children = new ArrayList();
      selectedGroup.children.addAll(this.allItems);
      selectedGroup.count = selectedGroup.children.size();
      LogChooseApkGroupInfo unselectedGroup = new LogChooseApkGroupInfo();
      unselectedGroup.name = this.context.getString(com.file.explorer.es.cleaner.manager.R.string.log_choose_apk_unselected);
      unselectedGroup.children = new ArrayList();
      unselectedGroup.count = 0;
      this.groups.add(selectedGroup);
      this.groups.add(unselectedGroup);
      return this.groups;
   }

   private void initViews() {
      // Inflated through the themed wrapper and set with wrap-content size; resizeWindow later
      // sets the height.
      View mainLayout = ThemedLayoutInflater.wrap(this.context).inflate(com.file.explorer.es.cleaner.manager.R.layout.log_choose_apk_from_dialog, (ViewGroup)null);
      super.setContentView(mainLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
      this.okButton = (Button)mainLayout.findViewById(com.file.explorer.es.cleaner.manager.R.id.log_apk_from_choose_ok);
      this.cancelButton = (Button)mainLayout.findViewById(com.file.explorer.es.cleaner.manager.R.id.log_apk_from_choose_cancel);
      this.selectAllBox = (CheckBox)mainLayout.findViewById(com.file.explorer.es.cleaner.manager.R.id.log_apk_from_check_box);
      this.listView = (ExpandableListView)mainLayout.findViewById(com.file.explorer.es.cleaner.manager.R.id.log_choose_apk_list);
      this.progressBar = (ProgressBar)mainLayout.findViewById(com.file.explorer.es.cleaner.manager.R.id.progressBarApkFrom);
      // Cancel restores the adapter's items if the adapter exists yet, logs the event and closes
      // without calling the listener.
      this.cancelButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if(ApkSelectDialog.this.adapter != null) {
               ApkSelectDialog.this.adapter.resetItems();
            }

            StatisticsManager.getInstance().logEvent("apk_select_cancel", "cancel");
            ApkSelectDialog.this.dismiss();
         }
      });
      this.okButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            StatisticsManager.getInstance().logEvent("apk_select_click", "click");
            ApkSelectDialog.this.confirmSelection();
         }
      });
   }

   /**
    * Runs only after the groups are built. The listener is attached after refreshCheckState has
    * already set the box, so that first setChecked does not push a select-all into the adapter.
    */
   private void showContent() {
      this.createAdapter();
      this.selectAllBox.setVisibility(View.VISIBLE);
      this.progressBar.setVisibility(View.GONE);
      this.selectAllBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
            if(isChecked) {
               ApkSelectDialog.this.selectAllBox.setBackgroundResource(com.file.explorer.es.cleaner.manager.R.drawable.log_choose_checkbox_on);
            } else {
               ApkSelectDialog.this.selectAllBox.setBackgroundResource(com.file.explorer.es.cleaner.manager.R.drawable.log_choose_checkbox_off);
            }

            if(ApkSelectDialog.this.adapter != null) {
               // Checking or unchecking the box selects or clears every item through the adapter,
               // then redraws the list.
               ApkSelectDialog.this.adapter.setAllSelected(isChecked);
               ApkSelectDialog.this.adapter.notifyDataSetChanged();
            }

         }
      });
   }

   private void createAdapter() {
      this.adapter = new ApkListAdapter(this.context, this.groups, new ApkListAdapter.AdapterCheckListener() {
         @Override
         public void onCountChanged(int checkCount) {
            ApkSelectDialog.this.updateCheckBox(checkCount);
         }
      });
      this.listView.setAdapter(this.adapter);

      // Each group is expanded, so both lists are open when the dialog appears.
      for(int i = 0; i < this.adapter.getGroupCount(); ++i) {
         this.listView.expandGroup(i);
      }

   }

   /**
    * With no adapter nothing happens. With zero items chosen, a toast is shown and the dialog
    * stays open.
    */
   private void confirmSelection() {
      ArrayList<LogChooseFileTypeItem> chosenList = new ArrayList<>();
      if(this.adapter != null) {
         Iterator<LogChooseFileTypeItem> iterator = this.adapter.getSelectedItems().iterator();

         while(iterator.hasNext()) {
            LogChooseFileTypeItem item = iterator.next();
            chosenList.add(item);
         }

         int selectedCount = chosenList.size();
         if(selectedCount == 0) {
            ToastUtils.show(this.context, this.context.getString(com.file.explorer.es.cleaner.manager.R.string.log_choose_apks_type_toast), Toast.LENGTH_LONG);
         } else {
            this.finishSelection(selectedCount, chosenList);
         }
      }

   }

   /**
    * The dialog is dismissed before the result is built. Example with 5 apps: choosing 3 gives the
    * partial label and 3 package names; choosing all 5 gives the all label and, after the clear
    * below, an empty package list.
    */
   private void finishSelection(int selectedCount, List<LogChooseFileTypeItem> chosenList) {
      this.dismiss();
      if(selectedCount < this.allItems.size()) {
         this.resultType = this.context.getString(com.file.explorer.es.cleaner.manager.R.string.log_choose_part_apks_type);
      } else {
         this.resultType = this.context.getString(com.file.explorer.es.cleaner.manager.R.string.log_choose_all_apks_type);
      }

      ArrayList<String> packages = new ArrayList<>();
      Iterator<LogChooseFileTypeItem> iterator = chosenList.iterator();

      while(iterator.hasNext()) {
         LogChooseFileTypeItem item = iterator.next();
         packages.add(item.packageName);
      }

      // An empty package list means every app was chosen
      if(packages.size() == this.allItems.size()) {
         packages.clear();
      }

      // The chosen items and the adapter's unselected items are passed in full, even when the
      // package list was cleared.
      this.callback.onSelected(this.resultType, packages, chosenList, this.adapter.getUnselectedItems());
   }

   @Override
   public void show() {
      // The window exists only after super.show, so the resize has to follow it.
      super.show();
      this.resizeWindow();
   }

   /**
    * Does nothing unless the dialog is showing. Sets the height to 80 percent of the display
    * height in landscape and 90 percent otherwise, truncated to int, and leaves the width as it
    * is. For a display 2000 pixels tall, that gives 1600 or 1800 pixels.
    */
   public void resizeWindow() {
      if(this.isShowing()) {
         Window w = this.getWindow();
         w.getAttributes();
         WindowManager wManager = (WindowManager)this.context.getSystemService("window");
         Display d = wManager.getDefaultDisplay();
         WindowManager.LayoutParams lp = this.getWindow().getAttributes();
         if(DeviceUtils.isLandscape(this.context)) {
            lp.height = (int)((double)d.getHeight() * 0.8D);
         } else {
            lp.height = (int)((double)d.getHeight() * 0.9D);
         }

         this.getWindow().setAttributes(lp);
      }

   }

   /**
    * Receives the result label, the package names (empty when every app was chosen), the chosen
    * items and the items left unchosen.
    */
   public interface ApkSelectListener {
      void onSelected(String resultType, ArrayList<String> packages, List<LogChooseFileTypeItem> chosenItems, List<LogChooseFileTypeItem> uncheckedItems);
   }
}
