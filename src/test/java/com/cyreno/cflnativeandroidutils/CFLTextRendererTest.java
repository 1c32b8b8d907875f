/*
 * Runs RenderText with a fake host packer that stacks every rect in one column at x = 0 in a 256 x
 * 128 atlas. RenderText decodes the strings in place, measures each one against the maximum width,
 * and asks the packer for positions. It then draws the text into an atlas and hands the atlas back
 * through OnNativeTextRendered. The test checks the measured sizes, the rects normalized to
 * fractions of the atlas, and which atlas pixels carry ink.
 */
package com.cyreno.cflnativeandroidutils;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.cyreno.HostTest;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CFLTextRendererTest extends HostTest {

	private static final int ATLAS_WIDTH = 256;
	private static final int ATLAS_HEIGHT = 128;
	/**
	 * The maximum is below the atlas width, so every column past 200 must stay blank.
	 */
	private static final float MAX_WIDTH = 200;

	private float[] widths;
	private float[] heights;
	private float[] packedY;
	private CFLTextRenderAtlas atlas;

	/** The host's packer: the rects stacked at x = 0, from the bottom of the atlas up. */
	private final CFLTextRendererCB host = new CFLTextRendererCB() {
		@Override
		public CFLTexturePackerResults PackRectangles(CFLPackedTextureArguments argArguments) {
			// At this point the arrays named PackedX and PackedY hold the measured widths and
			// heights.
			widths = argArguments.GetPackedX().clone();
			heights = argArguments.GetPackedY().clone();
			float[] x = new float[widths.length];
			packedY = new float[widths.length];
			// Each rect starts where the one below it ends, rounded up; heights of 28.2 and 28.2
			// would put the second rect at y = 29.
			for (int i = 1; i < widths.length; ++i) {
				packedY[i] = packedY[i - 1] + (float) Math.ceil(heights[i - 1]);
			}
			// Clones are passed because NormalizePackedRects divides the arrays in place, while
			// the test keeps its own copies in pixels.
			return new CFLTexturePackerResults(ATLAS_WIDTH, ATLAS_HEIGHT, x, packedY.clone(), widths.clone(), heights.clone());
		}

		@Override
		public void OnNativeTextRendered(CFLTextRenderAtlas argAtlas) {
			atlas = argAtlas;
		}
	};

	private int inkedPixels(int left, int top, int right, int bottom) {
		int count = 0;
		for (int y = Math.max(top, 0); y < Math.min(bottom, ATLAS_HEIGHT); ++y) {
			for (int x = left; x < right; ++x) {
				// The colors are stored row by row at index y * width + x, and any nonzero top
				// byte, the alpha, counts as ink.
				if ((atlas.GetAtlasColors()[y * ATLAS_WIDTH + x] >>> 24) != 0) {
					count++;
				}
			}
		}
		return count;
	}

	@Test
	public void textIsMeasuredPackedAndDrawnFromTheBottomLeft() {
		String[] strings = { CFLUtils.EncodeStringForUnity("Dominó"),
				CFLUtils.EncodeStringForUnity("A line far too long to fit into the widest rectangle allowed") };
		CFLTextRenderer.RenderText(strings, 24, MAX_WIDTH, host);

		// The caller's array now holds the decoded text.
		assertEquals("Dominó", strings[0]);
		assertEquals(2, widths.length);
		assertTrue(widths[0] > 0 && widths[0] <= MAX_WIDTH);
		assertTrue(widths[1] > widths[0] && widths[1] <= MAX_WIDTH);
		// Ellipsized to one line.
		assertEquals(heights[0], heights[1], 0);

		assertEquals(ATLAS_WIDTH, atlas.GetAtlasWidth());
		assertEquals(ATLAS_HEIGHT, atlas.GetAtlasHeight());
		// The atlas returns y as a fraction of the height, starting from 0 for the first string.
		assertArrayEquals(new float[] { 0, packedY[1] / ATLAS_HEIGHT }, atlas.GetPackedY(), 1e-6f);
		assertArrayEquals(new float[] { widths[0] / ATLAS_WIDTH, widths[1] / ATLAS_WIDTH }, atlas.GetPackedWidths(), 1e-6f);
		assertArrayEquals(new float[] { heights[0] / ATLAS_HEIGHT, heights[1] / ATLAS_HEIGHT }, atlas.GetPackedHeights(), 1e-6f);

		// Pixel rows count from the top while packed y counts from the bottom, so string 0 fills
		// rows 128 - ceil(h0) up to 128 and each next string sits above it.
		int textBottom = ATLAS_HEIGHT;
		for (int i = 0; i < strings.length; ++i) {
			int top = textBottom - (int) Math.ceil(heights[i]);
			assertTrue(inkedPixels(0, top, (int) Math.ceil(widths[i]), textBottom) > 0);
			textBottom = top;
		}
		// Nothing is drawn above the last string or past the maximum width.
		assertEquals(0, inkedPixels(0, 0, ATLAS_WIDTH, textBottom));
		assertEquals(0, inkedPixels((int) MAX_WIDTH + 1, 0, ATLAS_WIDTH, ATLAS_HEIGHT));
	}
}
