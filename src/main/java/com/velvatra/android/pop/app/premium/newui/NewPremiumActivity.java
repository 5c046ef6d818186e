/*
 * Hosts the premium purchase screen, swapping fragments inside one container and routing purchases
 * and analytics through the PurchaseManager singleton. The static start methods return early when
 * IAP is unavailable; otherwise they pack the source type, unlock source, optional detail and
 * trace route into the intent. onCreate repeats the IAP check, reads those extras back, and on a
 * fresh launch picks the first fragment and page type from the current premium and subscription
 * state. Purchases pass through checkPremium before launchPurchase builds billing parameters, and
 * premium or data-change callbacks swap PremiumPlusFragment in. finish is intercepted once so
 * non-premium users can be shown a retain dialog.
 */
package com.velvatra.android.pop.app.premium.newui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings;
import com.velvatra.android.pop.app.premium.PremiumNoticeDialog;
import com.velvatra.android.pop.app.premium.PremiumSkuConfig2;
import com.velvatra.android.pop.app.premium.PremiumSkuData;
import com.velvatra.android.pop.utils.ActivityUtils;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.ui.view.ToastUtils;

import app.ui.BaseActivity;
import app.ui.BillingParams;
import app.ui.DataChangeListener;
import app.ui.PremiumNavigator;
import app.ui.PremiumProduct;
import app.ui.PremiumRetainDialog;
import app.ui.PurchaseManager;

import java.util.List;

import org.json.JSONObject;

public class NewPremiumActivity extends BaseActivity implements DataChangeListener {

    /**
     * showFragment reads indices 0 to 3 as setCustomAnimations' enter, exit, popEnter and popExit;
     * setupListView uses this set to open PremiumUpgradeFragment.
     */
    private static final int[] enterAnims = new int[]{
            R.anim.slide_right_in,  // enter
            R.anim.slide_left_out,  // exit
            R.anim.slide_left_in,   // popEnter
            R.anim.slide_right_out // popExit
    }; //界面进入动画
    /**
     * The reverse of enterAnims. onBackPressed uses it when leaving PremiumUpgradeFragment for the
     * home fragment.
     */
    private static final int[] exitAnims = new int[]{
            R.anim.slide_left_in,  // enter
            R.anim.slide_right_out,  // exit
            R.anim.slide_right_in,   // popEnter
            R.anim.slide_left_out // popExit
    }; //界面退出动画

    /**
     * Built by parseIntentExtras. createPageRoute works on traceRoute.copy() and appends its page
     * name to that result.
     */
    private TraceRoute traceRoute;
    /**
     * The "from" extra, defaulting to 0. reportAction sends unlockFrom only when this is 2. On the
     * editor action, 9 and 8 select named trace routes.
     */
    private int fromType;
    /**
     * Kept in a field so onPremiumChanged can dismiss the dialog if it is still showing.
     */
    private PremiumRetainDialog unlockDialog;
    private ActionBar actionBar2;
    /**
     * Set once the retain dialog has been shown, so any later finish call goes straight to
     * super.finish.
     */
    private boolean dialogShown = false;
    private String unlockFrom;
    private String unlockFromItem;
    /**
     * Set to pt1, pt2 or pt4 in onCreate, and only on a fresh launch; it is included in every
     * reportAction payload.
     */
    private String pageType;


    /**
     * Same as the five-argument start with no unlock detail.
     */
    public static void start(Context context, int type, String unlockFrom, TraceRoute route) {
        start(context, type, unlockFrom, null, route);
    }

    /**
     * Starts nothing when IAP is unavailable. The detail extra is added only when non-empty. route
     * must be non-null because toIntent is called on it.
     */
    public static void start(Context context, int type, String unlockFrom, String unlockfromdetail, TraceRoute route) {
        // 如果IAP未加载，不跳转
        if (!PurchaseManager.getInstance().isIapAvailable()) {
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context, NewPremiumActivity.class);
        intent.putExtra("from", type);
        intent.putExtra("unlockfrom", unlockFrom);

        if (!TextUtils.isEmpty(unlockfromdetail)) {
            intent.putExtra("unlock_from_item", unlockfromdetail);
        }

        route.toIntent(intent);
        context.startActivity(intent);
    }

    private void hookActionBarMenu() {
        reportAction(EVENT_PAGE_PAGE_SHOWN, AppSettings.getInstance().getPremiumPlusSku());
    }

    /**
     * Copies the list into an array and reports it together with a freshly built page route and
     * the current pageType.
     */
    public void loadSkus(List<String> skus) {
        String[] plist = new String[skus.size()];
        skus.toArray(plist);
        PremiumNavigator.reportPageTrace(createPageRoute(), pageType, plist);
    }

    private void reportUnlockFrom(String product, TraceRoute traceRoute) {
        reportAction(EVENT_PAGE_PURCHASE_PRESSED, product);
    }

    /**
     * Sends unlockFrom directly as the event value, without touching any activity state.
     */
    public static void reportPremiumSource(String unlockFrom) {
        StatisticsManager.getInstance().reportEvent("prst", unlockFrom);
    }

    private static final String EVENT_PAGE_PURCHASE_PRESSED = "ppsp";
    private static final String EVENT_PAGE_PAGE_SHOWN = "pps";

    /**
     * Builds one JSON payload from action, fromType, unlock source, page type and SKU. unlock_from
     * is the literal NONE unless fromType is 2; for example, fromType 2 with unlockFrom "x" sends
     * "x", while fromType 0 sends NONE. unlIte is added only when non-empty. Any exception is
     * swallowed, so a failed report never interrupts the screen.
     */
    private void reportAction(String action, String sku) {
        try {
            JSONObject extras = new JSONObject();
            extras.put("action", action);
            extras.put("from", fromType);
            extras.put("unlock_from", fromType == 2 ? unlockFrom : "NONE");
            extras.put("page_type", pageType);
            extras.put("sku", sku);

            if (!TextUtils.isEmpty(unlockFromItem)) {
                extras.put("unlIte", unlockFromItem);
            }
            StatisticsManager.getInstance().reportEvent("ppmk", extras);
        } catch (Exception ignored) {
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 如果IAP未加载，不允许打开界面
        if (!PurchaseManager.getInstance().isIapAvailable()) {
            finish();
            return;
        }

        parseIntentExtras();
        ActivityUtils.setNavigationBarColor(this, getResources().getColor(R.color.premium_navi_color));
        setContentView(R.layout.activity_new_premium);
        // Runs only on a fresh create; after recreation the fragment manager restores the fragment
        // it already had.
        if (savedInstanceState == null) {
            hookActionBarMenu();
            final Fragment fragment;
            // Premium users get PremiumPlusFragment, with pt4 if they hold a subscription and pt1
            // otherwise. Everyone else gets PremiumTabsFragment with pt2.
            if (PurchaseManager.getInstance().isPremium()) {
                fragment = new PremiumPlusFragment();
                pageType = PurchaseManager.getInstance().hasSubscription() ? "pt4" : "pt1";
            } else {
                // 订阅状态未订阅的用户
                fragment = new PremiumTabsFragment();
                pageType = "pt2";
            }
            showFragment(fragment, null);
        }

        // Registered on every create, including restores, and removed again in onDestroy.
        PurchaseManager.getInstance().addPremiumListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        PurchaseManager.getInstance().removePremiumListener(this);
    }

    /**
     * Replaces whatever is in fl_fragment_content and tags it with the fragment's simple class
     * name; null anims means no transition. Nothing is added to the back stack, so onBackPressed
     * handles the return from the upgrade page itself.
     */
    private void showFragment(Fragment fragment, int[] anims) {
        FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        String fragmentName = fragment.getClass().getSimpleName();
        if (anims != null) {
            trans.setCustomAnimations(anims[0], anims[1], anims[2], anims[3]).replace(R.id.fl_fragment_content, fragment, fragmentName);
        } else {
            trans.replace(R.id.fl_fragment_content, fragment, fragmentName);
        }
        trans.commit();
    }


    /**
     * For the editor action, fromType 9 maps to EditorHighlight, 8 to EditorTheme and anything
     * else to TBD. Every other intent rebuilds the route with TraceRoute.fromIntent.
     */
    private void parseIntentExtras() {
        Intent intent = getIntent();
        this.fromType = intent.getIntExtra("from", 0);

        if ("com.velvatra.action.EDITOR_GO_PREMIUM_PAGE".equals(intent.getAction())) {
            if (9 == fromType) {
                traceRoute = TraceRoute.create("EditorHighlight");
            } else if (8 == fromType) {
                traceRoute = TraceRoute.create("EditorTheme");
            } else {
                traceRoute = TraceRoute.create("TBD");
            }
        } else {
            traceRoute = TraceRoute.fromIntent(intent);
        }
        unlockFrom = intent.getStringExtra("unlockfrom");
        unlockFromItem = intent.getStringExtra("unlock_from_item");
    }

    @Override
    protected ActionBar initActionBar() {
        // Later calls return the cached bar, so setSupportActionBar runs only once.
        if (actionBar2 != null) return actionBar2;
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        setTitle(null);
        actionBar2 = getSupportActionBar();
        actionBar2.setElevation(0f);
        // On that first call, the current fragment is attached to the bar if it is a
        // PremiumTabsFragment; a tabs fragment shown later is not attached here.
        Fragment fragment = getSupportFragmentManager().findFragmentById(R.id.fl_fragment_content);
        if (fragment instanceof PremiumTabsFragment) {
            ((PremiumTabsFragment) fragment).attachToActionBar(actionBar2);
        }
        return actionBar2;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // onOptionsItemSelected matches item id 1 to open PremiumNoticeDialog. getItem(0) relies
        // on this being the menu's first item.
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.premium_notice_title)
                .setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.getItem(0).setIcon(R.drawable.ic_question);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar's up button goes through onBackPressed, so the upgrade-page back
            // handling applies to it too.
            case android.R.id.home:
                onBackPressed();
                return true;
            case 1: {
                // 说明菜单项
                PremiumNoticeDialog dialog = new PremiumNoticeDialog(this);
                dialog.show();
                return true;
            }
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void finish() {
        // Only the first finish by a non-premium user is intercepted. If the SKU config is a
        // PremiumSkuData whose retainSku is set, the retain dialog is shown instead of closing.
        // The dialog's back listener calls super.finish directly, bypassing this check. Premium
        // users, a missing retainSku or a second call all close at once.
        if (!PurchaseManager.getInstance().isPremium() && !dialogShown) {
            PremiumProduct product = PremiumSkuConfig2.getInstance().getData();
            PremiumSkuData.SkuItem sku = (product instanceof PremiumSkuData ? ((PremiumSkuData) product).retainSku : null);
            if (sku == null) {
                super.finish();
            } else {
                unlockDialog = new PremiumRetainDialog(this);
                unlockDialog.setActivity(this);
                unlockDialog.setSubscriptionInfo(sku);
                unlockDialog.setBackListener(super::finish);
                unlockDialog.show();
                dialogShown = true;
            }
        } else {
            super.finish();
        }
    }

    /**
     * Opens PremiumUpgradeFragment with enterAnims; onBackPressed reverses this with exitAnims.
     */
    public void setupListView() {
        showFragment(new PremiumUpgradeFragment(), enterAnims);
    }

    @Override
    public void onBackPressed() {
        // Because fragments are not on the back stack, back from the upgrade page returns to
        // PremiumPlusFragment instead of closing the activity.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_fragment_content) instanceof PremiumUpgradeFragment) {
            showHomeFragment(exitAnims);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * The purchase runs inside the checkPremium callback. The pressed event is reported
     * immediately, without waiting for that callback.
     */
    public void startPurchase(PremiumSkuData.SkuItem sku, boolean isPlus) {
        PurchaseManager.getInstance().checkPremium(() -> launchPurchase(isPlus, sku));
        reportUnlockFrom(sku.skuId, createPageRoute());
    }

    private void launchPurchase(boolean isPurchasePlus, PremiumSkuData.SkuItem sku) {
        // Subscribers, and non-plus purchases by users who are already premium, get a success
        // toast instead of a billing flow. A premium non-subscriber buying plus still proceeds to
        // billing.
        if (PurchaseManager.getInstance().hasSubscription()
                || (!isPurchasePlus && PurchaseManager.getInstance().isPremium())) {
            ToastUtils.show(R.string.premium_sub_success);
        } else {
            BillingParams.Builder builder = BillingParams.newBuilder();
            builder.setActivity(this)
                    .setSku(sku.skuId)
                    .setAccountId(PurchaseManager.isInAppPremium(sku.skuId) ? "inapp" : "subs")
                    .setSource(6)
                    .setOldSku(unlockFromItem)
                    .setTraceRoute(createPageRoute());
            // Plus purchases also carry an offer token taken from AppSettings' premium plus SKU,
            // with the value 1.
            if (isPurchasePlus) {
                builder.setOfferToken(AppSettings.getInstance().getPremiumPlusSku(), 1);
            }
            PurchaseManager.getInstance().purchase(builder.build());
        }
    }

    /**
     * Turns off any custom action bar view before showing PremiumPlusFragment.
     */
    private void showHomeFragment(int[] anims) {
        ActionBar actionBar3 = getSupportActionBar();
        if (actionBar3 != null) {
            actionBar3.setDisplayShowCustomEnabled(false);
        }
        showFragment(new PremiumPlusFragment(), anims);
    }

    @Override
    public void onPremiumChanged(boolean removeAds, boolean loadSuccess) {
        // Acts only when removeAds is true: it closes an open retain dialog and shows the plus
        // fragment without animation.
        if (removeAds) {
            if (unlockDialog != null && unlockDialog.isShowing()) {
                unlockDialog.dismiss();
            }
            showHomeFragment(null);
        }
    }

    @Override
    public void onDataChanged(String sku, String token) {
        // Any data change swaps in PremiumPlusFragment without animation.
        showHomeFragment(null);
    }

    /**
     * Appends premium_upgrade or PremiumPage, chosen by premium state at the moment of the call.
     * traceRoute must already have been set by parseIntentExtras.
     */
    private TraceRoute createPageRoute() {
        final TraceRoute route = traceRoute.copy();
        if (PurchaseManager.getInstance().isPremium()) {
            route.add("premium_upgrade");
        } else {
            route.add("PremiumPage");
        }
        return route;
    }

    @Override
    protected boolean isDefaultBehaviorEnabled() {
        return false;
    }
}
