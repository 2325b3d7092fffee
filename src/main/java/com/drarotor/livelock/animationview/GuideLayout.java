/*
 * Plays a looping Lottie guide animation and fades a title, a content text and a next button in
 * step with it. initViews() must run first, since it finds the child views and loads the
 * animation. startGuide() then plays it and starts progressChecker, which reads the progress every
 * 250 ms and picks texts by percentage band. The animator listener makes both texts transparent at
 * each start and repeat, so every loop fades them in again, and stopGuide() ends both the
 * animation and the polling.
 */
package com.drarotor.livelock.animationview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.airbnb.lottie.LottieAnimationView;

import androidx.core.content.ContextCompat;

import app.res.ColorRes;
import app.res.IdRes;
import app.res.ResourceIds;

public class GuideLayout extends RelativeLayout {
    public LottieAnimationView animationView;
    public TextView titleView, contentView;
    public Button nextButton;

    public boolean btnNextMode;

    /**
     * Maps progress to bands: below 1% nothing, below 43% the enable title, below 53% the enable
     * content, below 58% both fade out, below 85% the unlock title, below 98% the unlock content
     * plus an enabled, tinted next button, and from 98% both fade out again. For example, progress
     * 0.5 is 50%, which falls in the content band.
     */
    public Runnable progressChecker = new Runnable() {
        @Override
        public void run() {
            float percentage = GuideLayout.this.getAnimationView().getProgress() * 100.0f;
            if (percentage < 1.0f) {
                // Nothing is shown before the animation has started
            } else if (percentage < 43.0f) {
                // The exact alpha checks start each fade only from a fully hidden or fully shown
                // view, so repeated polls inside one band do not restart a fade that is running or
                // already done.
                if (GuideLayout.this.getTitleView().getAlpha() == 0.0f) {
                    GuideLayout.this.showTitle(ResourceIds.guide_title_how_to_enable);
                }
            } else if (percentage < 53.0f) {
                if (GuideLayout.this.getContentView().getAlpha() == 0.0f) {
                    GuideLayout.this.showContent(ResourceIds.guide_content_enabled);
                }
            } else if (percentage < 58.0f) {
                if (GuideLayout.this.getContentView().getAlpha() == 1.0f) {
                    GuideLayout.this.hideContent();
                }
                if (GuideLayout.this.getTitleView().getAlpha() == 1.0f) {
                    GuideLayout.this.hideTitle();
                }
            } else if (percentage < 85.0f) {
                if (GuideLayout.this.getTitleView().getAlpha() == 0.0f) {
                    GuideLayout.this.showTitle(ResourceIds.guide_title_how_to_unlock);
                }
            } else if (percentage < 98.0f) {
                if (GuideLayout.this.getContentView().getAlpha() == 0.0f) {
                    GuideLayout.this.showContent(ResourceIds.guide_content_unlocked);
                }
                GuideLayout.this.getNextButton().setEnabled(true);
                GuideLayout.this.getNextButton().setBackgroundTintList(ContextCompat.getColorStateList(GuideLayout.this.getContext(), ColorRes.theme_primary_dark));
                // The label depends on btnNextMode, which is set through setBtnNextMode().
                if (GuideLayout.this.btnNextMode) {
                    GuideLayout.this.getNextButton().setText(ResourceIds.guide_button_try_it_now);
                } else {
                    GuideLayout.this.getNextButton().setText(ResourceIds.guide_button_next);
                }
            } else {
                if (GuideLayout.this.getNextButton() != null) {
                    GuideLayout.this.getNextButton().setEnabled(true);
                }
                if (GuideLayout.this.getContentView().getAlpha() == 1.0f) {
                    GuideLayout.this.hideContent();
                }
                if (GuideLayout.this.getTitleView().getAlpha() == 1.0f) {
                    GuideLayout.this.hideTitle();
                }
            }
            // Reposts itself, so the check keeps running until removeCallbacks() in startGuide()
            // or stopGuide().
            GuideLayout.this.postDelayed(this, 250);
        }
    };

    public GuideLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private LottieAnimationView getAnimationView() {
        return this.animationView;
    }

    private TextView getTitleView() {
        return this.titleView;
    }

    private TextView getContentView() {
        return this.contentView;
    }

    private Button getNextButton() {
        return this.nextButton;
    }

    /**
     * The fade-in always starts from alpha 0 and lasts 100 ms, and the text is swapped after the
     * animator starts; showContent() does the same in 60 ms.
     */
    public void showTitle(int titleResId) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.titleView, "alpha", new float[]{0.0f, 1.0f});
        animator.setDuration(100);
        animator.start();
        this.titleView.setText(titleResId);
    }

    public void showContent(int contentResId) {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.contentView, "alpha", new float[]{0.0f, 1.0f});
        animator.setDuration(60);
        animator.start();
        this.contentView.setText(contentResId);
    }

    public void startGuide() {
        this.animationView.playAnimation();
        this.animationView.setProgress(0.0f);
        // Removing any pending run first keeps repeated startGuide() calls from running two
        // polling loops at once.
        removeCallbacks(this.progressChecker);
        post(this.progressChecker);
    }

    public void stopGuide() {
        this.animationView.cancelAnimation();
        removeCallbacks(this.progressChecker);
    }

    /**
     * Fades out only; the text stays until the next showTitle() call replaces it.
     */
    public void hideTitle() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.titleView, "alpha", new float[]{1.0f, 0.0f});
        animator.setDuration(100);
        animator.start();
    }

    public void hideContent() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.contentView, "alpha", new float[]{1.0f, 0.0f});
        animator.setDuration(60);
        animator.start();
    }

    public void initViews() {
        this.titleView = (TextView) findViewById(IdRes.title);
        this.contentView = (TextView) findViewById(IdRes.content);
        this.nextButton = (Button) findViewById(IdRes.btn_next);
        this.animationView = (LottieAnimationView) findViewById(IdRes.ani_view);
        this.animationView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // Infinite repeats with RESTART make progress wrap from the end back to 0, which is when
        // onAnimationRepeat clears both texts.
        this.animationView.setRepeatCount(ValueAnimator.INFINITE);
        this.animationView.setRepeatMode(ValueAnimator.RESTART);
        this.animationView.setImageAssetsFolder("images/");
        this.animationView.setAnimation("ani_guide.json");
        this.animationView.addAnimatorListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationRepeat(Animator animation) {
                GuideLayout.this.getTitleView().setAlpha(0.0f);
                GuideLayout.this.getContentView().setAlpha(0.0f);
            }

            @Override
            public void onAnimationStart(Animator animation) {
                GuideLayout.this.getTitleView().setAlpha(0.0f);
                GuideLayout.this.getContentView().setAlpha(0.0f);
            }
        });
    }

    public void resume() {
        startGuide();
    }

    public void pause() {
        stopGuide();
    }

    public void setBtnNextMode(boolean isBtnNextMode) {
        this.btnNextMode = isBtnNextMode;
    }
}
