package com.cyreno.cflnativeandroidutils;

/**
 * Created by the host's packer: the atlas size and, per string, the packed rect in pixels.
 */
public class CFLTexturePackerResults {

	private int width;
	private int height;
	private float[] packedX;
	private float[] packedY;
	private float[] packedWidths;
	private float[] packedHeights;

	public CFLTexturePackerResults( int argWidth, int argHeight, float[] argPackedX, float[] argPackedY, float[] argPackedWidths, float[] argPackedHeights ){

		width = argWidth;
		height = argHeight;
		packedX = argPackedX;
		packedY = argPackedY;
		packedWidths = argPackedWidths;
		packedHeights = argPackedHeights;

	}

	public int GetWidth(){

		return width;

	}

	public int GetHeight(){

		return height;

	}

	public float[] GetPackedTextureX(){

		return packedX;

	}

	public float[] GetPackedTextureY(){

		return packedY;

	}

	public float[] GetPackedTextureWidth(){

		return packedWidths;

	}

	public float[] GetPackedTextureHeight(){

		return packedHeights;

	}

	/**
	 * Turns the pixel rects into fractions of the atlas: x and width over the width, y and height
	 * over the height. The arrays are changed in place.
	 */
	public void NormalizePackedRects(){

		for (int i = 0; i < packedX.length; ++i) {

			packedX[i] /= width;
			packedY[i] /= height;
			packedWidths[i] /= width;
			packedHeights[i] /= height;

		}

	}

}
