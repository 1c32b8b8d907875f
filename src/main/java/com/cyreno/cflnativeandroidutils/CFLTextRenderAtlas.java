/*
 * Copies a bitmap's pixels into an int array and keeps the packed-rectangle arrays beside them, so
 * the receiver gets the atlas image and each entry's placement without holding the Bitmap itself.
 */
package com.cyreno.cflnativeandroidutils;

import android.graphics.Bitmap;

public class CFLTextRenderAtlas {

	private int atlasWidth;
	private int atlasHeight;
	private int[] atlasColors;
	private float[] packedX;
	private float[] packedY;
	private float[] packedWidths;
	private float[] packedHeights;

	public CFLTextRenderAtlas( Bitmap argBitMap, float[] argPackedX, float[] argPackedY, float[] argPackedWidths, float[] argPackedHeights ){

		atlasWidth = argBitMap.getWidth();
		atlasHeight = argBitMap.getHeight();
		// One ARGB int per pixel, rows top to bottom with a stride equal to the width; a 256 by
		// 128 bitmap gives 32768 entries.
		atlasColors = new int[argBitMap.getWidth() * argBitMap.getHeight()];
		argBitMap.getPixels(atlasColors, 0, argBitMap.getWidth(), 0, 0, argBitMap.getWidth(), argBitMap.getHeight());

		packedX = argPackedX;
		packedY = argPackedY;
		packedWidths = argPackedWidths;
		packedHeights = argPackedHeights;

	}

	public int GetAtlasWidth(){

		return atlasWidth;

	}

	public int GetAtlasHeight(){

		return atlasHeight;

	}

	public int[] GetAtlasColors(){

		return atlasColors;

	}

	public float[] GetPackedX(){

		return packedX;

	}

	public float[] GetPackedY(){

		return packedY;

	}

	public float[] GetPackedWidths(){

		return packedWidths;

	}

	public float[] GetPackedHeights(){

		return packedHeights;

	}

}
