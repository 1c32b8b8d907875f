package com.cyreno.cflnativeandroidutils;

/**
 * Implemented by the host: it packs the measured text rectangles into an atlas and takes the
 * rendered atlas back.
 */
public interface CFLTextRendererCB {

	CFLTexturePackerResults PackRectangles( CFLPackedTextureArguments argArguments );

	void OnNativeTextRendered( CFLTextRenderAtlas argAtlas );

}
