/*
 * Scales each ViewPager page's head_layout vertically by its distance from the centre: 1.0 at
 * position 0, linearly down to 0.9 one page away, and 0.9 beyond that. Pages lacking that view are
 * left untouched.
 */
package com.velvatra.android.pop.app.openscreenad;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.file.explorer.es.cleaner.manager.R;

/**
 * 按页面位置对头部布局做Y轴缩放
 */

public class HeadScalePageTransformer implements ViewPager.PageTransformer {
    @Override
    public void transformPage(View view, float position) {
        View head = view.findViewById(R.id.head_layout);
        if (head == null) {
            return;
        }
        head.setPivotX(head.getWidth() / 2.0f);
        head.setPivotY(head.getHeight());

        if (position < -1){
            head.setScaleY(0.9f);

        }else if (position <= 0){
            // At position -0.5 the scale is 0.9 + 0.5 × 0.1 = 0.95.
            float scale = 0.9f + (1 - Math.abs(position)) * (1.0f-0.9f);
            head.setScaleY(scale);

        }else if (position <= 1){
            float scale = 0.9f + (1 - Math.abs(position)) * (1.0f-0.9f);
            head.setScaleY(scale);
        }else{
            head.setScaleY(0.9f);

        }
    }
}
