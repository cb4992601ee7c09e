package com.ralsavo.android.util;

/**
 * Disperse sends particles up and to one side; Vertical lets them fall.
 */
public enum ParticleDirection {
    Disperse, Vertical
}
