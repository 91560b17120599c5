package com.nostra13.universalimageloader.b;

import android.opengl.GLES10;

import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.ViewScaleType;

public final class a {
	private static ImageSize a_4;

	static {
		// 3379 is GL_MAX_TEXTURE_SIZE; never go below 2048.
		int[] maxTextureSize = new int[1];
		// An unset or zero texture size raises the result to 2048.
		GLES10.glGetIntegerv(3379, maxTextureSize, 0);
		int size = Math.max(maxTextureSize[0], 2048);
		a_4 = new ImageSize(size, size);
	}

	/**
	 * Target width and height must be non-zero. When allowUpScale is true the scale stays a power
	 * of two. Example (FIT_INSIDE): src 4000x3000, target 500x500 gives 4 with power of two and
	 * max(8, 6) = 8 without.
	 */
	public static int a(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean allowUpScale) {
		int srcWidth = srcSize.a();
		int srcHeight = srcSize.b();
		int targetWidth = targetSize.a();
		int targetHeight = targetSize.b();
		int scale = 1;
		int halfWidth;

		switch (viewScaleType) {
			case FIT_INSIDE:
				if (allowUpScale) {
					halfWidth = srcWidth / 2;

					for (int halfHeight = srcHeight / 2; halfWidth / scale > targetWidth || halfHeight / scale > targetHeight; scale *= 2) {
						;
					}
				} else {
					scale = Math.max(srcWidth / targetWidth, srcHeight / targetHeight);
				}
				break;
			case CROP:
				if (allowUpScale) {
					halfWidth = srcWidth / 2;

					for (int halfHeight = srcHeight / 2; halfWidth / scale > targetWidth && halfHeight / scale > targetHeight; scale *= 2) {
						;
					}
				} else {
					scale = Math.min(srcWidth / targetWidth, srcHeight / targetHeight);
				}
			default:
				break;
		}

		// A source smaller than the target gives 0 from integer division, so the scale is clamped
		// to 1.
		if (scale < 1) {
			scale = 1;
		}

		return a(srcWidth, srcHeight, scale, allowUpScale);
	}

	private static int a(int srcWidth, int srcHeight, int scale, boolean allowUpScale) {
		int maxWidth = a_4.a();
		int maxHeight = a_4.b();

		// Raises the scale until the decoded size fits the max texture size. Doubling keeps a
		// power of two.
		while (srcWidth / scale > maxWidth || srcHeight / scale > maxHeight) {
			if (allowUpScale) {
				scale *= 2;
			} else {
				++scale;
			}
		}

		return scale;
	}

	public static int a(ImageSize srcSize) {
		int srcWidth = srcSize.a();
		int srcHeight = srcSize.b();
		int maxWidth = a_4.a();
		int maxHeight = a_4.b();

		// Example: 5000x1000 with a 2048 limit gives max(ceil(2.44), ceil(0.49)) = 3.
		int size1 = (int) Math.ceil((float) srcWidth / (float) maxWidth);
		int size2 = (int) Math.ceil((float) srcHeight / (float) maxHeight);
		return Math.max(size1, size2);
	}

	public static float b(ImageSize srcSize, ImageSize targetSize, ViewScaleType viewScaleType, boolean powerOf2Scale) {
		int srcWidth = srcSize.a();
		int srcHeight = srcSize.b();
		int targetWidth = targetSize.a();
		int targetHeight= targetSize.b();
		float widthScale = (float) srcWidth / (float) targetWidth;
		float heightScale = (float) srcHeight / (float) targetHeight;
		int destWidth;
		int destHeight;

		// FIT_INSIDE matches the dominant side and CROP the other side. Example: FIT_INSIDE,
		// 1000x500 into 200x200 gives dest 200x100 and a factor of 0.2.
		if (viewScaleType == ViewScaleType.FIT_INSIDE && widthScale >= heightScale || viewScaleType == ViewScaleType.CROP && widthScale < heightScale) {
			destWidth = targetWidth;
			destHeight = (int) ((float) srcHeight / widthScale);
		} else {
			destWidth = (int) ((float) srcWidth / heightScale);
			destHeight = targetHeight;
		}

		// Without powerOf2Scale, only a shrink of both sides counts. With it, any change of both
		// sides counts, so the factor may exceed 1.
		boolean shouldDown = !powerOf2Scale && destWidth < srcWidth && destHeight < srcHeight || powerOf2Scale && destWidth != srcWidth && destHeight != srcHeight;
		return shouldDown ? (float) destWidth / (float) srcWidth : 1.0F;
	}
}
