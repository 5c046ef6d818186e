/*
 * Shows a screen listing unlockable feature cards in a RecyclerView, filtered by a category picked
 * from a drop-down popup. A tap on the category row opens the popup, turns the arrow and dims the
 * window. Picking an item sets the label, switches the card adapter's mode to the item's index and
 * refreshes the cards. Dismissing the popup turns the arrow back and restores full opacity. The
 * popup is built on the first click and reused after that, and a RESULT_OK for request 4128 is
 * passed back to the caller before this screen closes.
 */
package com.velvatra.android.ui.navigation;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.log.WrapContentLinearLayoutManager;
import com.velvatra.android.pop.app.premium.RecallDialogManager;
import com.velvatra.android.pop.view.FileExplorerActivity;
import com.velvatra.android.ui.recycler.CategoryPopAdapter;
import com.velvatra.android.ui.theme.ThemeManager;

import app.ui.BaseActivity;
import app.ui.DisplayUtils;

public class ADUnlockActivity extends BaseActivity {

    @Override
    protected boolean isDefaultBehaviorEnabled() {
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected ActionBar initActionBar() {
        // findViewById returns null until the layout is set, so this depends on being called after
        // setContentView has inflated ad_unlock_toolbar; the toolbar becomes the support action
        // bar with a themed title color.
        Toolbar toolbar = (Toolbar) findViewById(R.id.ad_unlock_toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getThemeManager().getThemeColor(R.color.main_titlebar_text));

        return getSupportActionBar();
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Runs on every start and replaces the up arrow with the home icon tinted white, so the
        // action bar must already exist by this point.
        getSupportActionBar().setHomeAsUpIndicator(ThemeManager.getInstance().getTintedDrawable(this.getHomeIndicatorIcon(), R.color.white));
    }

    private LinearLayout categoryContent;
    private ImageView arrowIcon;
    private TextView categoryText;
    /**
     * Holds the chosen label and stays null until a popup item is picked.
     */
    private String category;
    private CategoryPopAdapter popupAdapter;
    /**
     * Created by showPopup on the first category click and reused on later clicks.
     */
    private PopupWindow popupWindow;
    private UnlockCardAdapter featureAdapter;
    private RecyclerView recyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_adunlock);
        setTitle(R.string.navigation_advanced_feature);
        initViews();

        RecallDialogManager.getInstance().showIfEligible(this, "unlock");
    }

    private void initViews() {
        categoryContent = (LinearLayout) findViewById(R.id.ll_adunlcok_catgory_content);
        LinearLayout container = (LinearLayout) findViewById(R.id.adunlock_container);

        container.setBackgroundColor(ThemeManager.getInstance().getThemeColor(R.color.c_es_base_bg));
        arrowIcon = (ImageView) findViewById(R.id.iv_adunlock_icon_down_arrow);

        // The arrow rests at 180 degrees while the popup is closed and turns to 0 while it is
        // open; the dismiss listener turns it back.
        ViewCompat.setRotation(arrowIcon, 180);

        categoryContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCategoryClick(v);
            }
        });

        categoryText = (TextView) findViewById(R.id.tv_adunlock_catgory);
        // category is only assigned in the popup's item listener, so on first creation this always
        // falls through to the default all-unlock label.
        if (category != null) {
            categoryText.setText(category);
        } else {
            categoryText.setText(getString(R.string.ad_unlock_all_unlock));
        }

        recyclerView = (RecyclerView) findViewById(R.id.ad_unlock_recyclerview);
        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        // The adapter starts in mode 0, the same index the popup uses for the all-unlock category,
        // so the first list matches the default label.
        featureAdapter = new UnlockCardAdapter(this, 0);
        recyclerView.setAdapter(featureAdapter);
    }

    private void onCategoryClick(View v) {
        // The first click builds and shows the popup; later clicks only reshow the existing one,
        // anchored under the tapped row.
        if (popupWindow == null) {
            showPopup(v);
        } else {
            popupWindow.showAsDropDown(v);
        }

        ViewCompat.setRotation(arrowIcon, 0);
        // This dims this screen's window. The dismiss listener sets alpha
        // back to 1.0.
        setWindowAlpha(0.5f);
    }

    private void showPopup(final View v) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.analysis_pop, null);
        popupAdapter = new CategoryPopAdapter(this);

        ListView listView = (ListView) contentView.findViewById(R.id.listview);
        listView.setAdapter(popupAdapter);
        // Width is a fixed 250 dp converted to pixels, and height wraps the list.
        popupWindow = new PopupWindow(contentView, DisplayUtils.dipToPx(this, 250.0F),
                ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.toolbar_edit_more_bg));
        // Because a background is set, outside-touchable and focusable let a tap outside or the
        // back key dismiss the popup, which fires the dismiss listener below.
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

        popupWindow.update();
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
        popupWindow.showAsDropDown(v);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(android.widget.AdapterView<?> parent, View arg1, int position, long arg3) {
                CategoryPopAdapter.CategoryPopItem item = (CategoryPopAdapter.CategoryPopItem) parent.getAdapter().getItem(position);
                // Dismissing first restores the arrow and the window alpha through the dismiss
                // listener, and then the list is reloaded.
                popupWindow.dismiss();

                int index = item.index;
                // Only index 1 has its own label, while 0 and any other index show the all-unlock
                // text; the raw index still goes to setMode, so index 1 gives the theme label and
                // mode 1.
                switch (index) {
                    case 0:
                        category = getString(R.string.ad_unlock_all_unlock);
                        break;
                    case 1:
                        category = getString(R.string.menu_theme);
                        break;
                    default:
                        category = getString(R.string.ad_unlock_all_unlock);
                        break;
                }

                categoryText.setText(category);

                featureAdapter.setMode(index);
                featureAdapter.refresh();
            };
        });

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                ViewCompat.setRotation(arrowIcon, 180);
                setWindowAlpha(1.0f);
            }
        });
    }

    private void setWindowAlpha(float alpha) {
        // Dims or restores this screen's own window.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Alpha ranges from 0 to 1: it is 0.5 while the popup is open and 1.0 after dismissal.
        params.alpha = alpha;
        getWindow().setAttributes(params);
    }

    @Override
    protected void onDestroy() {
        // Dismissing a popup that is still showing also runs its dismiss listener, which resets
        // the arrow and alpha before the window goes away.
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
        super.onDestroy();
        featureAdapter.unregisterUnlockListener();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful result for request 4128 is forwarded: the caller receives RESULT_OK
        // and this screen closes.
        if (requestCode == 4128 && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }
}
