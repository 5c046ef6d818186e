/*
 * Builds one scrolling premium purchase page in normal or plus mode: a poster banner, a feature
 * list, the SKU row, a pay button and a restore link. initViews inflates the layout, fills the
 * lists from the shared SKU config, and collects skuIds for the pager adapter to pass to the
 * activity. onMeasure sizes the banner and purchase area to fill the first screen. onSizeChanged
 * builds a curved gradient header, which draw paints behind the children, with a fixed strip on
 * top. A bouncing arrow hint runs while the page is attached, until the user scrolls past the
 * bounce distance.
 */
package com.velvatra.android.pop.app.premium.newui;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.Shader;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.AppSettings2;
import com.velvatra.android.pop.app.premium.PremiumRestoreDialog;
import com.velvatra.android.pop.app.premium.PremiumSkuConfig2;
import com.velvatra.android.pop.app.premium.PremiumSkuData;
import com.velvatra.android.pop.utils.DeviceUtils;

import app.ui.PremiumProduct;
import app.ui.PurchaseManager;

import java.util.ArrayList;
import java.util.List;

public class PremiumPageView extends NestedScrollView implements View.OnClickListener, PremiumSkusView.OnSkuSelectedListener {
  /**
   * Negative, so the arrow bounces upward. Its absolute value, 10dp, is also the scroll distance
   * that dismisses the hint.
   */
  private static final int arrowBounce = -DeviceUtils.dpToPx(10.0F);
  private PremiumBannerView banner;
  private TextView moreFeaturesText;
  private ImageView moreArrow;
  private PremiumSkusView skusView;
  private RecyclerView featuresList;
  private ViewGroup container;
  private PremiumPayButton payButton;
  private TextView restoreText;
  private TextView promotionTips;
  private boolean plusMode;
  private Path clipPath = new Path();
  private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private int topPadding;
  private ViewGroup purchasesContainer;
  private ObjectAnimator arrowAnimator;
  private boolean showMoreArrow;
  /**
   * Filled in initViews from the current mode's SKU list and read by the pager adapter the first
   * time this page is selected.
   */
  public List<String> skuIds = new ArrayList<>();//商品 id集合
  /**
   * Set by the pager adapter so that SKU loading is requested only once per page.
   */
  public boolean featuresOpen = false;
  /**
   * Strip over the container's top padding, painted above scrolled content in draw.
   */
  private Rect topRect = new Rect();//顶部矩形
  private NewPremiumActivity activity;


  public PremiumPageView(Context context, boolean plusMode, NewPremiumActivity activity) {
    super(context);
    this.plusMode = plusMode;
    this.activity = activity;
    initViews();
  }

  /**
   * Past 10dp of scroll, the arrow is stopped and hidden, and the stored setting is turned off, so
   * pages built later skip the hint. The visibility check makes this run only once. It also keeps
   * the animator untouched when the hint was off at init, because the arrow starts GONE in that
   * case.
   */
  @Override
  protected void onScrollChanged(int l, int t, int oldl, int oldt) {
    super.onScrollChanged(l, t, oldl, oldt);
    if (t > Math.abs(arrowBounce)) {
      if (moreArrow.getVisibility() == View.VISIBLE) {
        showMoreArrow = false;
        arrowAnimator.end();
        moreArrow.setVisibility(View.GONE);
        AppSettings2.getInstance().setMoreArrowEnabled(false);
      }
    }
  }

  private void initViews() {
    showMoreArrow = AppSettings2.getInstance().isMoreArrowEnabled();
    setFillViewport(true);//填充父控件高度
    inflate(getContext(), R.layout.no_premium_page, this);
    banner = findViewById(R.id.premium_banner);
    moreFeaturesText = findViewById(R.id.tv_more_premium_features);
    moreArrow = findViewById(R.id.iv_more_arrow);
    skusView = findViewById(R.id.premium_skus);
    featuresList = findViewById(R.id.rv_features);
    container = findViewById(R.id.container);
    payButton = findViewById(R.id.action_pay);
    restoreText = findViewById(R.id.tv_restore);
    promotionTips = findViewById(R.id.tv_promotion_tips);
    moreArrow.setVisibility(showMoreArrow ? VISIBLE : GONE);
    if (showMoreArrow) {
      // Created with a placeholder value; onAttachedToWindow sets the real bounce values before
      // starting it.
      arrowAnimator = ObjectAnimator.ofFloat(moreArrow, "translationY", 0);
    }
    restoreText.setOnClickListener(this);
    restoreText.getPaint().setUnderlineText(true);
    payButton.setOnClickListener(this);
    payButton.setPlusMode(plusMode);
    // Only the autobackup entry differs by mode (icon and flags); the other five entries are the
    // same on both pages.
    List<PremiumBannerView.BannerItem> features = new ArrayList<>();
    features.add(
        new PremiumBannerView.BannerItem(
            plusMode ? R.drawable.icon_premium_autobackup : R.drawable.icon_premium_autobackup_invalide,
            R.string.title_autoback, R.string.msg_autoback, true, plusMode));
    features.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_smb2, R.string.title_smb, R.string.msg_smb));
    features.add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_hidefile, R.string.title_systemhidefile,
        R.string.msg_systemhidefile));
    features
        .add(new PremiumBannerView.BannerItem(R.drawable.icon_premium_noad, R.string.title_noad, R.string.msg_noad));
    features.add(
        new PremiumBannerView.BannerItem(R.drawable.icon_premium_theme, R.string.title_freetheme, R.string.msg_freetheme));
    features.add(
        new PremiumBannerView.BannerItem(R.drawable.icon_premium_editor, R.string.title_noteeditor, R.string.msg_noteeditor));
    featuresList.setAdapter(new PremiumBannerAdapter(features));
    featuresList.setNestedScrollingEnabled(false);//禁止嵌套滚动
    // SKUs and the free-trial note are set only when the config data is a PremiumSkuData;
    // otherwise the row and skuIds stay empty.
    PremiumProduct product = PremiumSkuConfig2.getInstance().getData();
    if (product instanceof PremiumSkuData) {
      PremiumSkuData premiumSkuData = (PremiumSkuData)product;
      List<PremiumSkuData.SkuItem> skus = plusMode ? premiumSkuData.plusSkus : premiumSkuData.skus;
      skusView.setSkus(skus, plusMode ? premiumSkuData.plusAllFree : premiumSkuData.allFree);
      skuIds.clear();
      for (PremiumSkuData.SkuItem sku : skus) {
        skuIds.add(sku.skuId);
      }
      skusView.setListener(this);
      boolean trialUser = plusMode ? premiumSkuData.plusAllFree : premiumSkuData.allFree;
      // The note is shown when the mode's allFree flag is true and cleared otherwise.
      promotionTips.setText(trialUser ? getResources().getString(R.string.free_try) : "");//免费说明
    }
    List<PremiumBannerView.BannerItem> bannerItems = new ArrayList<>();//banner item
    // The autobackup poster leads the banner only in plus mode, so plus pages have six banner
    // items and normal pages five.
    if (plusMode) {
      bannerItems
          .add(new PremiumBannerView.BannerItem(R.drawable.poster_autobackup, R.string.title_autoback, R.string.msg_autoback,true));
    }
    bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_smb, R.string.title_smb, R.string.msg_smb));
    bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_hidesysfile, R.string.title_systemhidefile,
        R.string.msg_systemhidefile));
    bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_noad, R.string.title_noad, R.string.msg_noad));
    bannerItems
        .add(new PremiumBannerView.BannerItem(R.drawable.poster_theme, R.string.title_freetheme, R.string.msg_freetheme));
    bannerItems.add(new PremiumBannerView.BannerItem(R.drawable.poster_editor, R.string.title_noteeditor, R.string.msg_noteeditor));
    banner.setData(bannerItems);
    purchasesContainer = findViewById(R.id.cl_purchases_container);
    paint.setStyle(Paint.Style.FILL);
    topPadding = container.getPaddingTop();//顶部padding
  }

  @Override
  public void onAttachedToWindow() {
    super.onAttachedToWindow();
    if (showMoreArrow) {
      // Ending first lets a re-attach restart cleanly. Each cycle goes 0, -10dp, 0 over 1200 ms
      // and repeats until detach or a scroll hides the arrow.
      arrowAnimator.end();
      arrowAnimator.setFloatValues(0, arrowBounce, 0);
      arrowAnimator.setRepeatCount(ValueAnimator.INFINITE);
      arrowAnimator.setDuration(1200);
      arrowAnimator.start();
    }
  }

  @Override
  protected void onDetachedFromWindow() {
    super.onDetachedFromWindow();
    if (showMoreArrow) {
      arrowAnimator.end();
      banner.stopAutoScroll();
    }
  }

  public void startBanner() {
    banner.startAutoScroll();
  }

  public void stopBanner() {
    banner.stopAutoScroll();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

    // After the normal pass, the purchases container and the feature list get an unconstrained
    // measure, but only if they have no height yet, so their natural heights can drive the sizes
    // below.
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    int measuredHeight = getMeasuredHeight();
    int measuredWidth = getMeasuredWidth();
    int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    int exactly = MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY);
    if (purchasesContainer.getMeasuredHeight() == 0) {
      purchasesContainer.measure(unspecified, unspecified);
    }
    int purchasesHeight = purchasesContainer.getMeasuredHeight();
    int measureSpec = MeasureSpec.makeMeasureSpec(purchasesHeight, MeasureSpec.EXACTLY);
    // Banner height is viewport minus top padding minus purchases height plus the more-features
    // text height, clamped at 0. For example, 1000, 100, 300 and 50 px give 650.
    int semHeight =
        MeasureSpec.makeMeasureSpec(Math.max(0, measuredHeight - topPadding - purchasesHeight + moreFeaturesText.getMeasuredHeight()), MeasureSpec.EXACTLY);
    if (featuresList.getMeasuredHeight() == 0) {
      featuresList.measure(unspecified, unspecified);
    }
    // The container is made taller than the viewport by the feature list and text heights, so the
    // list sits below the first screen and is reached by scrolling.
    int measured = MeasureSpec.makeMeasureSpec(measuredHeight + featuresList.getMeasuredHeight() + moreFeaturesText.getMeasuredHeight(),MeasureSpec.EXACTLY);
    container.measure(exactly,measured);
    // These measures run after the container's, replacing the sizes it gave these children, so the
    // banner and purchases area keep the computed heights.
    featuresList.measure(widthMeasureSpec, unspecified);
    banner.measure(exactly, semHeight);
    purchasesContainer.measure(exactly, measureSpec);
  }

  @Override
  protected void onSizeChanged(int w, int h, int oldw, int oldh) {
    super.onSizeChanged(w, h, oldw, oldh);
    // curveHeight is 70% of the banner indicator's top margin plus the top padding; a 200 px
    // margin with 60 px padding gives 200. The control point at 1.2 times that (240) bows the
    // bottom edge down in the middle.
    int curveHeight = (int)(0.7f * banner.getIndicatorTopMargin()) + topPadding;
    clipPath.reset();
    clipPath.moveTo(0f, 0f);//从左上角开始
    clipPath.lineTo(w, 0f);//到右上角
    clipPath.lineTo(w, curveHeight);//到右下角
    clipPath.quadTo(w >> 1, (int)(curveHeight * 1.2f), 0, curveHeight);//到中间曲线
    clipPath.close();//关闭
    int startColor = 0xff252933;
    int endColor = 0xff474c59;
    // Diagonal gradient from (0, gradientSize) to (gradientSize, 0), clamped past those points.
    float gradientSize = (int)(curveHeight * 1.2f);
    paint.setShader(new LinearGradient(0f, gradientSize, gradientSize, 0f, startColor, endColor,
        Shader.TileMode.CLAMP));
    topRect.set(0, 0, w, topPadding);
  }

  @Override
  public void draw(Canvas canvas) {
    // The header path is painted before the children so they draw over it and it scrolls with
    // them. The strip is painted after them, shifted by scrollY, so it stays at the visible top
    // and hides content scrolled under it.
    canvas.drawPath(clipPath, paint);//先绘制渐变背景
    super.draw(canvas);//再绘制子 view
    canvas.save();
    canvas.translate(0, getScrollY());
    canvas.drawRect(topRect, paint);//绘制 Scroller 的 header 部分
    canvas.restore();
  }

  @Override
  public void onClick(View v) {
    if (v == payButton) {
      PremiumSkuData.SkuItem sku = skusView.getSelectedSku();
      // Nothing happens when no SKU is selected, for example when the mode has no SKUs.
      if (sku != null) {
        activity.startPurchase(sku, false);
      }
    } else if (v == restoreText) {
      // The restore dialog opens only from the callback, after the asynchronous premium check.
      PurchaseManager.getInstance().checkPremiumAsync(true, this::showRestoreDialog);
    }
  }

  private void showRestoreDialog() {
    new PremiumRestoreDialog(getContext()).show();
    NewPremiumActivity.reportPremiumSource("rc1");
  }

  /**
   * Called by the SKU row on every selection, including the automatic initial one, so the pay
   * button text always matches the chosen SKU.
   */
  @Override
  public void onSkuSelected(PremiumSkuData.SkuItem sku) {
    payButton.setText(sku.getButtonText());
  }
}
