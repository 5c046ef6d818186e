/*
 * Pauses the ImageLoader while a RecyclerView settles after a fling, and resumes it on any other
 * scroll state.
 */
package app.ui;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Pauses thumbnail loading while a list flings and resumes it once the list settles.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
    private final ImageLoader imageLoader;

    public ScrollListener() {
        this(ImageLoader.getInstance());
    }

    public ScrollListener(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        ImageLoader loader = imageLoader;
        // Until the loader is initialised, nothing is paused or resumed.
        if (!loader.isInited()) {
            return;
        }
        // IDLE and DRAGGING both resume, so images keep loading during a finger drag.
        if (newState == RecyclerView.SCROLL_STATE_SETTLING) {
            loader.pause();
        } else {
            loader.resume();
        }
    }
}
