/*
 * A rating panel that sends the user one of two ways: one to four stars opens in-app feedback, and
 * five stars opens the app's store page. The confirm button stays disabled until the user picks a
 * rating. While the panel is idle, an animated hand keeps sliding toward the rating bar and
 * briefly fills all five stars to show the gesture. The first user rating, or a call to
 * stopHandAnimation, ends this. Clicks on confirm and close are passed to listeners set by the
 * owner, which the dialog uses to dismiss itself.
 */
package app.ui;

import android.content.Context;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;

import com.file.explorer.es.cleaner.manager.R;
import com.velvatra.android.pop.utils.AppUtils;
import com.velvatra.android.util.FeedbackUtils;

/**
 * 五星评价反馈显示视图
 */
public class FeedbackStarView extends RelativeLayout {
    private Context context;
    private Button confirmButton;
    private RatingBar ratingBar;
    private OnClickListener clickListener;
    private OnClickListener closeListener;
    private ImageView handImage;
    private ImageView closeImage;
    private TranslateAnimation handAnimation;
    /**
     * Every animation callback and the delayed star reset check this flag. Once stopHandAnimation
     * clears it, late callbacks leave the rating bar and the hand alone.
     */
    private boolean animating = false;

    public FeedbackStarView(Context context) {
        this(context, null);
    }

    public FeedbackStarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        inflate(this.context, R.layout.es_feedback_star_view, this);
        confirmButton = (Button) findViewById(R.id.feedback_bottom_btn);
        ratingBar = (RatingBar) findViewById(R.id.feedback_rating_bar);
        // Starts disabled because the bar starts at zero stars; the rating listener enables it
        // once the user picks a rating.
        confirmButton.setEnabled(false);
        confirmButton.setText(this.context.getString(R.string.feedback_rate_5_star_text));
        handImage = (ImageView) findViewById(R.id.feedback_hand_iv);
        // Deferred with post because startHandAnimation reads the measured sizes of this view, the
        // hand and the bar, which are still zero while the constructor runs.
        handImage.post(new Runnable() {
            @Override
            public void run() {
                startHandAnimation();
            }
        });
        closeImage = (ImageView) findViewById(R.id.feedback_close_iv);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // The ratings set by the hand animation (5, then 0) arrive with fromUser false, so
                // they neither stop the animation nor change the button.
                if (!fromUser) {
                    return;
                }
                stopHandAnimation();
                // Button state by rating: 0 disables it and shows the five-star text. Anything
                // above 0 up to 4, for example 3.5, shows the feedback text. Only a full 5 keeps
                // the five-star text. The button is enabled in both of the last two cases.
                if (rating == 0) {
                    confirmButton.setEnabled(false);
                    confirmButton.setText(FeedbackStarView.this.context.getString(R.string.feedback_rate_5_star_text));
                } else if (rating <= 4) {
                    confirmButton.setText(FeedbackStarView.this.context.getString(R.string.about_feedback));
                    confirmButton.setEnabled(true);
                } else {
                    confirmButton.setText(FeedbackStarView.this.context.getString(R.string.feedback_rate_5_star_text));
                    confirmButton.setEnabled(true);
                }
            }
        });

        confirmButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same split as the rating listener: 4 or less opens feedback, and
                // anything higher opens the store listing for this app's own package name. The
                // outside listener runs after either one.
                if (ratingBar.getRating() <= 4) {
                    FeedbackUtils.openFeedback(FeedbackStarView.this.context);
                } else {
                    String packageName = FeedbackStarView.this.context.getPackageName();
                    AppUtils.openStore(FeedbackStarView.this.context, packageName, "pname");
                }
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });

        closeImage.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (closeListener != null) {
                    closeListener.onClick(v);
                }
            }
        });
    }

    public void setOnClickedListener(OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnCloseListener(OnClickListener closeListener) {
        this.closeListener = closeListener;
    }

    private void startHandAnimation() {
        if (handAnimation == null) {
            // The hand moves from the view's bottom-right corner. endX adds four fifths of the bar
            // width plus half the hand width to ratingBar.getX(). For example, a 250 px bar
            // and a 40 px hand add 200 + 20 = 220.
            final float startX = getMeasuredWidth();
            final float startY = getMeasuredHeight();
            final float width = handImage.getMeasuredWidth();
            final float height = handImage.getMeasuredHeight();
            final float endX = ratingBar.getX() + ratingBar.getMeasuredWidth() * 4.0f / 5 + width /2;
            // endY lies a third of the hand's height below the bar's top; for example, a bar at y
            // 100 and a 60 px hand give 120.
            final float endY = ratingBar.getY() + height / 3;
            // Built once and reused, so its path comes from the first measurement and later size
            // changes do not move it. The four float values are absolute pixel offsets from the
            // hand's laid-out position.
            handAnimation = new TranslateAnimation(
                    startX, endX, startY, endY);
            // One pass lasts 1500 ms and restarts until cancelled, so the five-star flash below
            // repeats once per pass.
            handAnimation.setDuration(1500);
            handAnimation.setRepeatMode(android.view.animation.Animation.RESTART);
            handAnimation.setRepeatCount(Animation.INFINITE);
            handAnimation.setAnimationListener(new android.view.animation.Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    // Each run begins with an empty bar and a visible hand.
                    if (animating) {
                        ratingBar.setRating(0);
                        handImage.setVisibility(VISIBLE);
                    }
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    if (animating) {
                        handImage.setVisibility(GONE);
                    }
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                    if (animating) {
                        // At each repeat the bar shows five stars for 500 ms and is then cleared,
                        // unless animating has been cleared in the meantime.
                        ratingBar.setRating(5);
                        ratingBar.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (animating) {
                                    ratingBar.setRating(0);
                                }
                            }
                        }, 500);
                    }
                }
            });
            handAnimation.setInterpolator(new HandInterpolator());
        }
        handImage.setAnimation(handAnimation);
        // The flag is set before the start so that the callbacks of this run pass their animating
        // checks.
        animating = true;
        handAnimation.startNow();
    }

    public void stopHandAnimation() {
        // Cleared first so that callbacks fired by cancel do nothing. This also works before the
        // animation is built, because handAnimation is checked for null and the hand is hidden
        // either way.
        animating = false;
        if (handAnimation != null) {
            handAnimation.cancel();
        }
        handImage.clearAnimation();
        handImage.setVisibility(GONE);
    }

    /**
     * Adds nothing to DecelerateInterpolator, whose default curve 1 - (1 - t)^2 moves the hand
     * fast and then slows it; at half the time it has covered three quarters of the way.
     */
    private class HandInterpolator extends DecelerateInterpolator {
        @Override
        public float getInterpolation(float input) {
            return super.getInterpolation(input);
        }
    }
}
