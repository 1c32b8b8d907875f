/*
 * Renders a batch of Base64 strings from Unity as black text into one bitmap atlas. Each string is
 * decoded, cut with an ellipsis to the maximum width and laid out; the measured sizes go to the
 * callback's packer, which returns the atlas size and positions. Each layout is then drawn at its
 * packed spot, and the pixels and rectangles go back through OnNativeTextRendered.
 */
package com.cyreno.cflnativeandroidutils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristics;
import android.text.TextPaint;
import android.text.TextUtils;

public class CFLTextRenderer {

	public static void RenderText( String[] argStringToRender, float argFontSize, float argMaxWidth, CFLTextRendererCB argCB ){

		float[] widths = new float[argStringToRender.length];
		float[] heights = new float[argStringToRender.length];

		TextPaint textPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextAlign(Paint.Align.LEFT);
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setColor(Color.BLACK);

		StaticLayout[] layouts = new StaticLayout[argStringToRender.length];
		for (int i = 0; i < argStringToRender.length; ++i) {

			// The caller's array is overwritten in place with the decoded text.
			argStringToRender[i] = CFLUtils.DecodeStringFromUnity(argStringToRender[i]);

			textPaint.setTextSize(argFontSize);
			CharSequence ellipsized = TextUtils.ellipsize(argStringToRender[i], textPaint, argMaxWidth, TextUtils.TruncateAt.END);

			if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){

				StaticLayout.Builder textLayoutBuilder = StaticLayout.Builder.obtain(ellipsized, 0, ellipsized.length(), textPaint, (int) argMaxWidth);
				textLayoutBuilder.setAlignment(Layout.Alignment.ALIGN_NORMAL);
				textLayoutBuilder.setIncludePad(false);
				textLayoutBuilder.setTextDirection(TextDirectionHeuristics.LTR);
				layouts[i] = textLayoutBuilder.build();

			}else{

				layouts[i] = new StaticLayout(ellipsized, textPaint, (int) argMaxWidth, Layout.Alignment.ALIGN_NORMAL, 1, 0, false);

			}

			// Width comes from the first line only, while height covers the whole layout.
			widths[i] = layouts[i].getLineWidth(0);
			heights[i] = layouts[i].getHeight();

		}

		// The X array carries the widths and the Y array the heights.
		CFLTexturePackerResults results = argCB.PackRectangles(new CFLPackedTextureArguments(widths,heights));

		int bitmapHeight = results.GetHeight();

		float[] finalPackedX = results.GetPackedTextureX();
		float[] finalPackedY = results.GetPackedTextureY();

		Bitmap b = Bitmap.createBitmap(results.GetWidth(), bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas c = new Canvas(b);
		c.save();
		// Moving the origin to the bottom edge makes packed Y count upward: with height 64, Y 0
		// and text height 20, the layout's top lands at 44 and its bottom on the bitmap's last
		// row.
		c.translate(0, bitmapHeight);

		for (int i = 0; i < argStringToRender.length; ++i) {

			c.save();
			c.translate(finalPackedX[i], -(finalPackedY[i] + heights[i]));  // Draw from the bottom-left, not TLC.
			layouts[i].draw(c);
			c.restore();

		}

		// Drawing above used the positions read before this call; the atlas receives the arrays as
		// they are after it.
		results.NormalizePackedRects();

		argCB.OnNativeTextRendered( new CFLTextRenderAtlas( b, results.GetPackedTextureX(), results.GetPackedTextureY(), results.GetPackedTextureWidth(), results.GetPackedTextureHeight() ) );

	}

}
