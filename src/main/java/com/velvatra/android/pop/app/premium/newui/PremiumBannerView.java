/*
 * An auto-scrolling, looping carousel of premium feature posters with a dot indicator underneath.
 * setData fills the item list, which an inner PagerAdapter renders through an InfinitePagerAdapter
 * wrapper. Each page shows a poster image, a title with an optional new flag, and a description
 * that is hidden on small screens. A posted runnable advances the pager every 3 seconds and
 * reschedules itself; touching the pager pauses it until release, and detaching stops it. Banner
 * width and indicator position are fixed from the screen width at construction, and gestures
 * starting at or below the indicator line are intercepted by this view.
 */
package com.velvatra.android.pop.app.premium.newui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.text.SpannableString;
import android.text.Spanned;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.PopResources;
import com.velvatra.android.pop.app.openscreenad.HeadScalePageTransformer;
import com.velvatra.android.pop.app.openscreenad.ViewPagerScroller;
import com.velvatra.android.pop.utils.DeviceUtils;
import com.velvatra.android.widget.CircleIndicatorView;
import com.velvatra.android.widget.InfiniteViewPager;
import com.velvatra.android.widget.InfinitePagerAdapter;

import app.ui.FlagSpan;

import java.util.ArrayList;
import java.util.List;

public class PremiumBannerView extends FrameLayout {
    private InfiniteViewPager viewPager;
    private CircleIndicatorView indicator;
    private int titleColor;
    private int descColor;
    private int msgColor;
    /**
     * Set on each ACTION_DOWN to true when the touch starts at or below interceptYValue. It holds
     * for the rest of the gesture, so later events are intercepted too.
     */
    private boolean touchInTopArea = false;
    private InfinitePagerAdapter adapter;
    /**
     * Screen width minus 38dp on each side. If dp2px(38) is 114, a 1080px-wide screen gives 1080 -
     * 228 = 852.
     */
    private final int bannerWidth = Resources.getSystem().getDisplayMetrics().widthPixels - DeviceUtils.dp2px(38.0f) * 2;
    /**
     * 0.563 of the banner width plus 4dp. With an 852 width, (int)(852 * 0.563) = (int)479.676 =
     * 479, and dp2px(4) is added to that.
     */
    private final int indicatorTopMargin = (int) (bannerWidth * 0.563f) + DeviceUtils.dp2px(4.0f);
    // 低于此位置的触摸事件由本控件拦截
    private int interceptYValue = indicatorTopMargin + DeviceUtils.dp2px(5.0f);

    /**
     * Owned by the view. setData copies into it, so the caller's list can change afterwards.
     */
    private List<BannerItem> items = new ArrayList<>();

    public PremiumBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(attrs);
    }

    public PremiumBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @SuppressLint("ClickableViewAccessibility")
    private void initView(AttributeSet attrs) {

        inflate(getContext(), R.layout.premium_banner_view, this);
        viewPager = (InfiniteViewPager) findViewById(R.id.pager);
        indicator = (CircleIndicatorView) findViewById(R.id.indicator);
        setClipChildren(false);
        setClipToPadding(false);
        adapter = new InfinitePagerAdapter(new BannerPagerAdapter());
        // Keeps two pages built on each side of the current page.
        viewPager.setOffscreenPageLimit(2);
        viewPager.setPageMargin(DeviceUtils.dp2px(12.0f));
        viewPager.setPageTransformer(true, new HeadScalePageTransformer());
        viewPager.setAdapter(adapter);
        // The listener only pauses and resumes auto-scroll. It returns false, so the pager still
        // handles swipes.
        viewPager.setOnTouchListener(this::onBannerTouch);
        // setData binds the indicator again with the real item count.
        indicator.bindViewPager(viewPager, adapter.getDelegateCount());
        new ViewPagerScroller(getContext()).attachToPager(viewPager);

        // Styleable indices: 0 title, 1 message, 2 normal dot, 3 focused dot, 4 description. Each
        // defaults to white.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, PopResources.Styleable.PremiumBannerView);
        titleColor = typedArray.getColor(0, Color.WHITE);
        descColor = typedArray.getColor(4, Color.WHITE);
        msgColor = typedArray.getColor(1, Color.WHITE);

        int indicatorNormalColor = typedArray.getColor(2, Color.WHITE);
        int indicatorFocusColor = typedArray.getColor(3, Color.WHITE);
        indicator.setIndicatorColors(indicatorNormalColor, indicatorFocusColor);
        typedArray.recycle();
        // Auto-scroll is armed at construction, before any data arrives.
        startAutoScroll();
    }

    /**
     * Down cancels the pending scroll, and up or cancel re-arms the 3-second delay.
     */
    private boolean onBannerTouch(View v, MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            removeCallbacks(autoScrollRunnable);

        } else if (ev.getAction() == MotionEvent.ACTION_UP || ev.getAction() == MotionEvent.ACTION_CANCEL) {
            startAutoScroll();
        }
        return false;
    }

    class BannerPagerAdapter extends PagerAdapter {

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = LayoutInflater.from(getContext()).inflate(R.layout.fragment_premium_splash_poster, container, false);
            TextView descTitle = (TextView) view.findViewById(R.id.des_title);
            TextView descMsg = (TextView) view.findViewById(R.id.des_msg);
            TextView titleTv = (TextView) view.findViewById(R.id.title_tv);
            ImageView posterImg = (ImageView) view.findViewById(R.id.poster_img);
            BannerItem item = items.get(position);
            titleTv.setText(item.titleRes);
            titleTv.setTextColor(titleColor);
            posterImg.setImageResource(item.imageRes);
            descTitle.setTextColor(descColor);
            CharSequence title = getResources().getString(item.titleRes);
            // Three spaces are appended to the title, and the FlagSpan covers only the last of
            // them.
            if (item.showNewBadge) {
                final String tag = "   ";
                SpannableString spanText = new SpannableString(title + tag);
                FlagSpan span = new FlagSpan(getContext(), R.drawable.flag_new);
                spanText.setSpan(span, spanText.length() - 1, spanText.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                title = spanText;
            }
            descTitle.setText(title);
            // On small screens the description is removed from layout instead of being coloured.
            if (!DeviceUtils.isSmallScreen()) {
                descMsg.setText(item.descRes);
                descMsg.setTextColor(msgColor);
            } else {
                descMsg.setVisibility(View.GONE);
            }
            // Following the PagerAdapter contract, the view is added to the container and returned
            // as the key that isViewFromObject compares by identity.
            container.addView(view);
            return view;
        }

        @Override
        public int getCount() {
            return items.size();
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

    public int getIndicatorTopMargin() {
        return indicatorTopMargin;
    }

    /**
     * Replaces the contents, rebinds the indicator to the new count, and sets the adapter again so
     * the pager rebuilds its pages.
     */
    public void setData(List<BannerItem> items) {
        this.items.clear();
        this.items.addAll(items);
        indicator.bindViewPager(viewPager, this.items.size());
        viewPager.setAdapter(adapter);
    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAutoScroll();
    }

    /**
     * Clears any pending run before posting, so at most one scroll is queued at a time.
     */
    public void startAutoScroll() {
        stopAutoScroll();
        postDelayed(autoScrollRunnable, 3000);
    }

    public void stopAutoScroll() {
        removeCallbacks(autoScrollRunnable);
    }

    /**
     * Each run advances one page and posts itself again, looping until stopAutoScroll or a
     * touch-down removes it.
     */
    private Runnable autoScrollRunnable = new Runnable() {
        @Override
        public void run() {
            viewPager.scrollToNextPage();
            startAutoScroll();
        }
    };


    public static class BannerItem {
        public int imageRes;
        public int titleRes;
        public int descRes;
        public boolean showNewBadge;
        public boolean enabled = true;

        public BannerItem(int imageRes, int titleRes, int descRes, boolean showNewBadge, boolean enabled) {
            this.imageRes = imageRes;
            this.titleRes = titleRes;
            this.descRes = descRes;
            this.showNewBadge = showNewBadge;
            this.enabled = enabled;
        }

        public BannerItem(int imageRes, int titleRes, int descRes, boolean showNewBadge) {
            this(imageRes, titleRes, descRes, showNewBadge, true);
        }

        public BannerItem(int imageRes, int titleRes, int descRes) {
            this(imageRes, titleRes, descRes, false, true);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            touchInTopArea = ev.getY() >= interceptYValue;
        }

        if (touchInTopArea) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // After the default pass, the pager is measured again at exactly bannerWidth, whatever
        // width the parent offered.
        int width = MeasureSpec.makeMeasureSpec(bannerWidth, MeasureSpec.EXACTLY);
        viewPager.measure(width, heightMeasureSpec);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // The margin is set before super.onLayout so this layout pass already uses it; the
        // indicator's params must be MarginLayoutParams.
        MarginLayoutParams layoutParams = (MarginLayoutParams) indicator.getLayoutParams();
        layoutParams.topMargin = indicatorTopMargin;
        super.onLayout(changed, left, top, right, bottom);
    }
}
