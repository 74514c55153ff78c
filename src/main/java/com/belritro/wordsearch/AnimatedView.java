/*
 * A FrameLayout that inflates view_animate, binds its DotsView and runs one animation moving the
 * dots' progress from 0 to 1 over 2500 ms. Construction starts it at once, because initView calls
 * toggleAnimation while animating is still false. Later calls alternate between stopping and
 * restarting it. The listener keeps the animating flag in step when the animation finishes by
 * itself.
 */
package com.belritro.wordsearch;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.FrameLayout;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.belritro.wordsearch.hindi.R;

public class AnimatedView extends FrameLayout {
    private static final DecelerateInterpolator decelerateInterpolator =
            new DecelerateInterpolator();
    private static final AccelerateDecelerateInterpolator accelerateInterpolator =
            new AccelerateDecelerateInterpolator();
    private static final OvershootInterpolator overshootInterpolator =
            new OvershootInterpolator(4);

    @Bind(R.id.vDotsView)
    DotsView vDotsView;

    private boolean animating;
    private AnimatorSet animatorSet;

    public AnimatedView(Context context) {
        super(context);
        initView();
    }

    public AnimatedView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public AnimatedView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public AnimatedView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView();
    }

    /**
     * Inflation must come before ButterKnife.bind, which looks up vDotsView among the inflated
     * children. Binding must come before toggleAnimation, which uses vDotsView.
     */
    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_animate, this, true);
        ButterKnife.bind(this);
        toggleAnimation(null);
    }

    /**
     * Flips animating first, then cancels any running set. The cancel resets progress to 0 through
     * onAnimationCancel and also reaches onAnimationEnd, which leaves animating false, so a call
     * during a run stops it. The View argument is not read, so null is accepted.
     */
    public void toggleAnimation(View v) {
        animating = !animating;
        if (animatorSet != null) animatorSet.cancel();
        Log.d("ANIMATED_VIEW", "Animate now? : " + animating);
        if (animating) {
            // Resetting here keeps the dots at 0 during the 50 ms start delay instead of showing
            // the previous progress.
            vDotsView.setCurrentProgress(0);
            animatorSet = new AnimatorSet();

            ObjectAnimator dotsAnimator = ObjectAnimator.ofFloat(vDotsView, DotsView.DOTS_PROGRESS,
                    0, 1f);
            dotsAnimator.setDuration(2500);
            dotsAnimator.setStartDelay(50);
            dotsAnimator.setInterpolator(accelerateInterpolator);

            animatorSet.playTogether(
                    dotsAnimator
            );

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationCancel(Animator animation) {
                    vDotsView.setCurrentProgress(0);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Clearing the flag on a natural finish makes the next toggle restart the
                    // animation. Without it, the next call would only flip the flag to false and
                    // show nothing.
                    animating = false;

                    Log.d("ANIMATED_VIEW", "Animate ending? : " + animating);
                }

                @Override
                public void onAnimationStart(Animator animation) {
                    Log.d("ANIMATED_VIEW", "Animate starting? : " + animating);
                }
            });
            animatorSet.start();
        }
    }
}
