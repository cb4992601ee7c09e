package com.ralsavo.android.babyadopter.entities;

/**
 * Baby types with power-of-two codes, so each non-None type occupies its own bit.
 */
public enum BabyType {
    None(0), White(1), Black(2), Asian(4), Indian(8);

    private final int value;

    private BabyType(int value) {
       this.value = value;
    }

    public int getValue() {
       return value;
    }
 }
