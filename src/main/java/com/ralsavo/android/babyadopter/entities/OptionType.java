package com.ralsavo.android.babyadopter.entities;

/**
 * A plain enum with no codes, so ordinal() follows declaration order, starting at None = 0.
 */
public enum OptionType {
	None, Socks, Clothes, Shoes, Hat, Accessory
}
