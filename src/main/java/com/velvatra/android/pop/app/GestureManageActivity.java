/*
 * Lists the saved gestures and lets the user turn gesture support on or off, add a gesture, or go
 * back to set the gesture position. The on/off switch drives the empty-list text, the enabled
 * state of both toolbar items, the adapter's active flag, the stored setting and
 * GestureStore.enabled. Adding runs two dialogs in turn: first choose an action, then draw the
 * gesture, and the list refreshes after the drawing dialog closes.
 */
package com.velvatra.android.pop.app;

import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.ui.adapter.GestureListAdapter;
import com.velvatra.android.ui.dialog.GestureActionDialog;
import com.velvatra.android.ui.dialog.GestureEditDialog;
import com.velvatra.android.ui.guesture.GestureStore;
import com.velvatra.android.ui.theme.ThemeManager;

import app.ui.BaseActivity;
import app.ui.MenuItem2;

import java.util.List;

public class GestureManageActivity extends BaseActivity {

  private GestureListAdapter adapter;
  private AppSettings settings;
  private TextView emptyView;
  private MenuItem2 addItem;
  private MenuItem2 positionItem;
  private ThemeManager theme;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    // Settings are fetched before super.onCreate, so they are already available if the base class
    // calls addMenuItems during creation.
    settings = AppSettings.getInstance();
    super.onCreate(savedInstanceState);
    setContentView(R.layout.gesture_manage_activity);
    getSupportActionBar().setTitle(R.string.gesture_title);
    setupListView();
  }
  
  private void setupListView(){
    ListView listView = (ListView)findViewById(R.id.listview);
    
    theme = ThemeManager.getInstance();
    listView.setDivider(new ColorDrawable(theme.getThemeColor(R.color.es_base_divider_color)));
    listView.setDividerHeight(getResources().getDimensionPixelOffset(com.ez.R.dimen.dp_1));
    adapter = new GestureListAdapter(this);
    listView.setAdapter(adapter);
    emptyView = (TextView)findViewById(R.id.empty);
    listView.setEmptyView(emptyView);
    // The stored setting picks the starting empty-list message, since the switch listener only
    // fires on a change.
    final boolean b = settings.isGestureEnabled();
    if(b)
      emptyView.setText(R.string.gesture_manage_empty);
    else
      emptyView.setText(R.string.gesture_disable_empty_text);
    
    CheckBox switchWidget = (CheckBox)findViewById(R.id.switchWidget);
    switchWidget.setFocusable(true);
    // Every piece of gesture state is updated in one place, so toggling keeps the list, menu,
    // stored setting and GestureStore.enabled in agreement.
    switchWidget.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(isChecked){
          emptyView.setText(R.string.gesture_manage_empty);
        }
        else{
          emptyView.setText(R.string.gesture_disable_empty_text);
        }
        addItem.setEnabled(isChecked);
        positionItem.setEnabled(isChecked);
        adapter.setActive(isChecked);
        //更改设置
        settings.setGestureEnabled(isChecked);
        GestureStore.enabled = isChecked;
        // Rebuilds the toolbar so the new enabled states of the add and position items show at
        // once.
        invalidateOptionsMenu();
      }
    });
    // The listener is attached first, so if this changes the switch from its layout state, the
    // listener applies the stored value everywhere.
    switchWidget.setChecked(b);
    // Set again directly because setChecked does not call the listener when the state is
    // unchanged.
    adapter.setActive(b);
  }
  
  @Override
  protected void addMenuItems(List<MenuItem2> items) {
    final boolean b = settings.isGestureEnabled();
    addItem = new MenuItem2(R.drawable.toolbar_new, R.string.gesture_button_add)
    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        final GestureActionDialog actionDialog = new GestureActionDialog(GestureManageActivity.this);//手势动作选择对话框         
        actionDialog.show();
        // The edit dialog opens only after the action dialog is dismissed, since the chosen action
        // is needed to create it.
        actionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
          @Override
          public void onDismiss(DialogInterface dialog) {
            String action = actionDialog.getSelectedAction();
            if(action == null){//选择取消
              return;
            }
            GestureEditDialog addDialog = new GestureEditDialog(GestureManageActivity.this, action);//手势绘制对话框
            addDialog.show();
            addDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
              @Override
              public void onDismiss(DialogInterface dialog) {
                // The list is refreshed after the drawing dialog closes, so a newly saved gesture
                // shows up.
                adapter.notifyDataSetChanged();
              }
            });
          }
        });
        return false;
      }
    });
    addItem.setEnabled(b);
    items.add(addItem);
    
    positionItem = new MenuItem2(R.drawable.toolbar_position, R.string.gesture_set_position)
    .setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
      @Override
      public boolean onMenuItemClick(MenuItem item) {
        // Only an OK result is returned, with no data, so setting the position is left to the
        // activity that opened this one.
        setResult(RESULT_OK);
        finish();
        return false;
      }
    });
    positionItem.setEnabled(b);
    items.add(positionItem);
    
  }
  
}
