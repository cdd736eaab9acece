package com.beldevio.timecheck.Vx;

/**
 * Length is in the seek bar's 24-unit scale; color is a Paint colour int.
 */
public class ProgressItem {
	/**
	 * The length of the progress item
	 */
	public int progressItemLength;
	/**
	 * the color of the item selected
	 */
	public int color;
}
