package com.velvatra.android.pop.app.openscreenad;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * Forces a fixed 1200 ms duration on every ViewPager scroll.
 */
public class ViewPagerScroller extends Scroller {

    private int duration = 1200;
    public ViewPagerScroller(Context context) {
        super(context);
    }

    /**
     * 设置viewpager滑动时复的单次移位时间
     */

    @Override
    public void startScroll(int startX, int startY, int dx, int dy,
                            int duration) {

        // The duration passed by the caller is ignored.
        super.startScroll(startX, startY, dx, dy, this.duration);



    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {

        super.startScroll(startX, startY, dx, dy, duration);
    }

    /**
     * 将自定义的速度对象attach到viewpager对象上
     * @param viewpager
     */
    public void attachToPager(ViewPager viewpager)
    {
        try
        {
            // Writes this instance into ViewPager's declared field mScroller. If the reflection
            // fails, it is printed and the pager keeps its own.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            mScroller.set(viewpager, this);
        }catch(Exception e){
            e.printStackTrace();
        }
    }
}
