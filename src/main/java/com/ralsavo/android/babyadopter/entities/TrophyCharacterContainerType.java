package com.ralsavo.android.babyadopter.entities;

/**
 * Egg containers with consecutive codes 0 to 7, so getValue() equals ordinal() for every constant,
 * with None as 0.
 */
public enum TrophyCharacterContainerType {
    None(0), EggBlueDots(1), EggGreenDots(2), EggFourBands(3), EggRed(4), EggGreenYellow(5), EggZigzag(6), EggFlowers(7);

    private final int value;

    private TrophyCharacterContainerType(int value) {
       this.value = value;
    }

    public int getValue() {
       return value;
    }
 }
