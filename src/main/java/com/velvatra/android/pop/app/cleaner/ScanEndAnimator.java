/*
 * Plays a two-stage transition when a scan ends. First, a 500 ms value animation shrinks, fades
 * and unrotates the progress view and its text. When that ends, the result image, size text and
 * description slide and fade into place over 1000 ms. The caller's end action is posted only from
 * the description animation's end callback, so it runs after both stages. A missing host, progress
 * view or result view makes the call return early.
 */
package com.velvatra.android.pop.app.cleaner;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPropertyAnimatorListener;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.ui.view.ScanProgressView;
import com.velvatra.android.view.ScanHost;

public class ScanEndAnimator
{

    public static void playScanEndAnimation(final Activity host, final ScanHost cleanerHost, final Runnable endAction)
    {
        if (host == null || cleanerHost == null)
        {
            return;
        }

        final ScanProgressView progressView = cleanerHost.getProgressView();
        if (null == progressView)
        {
            return;
        }

        // Runs before the view lookups, so the progress is finished even when a result view is
        // missing and the method returns below.
        progressView.finishProgress();

        // find views

        final View progressTxt = host.findViewById(R.id.ll_progress_txt);
        final View endImg = host.findViewById(R.id.end_img);
        final View endMemText = host.findViewById(R.id.end_mem_text);
        final View endDescText = host.findViewById(R.id.end_desc_text);

        if (progressTxt == null || endImg == null || endMemText == null || endDescText == null)
        {
            return;
        }

        // The result views are made visible but kept at alpha 0, so they take part in layout and
        // have real heights by the time the end listener reads them.
        endImg.setVisibility(View.VISIBLE);
        endMemText.setVisibility(View.VISIBLE);
        endDescText.setVisibility(View.VISIBLE);

        progressView.stopScanAnimation();
        progressTxt.setAlpha(1.f);
        endImg.setAlpha(0.f);
        endMemText.setAlpha(0.f);
        endDescText.setAlpha(0.f);

        // These match what the first frame computes (fraction 0 gives alpha 1, so 90 and 180
        // degrees), so the animation starts without a jump.
        progressTxt.setRotationY(90.f);
        progressView.setRotationY(180.f);

        ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener()
        {
            @Override
            public void onAnimationUpdate(ValueAnimator animation)
            {
                // The fraction is inverted into alpha, and scale maps alpha 1..0 onto 1.0..0.7. At
                // fraction 0.5, alpha is 0.5, scale is 0.85, and the rotations are 45 and 90
                // degrees.
                float alpha = (Float) animation.getAnimatedValue();
                alpha = 1 - alpha;
                final float scale = 0.3f * alpha + 0.7f;
                progressTxt.setScaleX(scale);
                progressTxt.setScaleY(scale);
                progressView.setScaleX(scale);
                progressView.setScaleY(scale);

                progressTxt.setAlpha(alpha);
                progressView.setAlpha(alpha);

                progressTxt.setRotationY(90.f * alpha);
                progressView.setRotationY(180.f * alpha);
            }
        });
        animator.addListener(new AnimatorListenerAdapter()
        {
            @Override
            public void onAnimationEnd(Animator animation)
            {
                super.onAnimationEnd(animation);

                // The image starts half its height below its place and rises back to it. The size
                // text starts dp_16 above and the description starts half the size text's height
                // plus dp_25 above, and both slide down by the same amounts, ending at translation
                // 0.
                int heightOff = endImg.getHeight() / 2;
                int memTitleOff = host.getResources().getDimensionPixelSize(R.dimen.dp_16);
                int memDescOff = endMemText.getHeight() / 2 + host.getResources().getDimensionPixelSize(R.dimen.dp_25);


                endImg.setTranslationY(heightOff);
                endMemText.setTranslationY(-memTitleOff);
                endDescText.setTranslationY(-memDescOff);

                // Only the image's position animates, so it is made opaque at once.
                endImg.setAlpha(1.f);
                // visible img
                ViewCompat.animate(endImg).translationYBy(-heightOff).setDuration(1000).setInterpolator(new DecelerateInterpolator(1.2f)).start();
                // The 500 ms start delay makes both texts begin halfway through the image's slide.
                ViewCompat.animate(endMemText).translationYBy(memTitleOff).alpha(1.f).setStartDelay(500).setDuration(1000).start();
                ViewCompat.animate(endDescText).translationYBy(memDescOff).alpha(1.f).setStartDelay(500).setDuration(1000).setListener(new ViewPropertyAnimatorListener()
                {
                    @Override
                    public void onAnimationStart(View view)
                    {

                    }

                    @Override
                    public void onAnimationEnd(View view)
                    {
                        // Posted through the image's handler 10 ms later, not called inside the
                        // animator callback.
                        endImg.postDelayed(endAction, 10);
                    }

                    @Override
                    public void onAnimationCancel(View view)
                    {

                    }
                }).start();
            }
        });
        animator.setDuration(500);
        animator.start();
    }
}
