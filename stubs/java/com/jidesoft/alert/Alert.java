// Small stand-in for JIDE's commercial class com.jidesoft.alert.Alert, written for this program: a
// JidePopup (a window of its own) that slides in when shown and slides away before it hides, as its
// show and hide CustomAnimations say.
package com.jidesoft.alert;

import com.jidesoft.animation.CustomAnimation;
import com.jidesoft.popup.JidePopup;

import java.awt.Point;
import java.awt.Window;

import javax.swing.Timer;

public class Alert extends JidePopup {
    private CustomAnimation showAnimation;
    private CustomAnimation hideAnimation;
    private Timer timer;
    private Point home;
    private boolean hiding;

    public Alert() {
        setPopupType(HEAVY_WEIGHT_POPUP);
    }

    public void setShowAnimation(CustomAnimation showAnimation) {
        this.showAnimation = showAnimation;
    }

    public void setHideAnimation(CustomAnimation hideAnimation) {
        this.hideAnimation = hideAnimation;
    }

    /** Runs after the popup window is created and placed; it starts off its place and slides there. */
    @Override
    protected void showPopupImmediately() {
        stopAnimation();
        Window window = _window;
        if (showAnimation == null || window == null || window.isVisible()) {
            super.showPopupImmediately();
            return;
        }
        home = window.getLocation();
        int distance = Math.max(window.getHeight(), window.getPreferredSize().height);
        window.setLocation(offset(showAnimation, distance, 0));
        super.showPopupImmediately();
        animate(showAnimation, distance, null);
    }

    /** Slides the popup away first, then hides it; hidePopupImmediately skips the animation. */
    @Override
    public void hidePopup(boolean cancelled) {
        Window window = _window;
        if (hideAnimation == null || window == null || !isPopupVisible()) {
            super.hidePopup(cancelled);
            return;
        }
        if (hiding) {
            return;
        }
        stopAnimation();
        home = window.getLocation();
        animate(hideAnimation, window.getHeight(), () -> hidePopupImmediately(cancelled));
    }

    @Override
    public void hidePopupImmediately(boolean cancelled) {
        stopAnimation();
        super.hidePopupImmediately(cancelled);
    }

    /** Where the window is after the given fraction (0..1) of the animation. */
    private Point offset(CustomAnimation animation, int distance, double fraction) {
        double away = animation.getType() == CustomAnimation.TYPE_EXIT ? fraction : 1 - fraction;
        return new Point(home.x, home.y + (int) Math.round(distance * away));
    }

    private void animate(CustomAnimation animation, int distance, Runnable whenDone) {
        int steps = Math.max(1, animation.getSmoothness());
        int[] step = {0};
        hiding = whenDone != null;
        timer = new Timer(Math.max(1, animation.getSpeed()), e -> {
            step[0]++;
            if (_window != null) {
                _window.setLocation(offset(animation, distance, step[0] / (double) steps));
            }
            if (step[0] >= steps) {
                timer.stop();
                timer = null;
                hiding = false;
                if (whenDone != null) {
                    whenDone.run();
                    if (_window != null) {
                        _window.setLocation(home);
                    }
                }
            }
        });
        timer.start();
    }

    /** Stops a running animation and puts the window back in its place. */
    private void stopAnimation() {
        if (timer != null) {
            timer.stop();
            timer = null;
            hiding = false;
            if (_window != null && home != null) {
                _window.setLocation(home);
            }
        }
    }
}
