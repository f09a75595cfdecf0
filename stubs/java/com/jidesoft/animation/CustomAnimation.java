// Small stand-in for JIDE's commercial class com.jidesoft.animation.CustomAnimation, written for this
// program: it only holds the animation's values, which the stand-in Alert reads when it animates.
package com.jidesoft.animation;

public class CustomAnimation {
    /** An entrance: the popup slides into its place. */
    public static final int TYPE_ENTRANCE = 0;
    /** An exit: the popup slides away from its place. */
    public static final int TYPE_EXIT = 1;

    private final int type;
    private final int effect;
    private final int smoothness;
    private final int speed;

    /**
     * @param type TYPE_ENTRANCE or TYPE_EXIT
     * @param effect kept for callers; the stand-in Alert always slides vertically
     * @param smoothness number of animation steps
     * @param speed milliseconds between two steps
     */
    public CustomAnimation(int type, int effect, int smoothness, int speed) {
        this.type = type;
        this.effect = effect;
        this.smoothness = smoothness;
        this.speed = speed;
    }

    public int getType() {
        return type;
    }

    public int getEffect() {
        return effect;
    }

    public int getSmoothness() {
        return smoothness;
    }

    public int getSpeed() {
        return speed;
    }
}
