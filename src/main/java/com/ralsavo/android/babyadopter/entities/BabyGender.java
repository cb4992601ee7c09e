package com.ralsavo.android.babyadopter.entities;

/**
 * Gender of a baby, each constant carrying a fixed int code from 0 to 2.
 */
public enum BabyGender {
    None(0), Female(1), Male(2);

    private final int value;

    private BabyGender(int value) {
       this.value = value;
    }

    public int getValue() {
       return value;
    }
 }
