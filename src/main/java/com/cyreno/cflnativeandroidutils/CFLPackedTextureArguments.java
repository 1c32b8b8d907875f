/*
 * Holds two float arrays by reference; CFLTextRenderer passes measured widths and heights through
 * them to its packer.
 */
package com.cyreno.cflnativeandroidutils;

public class CFLPackedTextureArguments {

	private float[] packedX;
	private float[] packedY;

	public CFLPackedTextureArguments( float[] argPackedX, float[] argPackedY ){

		packedX = argPackedX;
		packedY = argPackedY;

	}

	public float[] GetPackedX(){

		return packedX;

	}

	public float[] GetPackedY(){

		return packedY;

	}

}
