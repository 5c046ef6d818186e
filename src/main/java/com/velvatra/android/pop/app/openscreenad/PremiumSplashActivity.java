/*
 * Shows a premium purchase screen built from the PremiumSplashInfoData passed as the "info" extra,
 * and closes at once when that data is missing or has no SKU. onCreate loads the data, then
 * bindViews builds the auto-scrolling poster pager and selects the primary SKU. In the multi-SKU
 * layout it also inflates one card per SKU, and focus on a card changes the selection. bindSku
 * keeps selectedSku, the promotion text and the buy button in step, and the buy click checks
 * premium state before purchasing selectedSku. The screen listens for premium changes and closes
 * when premium is gained.
 */
package com.velvatra.android.pop.app.openscreenad;

import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.view.PagerAdapter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.app.premium.PremiumSplashInfoData;
import com.velvatra.android.pop.app.premium.PremiumSplashController;
import com.velvatra.android.pop.app.premium.newui.PremiumBannerView;
import com.velvatra.android.pop.esclasses.BaseActivity;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.statistics.StatisticsManager;
import com.velvatra.android.statistics.TraceRoute;
import com.velvatra.android.ui.view.ShimmerView;
import com.velvatra.android.ui.view.ToastUtils;
import com.velvatra.android.widget.CircleIndicatorView;
import com.velvatra.android.widget.InfinitePagerAdapter;
import com.velvatra.android.widget.InfiniteViewPager;

import app.ui.BillingParams;
import app.ui.DataChangeListener;
import app.ui.FlagSpan;
import app.ui.PremiumNavigator;
import app.ui.PurchaseManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class PremiumSplashActivity extends BaseActivity implements View.OnClickListener, DataChangeListener {

    /**
     * Read from the intent in createDiskAnalysisShortcut; every later step relies on it being
     * present.
     */
    private PremiumSplashInfoData splashInfo;
    /**
     * True when the SKU cards are shown; it changes several margins and makes statistics report
     * "p2" instead of "p1".
     */
    private boolean twoSkuLayout = false;
    private InfiniteViewPager bannerPager;
    /**
     * The six posters, filled in setupBanners and read by position in PosterPagerAdapter.
     */
    private List<PremiumBannerView.BannerItem> bannerItems = new ArrayList<>();
    private Handler autoScrollHandler = new Handler();
    /**
     * Moves to the next page and reposts itself, so once started the pager advances every 3
     * seconds until the callbacks are removed on touch down, in onPause or in onDestroy.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            bannerPager.scrollToNextPage();

            autoScrollHandler.postDelayed(this, 3000);
        }
    };
    private TextView promotionTipsView;
    private TextView buyButton;
    /**
     * The SKU the buy button purchases, set by bindSku: first to the primary SKU, then to
     * whichever card gains focus.
     */
    private PremiumSplashInfoData.PremiumSplashSku selectedSku;
    private TraceRoute traceRoute;
    private ShimmerView shimmerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Returns before setContentView, so with no usable data no views are bound and shimmerView
        // stays null, which onDestroy checks for.
        if (!createDiskAnalysisShortcut()) {
            finish();
            return;
        }

        setContentView(R.layout.activity_premium_splash);

        bindViews();

        // Counts the show in one of two counters depending on the "is_active_cms" extra, and marks
        // the screen as shown either way.
        if (getIntent().getBooleanExtra("is_active_cms", false)) {
            PremiumSplashController.incrementActiveShowCount();
        } else {
            PremiumSplashController.incrementShowCount();
        }
        PremiumSplashController.markShown();

        // Paired with removePremiumListener in onDestroy; a purchase that completes while this
        // screen is open closes it through onPremiumChanged.
        PurchaseManager.getInstance().addPremiumListener(this);

        // Posted so that the shimmer starts after the view has been laid out.
        shimmerView.post(() -> startShimmer());
    }

    private void startShimmer() {
        shimmerView.startShimmerAnimation();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // The first page change comes 2 seconds after resuming, then one every 3 seconds.
        autoScrollHandler.postDelayed(autoScrollRunnable, 2000);
    }

    @Override
    protected void onPause() {
        super.onPause();

        autoScrollHandler.removeCallbacks(autoScrollRunnable);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        PurchaseManager.getInstance().removePremiumListener(this);
        if (shimmerView != null) {
            shimmerView.stopShimmerAnimation();
        }
        // A null token clears every pending callback on this handler, including any auto-scroll
        // still queued.
        autoScrollHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Keeps the parsed data in splashInfo; returns true only if the data exists and hasNoSku() is
     * false.
     */
    private boolean createDiskAnalysisShortcut() {
        splashInfo = getIntent().getParcelableExtra("info");
        return splashInfo != null && !splashInfo.hasNoSku();
    }

    private void bindViews() {
        View homeBtn = findViewById(R.id.enter_home);

        promotionTipsView = findViewById(R.id.promotions_tips_tv);
        buyButton = findViewById(R.id.buy_btn);
        shimmerView = findViewById(R.id.shimmer);

        buyButton.setOnClickListener(this);
        homeBtn.setOnClickListener(this);

        setupBanners();
        // Binds the primary SKU first, so the tips and the buy button are filled even when no SKU
        // cards appear.
        bindSku(splashInfo.primarySku);

        // The card layout is used when a SKU exists and either the data asks for cards with one
        // SKU or there are two or more SKUs; setupSkuViews hides any card whose SKU is null.
        if (!splashInfo.hasNoSku() && (splashInfo.showOneSkuItem || splashInfo.getSkuCount() > 1)) {
            twoSkuLayout = true;
            setupSkuViews();
        }

        if (twoSkuLayout) {
            ((RelativeLayout.LayoutParams) findViewById(R.id.title).getLayoutParams()).topMargin = DeviceUtils.dpToPx(35);
        }
        traceRoute = TraceRoute.create("PremiumSplash");
        // With more than one SKU, both ids go into the page trace and the show event carries
        // "vmp2"; otherwise only the primary id is traced and the event carries "vmp1".
        if (splashInfo.getSkuCount() > 1) {
            PremiumNavigator.reportPageTrace(traceRoute, null,
                                             splashInfo.primarySku.pSkuId, splashInfo.secondarySku.pSkuId);
            trackEvent("show", "vmp2");
        } else {
            PremiumNavigator.reportPageTrace(traceRoute, null, splashInfo.primarySku.pSkuId);
            trackEvent("show", "vmp1");
        }
    }

    private void setupBanners() {
        bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_autobackup, R.string.title_autoback, R.string.msg_autoback));
        bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_smb, R.string.title_smb, R.string.msg_smb));
        bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_hidesysfile, R.string.title_systemhidefile, R.string.msg_systemhidefile));
        bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_noad, R.string.title_noad, R.string.msg_noad));
        bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_theme, R.string.title_freetheme, R.string.msg_freetheme));
        bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_editor, R.string.title_noteeditor, R.string.msg_noteeditor));

        // The poster adapter is wrapped for endless paging, and the indicator later receives the
        // delegate count so its dots match the real posters instead of the wrapped count.
        PagerAdapter pagerAdapter = new InfinitePagerAdapter(new PosterPagerAdapter());

        bannerPager = findViewById(R.id.pager);

        // Sets the pager width to the screen width less 38dp on each side and keeps that value.
        // For example, on a 1080px screen where dpToPx(38) gives 114, the width is 1080 − 228 =
        // 852px.
        int bannerSize = ((RelativeLayout.LayoutParams) bannerPager.getLayoutParams()).width = (int) (Resources.getSystem().getDisplayMetrics().widthPixels
                - DeviceUtils.dpToPx(38) * 2);

        // Two pages on each side of the current one stay instantiated, pages sit 12dp apart, and
        // each page passes through HeadScalePageTransformer while scrolling.
        bannerPager.setOffscreenPageLimit(2);
        bannerPager.setPageMargin(DeviceUtils.dpToPx(12));
        bannerPager.setPageTransformer(true, new HeadScalePageTransformer());
        bannerPager.setAdapter(pagerAdapter);
        // Touch pauses auto-scroll; the listener returns false, so the pager still handles the
        // swipe.
        bannerPager.setOnTouchListener((v, event) -> onPagerTouch(v, event));

        CircleIndicatorView indicatorView = findViewById(R.id.indicator);

        // Puts the indicator 0.563 of the banner width plus 17dp below its anchor. With the 852px
        // width and 3px per dp, that is 479 + 45 + 6 = 530px; the shade view gets the same top
        // margin.
        int indicatorMarginTop = ((RelativeLayout.LayoutParams) indicatorView.getLayoutParams()).topMargin =
                (int) (bannerSize * 0.563f) + DeviceUtils.dpToPx(15) + DeviceUtils.dpToPx(2);

        indicatorView.bindViewPager(bannerPager, ((InfinitePagerAdapter) pagerAdapter).getDelegateCount());

        // The shade view swallows every touch, so touches on it never reach the views beneath.
        findViewById(R.id.shade_view).setOnTouchListener((v, event) -> consumeTouch(v, event));
        ((RelativeLayout.LayoutParams) findViewById(R.id.shade_view).getLayoutParams()).topMargin = indicatorMarginTop;

        new ViewPagerScroller(this).attachToPager(bannerPager);
    }

    /**
     * Stops auto-scroll when a finger goes down and restarts it 2 seconds after the finger lifts
     * or the gesture is cancelled; other actions change nothing.
     */
    private boolean onPagerTouch(View view, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                autoScrollHandler.removeCallbacks(autoScrollRunnable);

                break;

            case MotionEvent.ACTION_UP:
                autoScrollHandler.postDelayed(autoScrollRunnable, 2000);

                break;

            case MotionEvent.ACTION_CANCEL:
                autoScrollHandler.postDelayed(autoScrollRunnable, 2000);

                break;
        }

        return false;
    }

    private void setupSkuViews() {
        ((RelativeLayout.LayoutParams) bannerPager.getLayoutParams()).bottomMargin = DeviceUtils.dpToPx(138);

        ViewStub skuStub = findViewById(R.id.sku_vs);
        // A ViewStub can be inflated only once, and bindViews, the only caller, runs once per
        // onCreate.
        View container = skuStub.inflate();
        View skuItem1 = container.findViewById(R.id.sku_item1);

        if (splashInfo.primarySku != null) {
            TextView hotFlagView = findViewById(R.id.hot_flag_tv1);
            TextView periodView = findViewById(R.id.period_tv1);
            TextView unitPriceView = findViewById(R.id.price_tv1);

            // Tapping a card only requests focus. The focus listener then scales the card, marks
            // it selected and binds its SKU, so focus alone decides the current selection.
            skuItem1.setOnFocusChangeListener((v, hasFocus) -> onSku1FocusChanged(v, hasFocus));
            skuItem1.setOnClickListener(v -> v.requestFocus());

            PremiumSplashInfoData.PremiumSplashSku sku = splashInfo.primarySku;

            hotFlagView.setVisibility(sku.pHot ? View.VISIBLE : View.GONE);

            // Period label: an in-app SKU shows "one time" and hides the "per" text, "y" shows
            // yearly, and "m" shows monthly. Anything else hides the label but keeps its space,
            // since INVISIBLE still takes part in layout.
            if (PurchaseManager.isInAppPremium(sku.pSkuId)) {
                periodView.setText(R.string.one_time_purchase);
                findViewById(R.id.per_tv1).setVisibility(View.GONE);
            } else if (TextUtils.equals("y", sku.pPeriod)) {
                periodView.setText(R.string.yearly);

                // multiple style
                if (splashInfo.secondarySku != null) {
                    hotFlagView.setText(R.string.sale_flag_of_yearly_sku);
                }
            } else if (TextUtils.equals("m", sku.pPeriod)) {
                periodView.setText(R.string.monthly);
            } else {
                periodView.setVisibility(View.INVISIBLE);
            }

            // The number in the unit price is sized from 28dp and made bold under the rules in
            // formatPrice.
            SpannableString unitPriceSpan = formatPrice(sku.pUnitPrice, 28, true);

            unitPriceView.setText(unitPriceSpan);

            // Posted so that focus is requested once the card is attached, which gives the first
            // card the initial selection and binds the primary SKU again.
            skuItem1.post(() -> skuItem1.requestFocus());
        } else {
            skuItem1.setVisibility(View.GONE);
        }

        View skuItem2 = container.findViewById(R.id.sku_item2);

        if (splashInfo.secondarySku != null) {
            TextView hotFlagView = findViewById(R.id.hot_flag_tv2);
            TextView periodView = findViewById(R.id.period_tv2);
            TextView unitPriceView = findViewById(R.id.price_tv2);

            skuItem2.setOnFocusChangeListener((v, hasFocus) -> onSku2FocusChanged(v, hasFocus));
            skuItem2.setOnClickListener(v -> v.requestFocus());

            PremiumSplashInfoData.PremiumSplashSku sku = splashInfo.secondarySku;

            // Handled like the first card, except that a yearly second SKU always gets the sale
            // flag text and this card does not take focus at start.
            hotFlagView.setVisibility(sku.pHot ? View.VISIBLE : View.GONE);

            if (PurchaseManager.isInAppPremium(sku.pSkuId)) {
                periodView.setText(R.string.one_time_purchase);
                findViewById(R.id.per_tv2).setVisibility(View.GONE);
            } else if (TextUtils.equals("y", sku.pPeriod)) {
                periodView.setText(R.string.yearly);

                // multiple style
                hotFlagView.setText(R.string.sale_flag_of_yearly_sku);
            } else if (TextUtils.equals("m", sku.pPeriod)) {
                periodView.setText(R.string.monthly);
            } else {
                periodView.setVisibility(View.INVISIBLE);
            }

            SpannableString unitPriceSpan = formatPrice(sku.pUnitPrice, 28, true);

            unitPriceView.setText(unitPriceSpan);
        } else {
            skuItem2.setVisibility(View.GONE);
        }
    }

    /**
     * On gaining focus, the card grows to 110% over 300 ms, is marked selected and makes the
     * primary SKU the selected one; on losing focus, it shrinks back and is unselected.
     */
    private void onSku1FocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
            view.setSelected(true);
            bindSku(splashInfo.primarySku);
        } else {
            view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
            view.setSelected(false);
        }
    }

    /**
     * Mirrors onSku1FocusChanged, but binds the secondary SKU.
     */
    private void onSku2FocusChanged(View view, boolean hasFocus) {
        if (hasFocus) {
            view.animate().scaleX(1.1f).scaleY(1.1f).setDuration(300).start();
            view.setSelected(true);
            bindSku(splashInfo.secondarySku);
        } else {
            view.animate().scaleX(1.0f).scaleY(1.0f).setDuration(300).start();
            view.setSelected(false);
        }
    }

    /**
     * Keeps three things in step: selectedSku for the buy click, the promotion text and the buy
     * button label.
     */
    private void bindSku(PremiumSplashInfoData.PremiumSplashSku skuData) {
        selectedSku = skuData;

        // Null or empty tips fall back to the default message, because TextUtils.isEmpty covers
        // both.
        if (TextUtils.isEmpty(skuData.pPromotionTips)) {
            promotionTipsView.setText(R.string.retain_dialog_msg);
        } else {
            promotionTipsView.setText(skuData.pPromotionTips);
        }

        // The button label is chosen in this order: custom button text, then the struck-out sale
        // price beside the current price, then a default label by SKU type.
        if (!TextUtils.isEmpty(skuData.pButtonText)) {
            buyButton.setText(skuData.pButtonText);
        } else if (!TextUtils.isEmpty(skuData.pSkuSale)) {
            SpannableStringBuilder buyNowSb = new SpannableStringBuilder();
            // For example, a sale value of "$9.99" and a price of "$4.99" give "$9.99   $4.99".
            buyNowSb.append(skuData.pSkuSale).append("   ").append(skuData.pSkuPrice);

            AbsoluteSizeSpan as1 = new AbsoluteSizeSpan(DeviceUtils.dpToPx(15));
            // The sale part, from 0 to eofSale, gets 15dp, colour c_ebd9bc and a strikethrough;
            // from eofSale to the end, meaning the three spaces and the price, the text is 17dp
            // and white. In the example, eofSale is 5 and the second range is 5 to 13.
            int eofSale = skuData.pSkuSale.length();
            ForegroundColorSpan cs1 = new ForegroundColorSpan(getResources().getColor(R.color.c_ebd9bc));

            buyNowSb.setSpan(as1, 0, eofSale, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buyNowSb.setSpan(cs1, 0, eofSale, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buyNowSb.setSpan(new StrikethroughSpan(), 0, eofSale, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buyNowSb.setSpan(new AbsoluteSizeSpan(DeviceUtils.dpToPx(17)),
                             eofSale, buyNowSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            buyNowSb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.c_ffffff)),
                             eofSale, buyNowSb.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            buyButton.setText(buyNowSb);
        } else {
            if (PurchaseManager.isInAppPremium(skuData.pSkuId)) {
                buyButton.setText(R.string.premium_pay);
            } else {
                buyButton.setText(R.string.premium_free_begin_now);
            }
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.buy_btn:
                // Premium state is refreshed first, so a user who is already premium gets a
                // success toast and the screen closes instead of a second purchase.
                PurchaseManager.getInstance().checkPremium(new Runnable() {
                    @Override
                    public void run() {
                        if (PurchaseManager.getInstance().isPremium()) {
                            ToastUtils.show(PremiumSplashActivity.this, R.string.premium_sub_success, Toast.LENGTH_SHORT);

                            finish();
                        } else {
                            // Purchases selectedSku with source 11 and "inapp" or "subs" as the
                            // account id depending on the SKU type; the click event is logged
                            // after the purchase is started.
                            PurchaseManager.getInstance().purchase(BillingParams.newBuilder()
                                                                   .setActivity(PremiumSplashActivity.this)
                                                                   .setSku(selectedSku.pSkuId)
                                                                   .setSource(11)
                                                                   .setAccountId(PurchaseManager.isInAppPremium(selectedSku.pSkuId) ? "inapp" : "subs")
                                                                   .setOldSku("")
                                                                   .setTraceRoute(traceRoute)
                                                                   .build());

                            trackEvent("click", "vpb");
                        }
                    }
                });

                break;

            case R.id.enter_home:
                trackEvent("click", "vhb");
                finish();

                break;
        }
    }

    /**
     * Enlarges the first number in text to priceTextSize dip, bold when asked, shrinks the
     * remaining text to 0.7 when it is three or more characters, and returns null when text holds
     * no number. For example, with "US$12.99" and size 28, the number "12.99" has 5 characters and
     * the other text 3, so the size becomes 28 − 1 − 3 = 24dp, and "US$" at 0 to 3 is shrunk.
     */
    public static SpannableString formatPrice(String text, int priceTextSize, boolean priceBold) {
        // 使用正则表达式匹配文本中的数字
        Matcher matcher = Pattern.compile("\\d+(\\.\\d+)?").matcher(text);

        if (matcher.find()) {
            String priceText = matcher.group();
            if (TextUtils.isEmpty(priceText)) {
                return null;
            }
            int start = text.indexOf(priceText);
            int end = start + priceText.length();
            SpannableString ssb = new SpannableString(text);

            int priceLength = priceText.length();
            int otherTextLength = text.length() - priceLength;

            // One dip less when more than one other character surrounds the number, then 3, 6 or 9
            // less for a number of 5, 6, or 7 or more characters.
            priceTextSize = otherTextLength > 1 ? priceTextSize - 1 : priceTextSize;
            if (priceLength == 5) {
                priceTextSize -= 3;
            } else if (priceLength == 6) {
                priceTextSize -= 6;
            } else if (priceLength > 6) {
                priceTextSize -= 9;
            }

            if (otherTextLength >= 3) {
                // The other text is taken to follow the number when the number starts at index 0,
                // and to start at index 0 otherwise.
                int otherStart = start == 0 ? end : 0;
                ssb.setSpan(new RelativeSizeSpan(0.7f),
                            otherStart, otherStart + otherTextLength,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            // The true flag makes the size count in dip rather than pixels.
            ssb.setSpan(new AbsoluteSizeSpan(priceTextSize, true),
                        start, end,
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (priceBold) {
                ssb.setSpan(new StyleSpan(Typeface.BOLD),
                            start, end,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
            return ssb;
        } else {
            return null;
        }
    }

    @Override
    public void onPremiumChanged(boolean premiumGot, boolean fromActive) {
        // Only gaining premium closes the screen; losing it changes nothing here.
        if (premiumGot) {
            finish();
        }
    }

    @Override
    public void onDataChanged(String id, String action) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after the default back handling runs.
        trackEvent("click", "vbk");
    }

    /**
     * Sends one "psmk" event with the action, the category and a page type of p2 or p1 from
     * twoSkuLayout; bindViews sets that flag before its show event, so the event reports the
     * layout shown. If the JSON cannot be built, the error is printed and the event is dropped.
     */
    private void trackEvent(String action, String eventType) {
        JSONObject params = new JSONObject();

        try {
            params.put("action", action);
            params.put("category", eventType);
            params.put("page_type", twoSkuLayout ? "p2" : "p1");
            StatisticsManager.getInstance().onEvent("psmk", params);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one poster per bannerItems entry; InfinitePagerAdapter wraps it for endless paging.
     */
    class PosterPagerAdapter extends PagerAdapter {
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            LayoutInflater inflater = LayoutInflater.from(PremiumSplashActivity.this);
            View view = inflater.inflate(R.layout.fragment_premium_splash_poster, container, false);

            TextView titleView = view.findViewById(R.id.title_tv);
            TextView desTitleView = view.findViewById(R.id.des_title);
            TextView desMsgView = view.findViewById(R.id.des_msg);
            ImageView imageView = view.findViewById(R.id.poster_img);

            PremiumBannerView.BannerItem bannerItem = bannerItems.get(position);

            titleView.setText(bannerItem.titleRes);
            imageView.setImageResource(bannerItem.imageRes);

            // The title is used twice: as plain text in titleView and as the base of the
            // description title.
            CharSequence desTitle = getResources().getString(bannerItem.titleRes);

            // For the new badge, three spaces are appended and a FlagSpan drawing flag_new covers
            // the last space.
            if (bannerItem.showNewBadge) {
                desTitle = new SpannableString(desTitle + "   ");
                ((SpannableString) desTitle).setSpan(new FlagSpan(PremiumSplashActivity.this, R.drawable.flag_new),
                                                     desTitle.length() - 1, desTitle.length(),
                                                     Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }

            desTitleView.setText(desTitle);

            // Compact screens drop the description message entirely.
            if (DeviceUtils.isCompactScreen()) {
                desMsgView.setVisibility(View.GONE);
            } else {
                desMsgView.setText(bannerItem.descRes);
            }

            // In the card layout, the description title sits 18dp below its anchor.
            if (twoSkuLayout) {
                ((ConstraintLayout.LayoutParams) desTitleView.getLayoutParams()).topMargin = DeviceUtils.dpToPx(18);
            }

            // The page view itself is returned as the page key, which isViewFromObject compares by
            // identity and destroyItem removes from the container.
            container.addView(view);

            return view;
        }

        @Override
        public int getCount() {
            return bannerItems.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (object instanceof View) {
                container.removeView((View) object);
            }
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * Always consumes the event; it is used only on the shade view.
     */
    private static boolean consumeTouch(View v, MotionEvent ev) {
        return true;
    }
}
