/*
 * Starts short view animations: fades, scales, rotations and a horizontal slide. The fade and
 * scale helpers wrap one animation in an AnimationSet and forward its start and end to an optional
 * AnimListener along with the view, while the rotation helpers turn the view about its center.
 * slowDownRotation acts on a rotation already running on the view, swapping it at its next repeat
 * for a single decelerating turn.
 */
package com.galvivo.anim;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

public class AnimUtils {
    public static boolean fadeIn(View view, AnimListener listener) {
        return fadeIn(view, 200, listener);
    }


    public static boolean fadeIn(View view, long duration, AnimListener l) {
        // False is returned here and also after starting the fade, so the result does not say
        // whether anything ran.
        if (view == null) return false;
        AlphaAnimation aa = new AlphaAnimation(0f, 1f);
        aa.setDuration(duration);
        aa.startNow();
        // A null listener is allowed; the callbacks then do nothing.
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (l != null) l.onStart(view);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (l != null) l.onEnd(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        // The set is built with a shared interpolator, so the alpha animation runs with the set's
        // interpolator rather than its own.
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(aa);
        view.startAnimation(set);
        set.start();
        return false;

    }

    public static boolean fadeOut(View view, AnimListener l) {
        return fadeOut(view, 200, l);
    }

    public static boolean fadeOut(View view, long duration, AnimListener l) {
        if (view == null) return false;
        // No fill-after is set, so once the fade ends the view is drawn at its own alpha again; a
        // caller that wants it to stay hidden must change its visibility in onEnd.
        AlphaAnimation aa = new AlphaAnimation(1f, 0f);
        aa.setDuration(duration);
        aa.startNow();
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (l != null) l.onStart(view);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (l != null) l.onEnd(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(aa);
        view.startAnimation(set);
        set.start();
        return false;
    }

    public static void rotate(View view) {
        // The pivot is the center in pixels; integer division rounds down, e.g. width 101 gives
        // 50.
        view.setPivotX(view.getWidth() / 2);
        view.setPivotY(view.getHeight() / 2);
        RotateAnimation anim = new RotateAnimation(0,
                360, view.getPivotX(), view.getPivotY());
        // One full turn in 300 ms at constant speed, with no listener and no repeat.
        anim.setDuration(300);
        anim.setInterpolator(new LinearInterpolator());
        view.startAnimation(anim);
    }

    public static Animation scale(View view, float from, float to, AnimListener l) {
        // Scales both axes by the same factors about the view center (0.5 of its own size). The
        // returned object is the scale animation, not the set, so replacing its listener drops the
        // forwarding to l.
        ScaleAnimation aa = new ScaleAnimation(from, to, from, to, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        aa.setDuration(200);
        aa.startNow();
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (l != null) l.onStart(view);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (l != null) l.onEnd(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(aa);
        view.startAnimation(set);
        set.start();
        return aa;
    }

    public static Animation scaleIn(View view, AnimListener l) {
        ScaleAnimation aa = new ScaleAnimation(0.8f, 1f, 0.8f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        aa.setDuration(200);
        aa.startNow();
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                if (l != null) l.onStart(view);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                if (l != null) l.onEnd(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(aa);
        view.startAnimation(set);
        set.start();
        return aa;
    }

    public static boolean pressScale(View view) {
        // Quick 120 ms rebound from 94% to full size with no listener; the result is false in
        // every case.
        ScaleAnimation aa = new ScaleAnimation(0.94f, 1f, 0.94f, 1f, Animation.RELATIVE_TO_SELF, 0.5f,Animation.RELATIVE_TO_SELF, 0.5f);
        aa.setDuration(120);
        aa.startNow();
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(aa);
        view.startAnimation(set);
        set.start();
        return false;
    }


    /**
     * Every callback has an empty body, so callers override only what they need; onChange is not
     * invoked by any helper in this class.
     */
    public abstract static class AnimListener {
        public void onStart(View view) {

        }

        public void onEnd(View view) {

        }

        public void onChange(View view, int direction) {

        }
    }

    public static RotateAnimation startRotation(View targetView, long duration, boolean repeat) {
        targetView.setPivotX(targetView.getWidth() / 2);
        targetView.setPivotY(targetView.getHeight() / 2);
        RotateAnimation ra = new RotateAnimation(0,
                360, targetView.getPivotX(), targetView.getPivotY());
        ra.setDuration(duration);
        // With repeat false the count is 0, meaning one turn; fill-after keeps the final angle
        // drawn.
        ra.setRepeatCount(repeat ? Animation.INFINITE : 0);
        ra.setFillAfter(true);
        ra.setInterpolator(new LinearInterpolator());
        targetView.startAnimation(ra);
        // Returned so callers can change it after start, as slowDownRotation does with the
        // interpolator.
        return ra;
    }

    public static TranslateAnimation translateX(View targetView, int from, int to) {
        // from and to are absolute pixel offsets along X, and Y stays 0. Fill-after keeps the view
        // drawn at the end offset, but its layout position and touch area do not move.
        TranslateAnimation aa = new TranslateAnimation(from, to, 0, 0);
        aa.setDuration(300);
        aa.setFillAfter(true);
        aa.setInterpolator(new LinearInterpolator());
        targetView.startAnimation(aa);
        return aa;
    }

    public static void slowDownRotation(View targetView) {
        // Does nothing unless the view's current animation is a RotateAnimation. The new listener
        // replaces any listener already on it, and only a repeat triggers the switch, so a
        // rotation started with repeat false is left to finish normally.
        if (targetView.getAnimation() != null && targetView.getAnimation() instanceof RotateAnimation) {
            ((RotateAnimation) targetView.getAnimation())
                    .setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {

                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                            // 重复时停掉当前动画，改为一次不重复的减速旋转
                            animation.cancel();
                            // Reuses the old animation's duration, so the last turn takes as long
                            // as one regular turn; the decelerating interpolator overrides the
                            // linear one set by startRotation.
                            AnimUtils.startRotation(targetView, animation.getDuration(), false)
                                    .setInterpolator(new DecelerateInterpolator());
                        }
                    });
        }
    }
}
