/*
 * Base for screen parts that are not Android views themselves. It keeps the context, a themed
 * inflater and one root view that subclasses search with findView. The root view is fixed at
 * construction, either by inflating getLayoutId() or by finding an existing view in a container.
 */
package com.velvatra.android.view;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.velvatra.android.pop.esclasses.ThemedLayoutInflater;

public abstract class BaseView {

    public final Context context;

    protected final LayoutInflater inflater;

    protected final View rootView;

    protected ResultListener listener;

    public BaseView(Context context) {
        this(context, null, true);
    }

    public BaseView(Context context, ViewGroup container, boolean attachToRoot) {
        this.context = context;
        // context is assigned first because getContext() reads it here.
        inflater = ThemedLayoutInflater.wrap(getContext());

        // getLayoutId() is called from this constructor, before subclass fields are initialised,
        // so it must not depend on them. With the one-argument constructor the layout is inflated
        // with a null container.
        if (attachToRoot) {
            rootView = inflater.inflate(getLayoutId(), container);
        } else {
            // Reuse an existing view inside the container, or the container itself
            View view = container.findViewById(getLayoutId());
            // In this branch container must be non-null, and the layout id is looked up as a view
            // id.
            rootView = view != null ? view : container;
        }
    }

    protected abstract int getLayoutId();

    public interface ResultListener {
        void onResult(Object object);
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int id) {
        return (T) rootView.findViewById(id);
    }

    protected String getString2(int resId) {
        return context.getString(resId);
    }

    protected CharSequence getText2(int resId) {
        return context.getText(resId);
    }

    /**
     * 获取根View
     */
    public View getRootView() {
        return rootView;
    }

    public void startActivitySafely(Intent intent) {
        // Any exception from the launch, such as no matching activity, is swallowed, so callers
        // get no signal of failure.
        try {
            context.startActivity(intent);
        } catch (Exception e) {
			/* do nothing */
        }
    }

    public void setListener(ResultListener listener) {
        this.listener = listener;
    }

    public Context getContext() {
        return context;
    }

    public Activity getActivity() {
        // Returns null when the view was built from a non-Activity context.
        return context instanceof Activity ? (Activity) context : null;
    }
}
