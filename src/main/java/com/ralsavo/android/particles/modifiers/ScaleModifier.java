package com.ralsavo.android.particles.modifiers;

/**
 * Scales a particle from initialValue to finalValue between startMillis and endMillis of its
 * life; before that it keeps initialValue, after it finalValue.
 */
public class ScaleModifier {

    private final float initialValue;
    private final float finalValue;
    private final long startMillis;
    private final long endMillis;

    public ScaleModifier(float initialValue, float finalValue, long startMillis, long endMillis) {
        this.initialValue = initialValue;
        this.finalValue = finalValue;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    public float getScale(long millis) {
        // When startMillis equals endMillis these two checks return first, so the division below
        // never sees zero.
        if (millis <= startMillis) {
            return initialValue;
        }
        if (millis >= endMillis) {
            return finalValue;
        }
        // From 1 to 0 between 0 and 1000 ms, age 250 gives progress 0.25 and scale 0.75.
        float progress = (float) (millis - startMillis) / (endMillis - startMillis);
        return initialValue + (finalValue - initialValue) * progress;
    }
}
