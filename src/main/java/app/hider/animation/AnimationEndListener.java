/*
 * It has a single abstract method, so a lambda or method reference can serve.
 */
package app.hider.animation;

/**
 * Told when a feedback animation has covered its area, so the caller can change what lies under
 * it.
 */
public interface AnimationEndListener {
    void onAnimationEnd();
}
