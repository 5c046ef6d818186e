/*
 * List view that, once given a parent view, tells that parent on every touch event not to
 * intercept, so swipes inside the list stay with it.
 */
package com.velvatra.android.ui.dlna;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;

public class DlnaDeviceRecyclerView extends RecyclerView
{
    private ViewGroup interceptParentView;
    
    public DlnaDeviceRecyclerView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }
    
    /**
     * 设置需要禁止拦截触摸事件的父控件
     */
    public void setInterceptParentView(ViewGroup parentView) {
        this.interceptParentView = parentView;
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // 当手指触摸到RecyclerView时，禁止父控件拦截触摸事件
        if (interceptParentView != null) {
            // Runs before the list handles each event; with no parent set, touches pass through
            // unchanged.
            interceptParentView.requestDisallowInterceptTouchEvent(true);
        }
        return super.dispatchTouchEvent(ev);
    }
}
