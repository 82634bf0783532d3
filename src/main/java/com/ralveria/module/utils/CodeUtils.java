package com.ralveria.module.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.HashMap;
import java.util.Map;

/**
 * QR code images.
 */
public class CodeUtils {

	/**
	 * Encodes content as a black-on-white QR code of the given size; a logo, when given, is drawn
	 * in the middle at a fifth of the width. Returns null if the content cannot be encoded.
	 */
	public static Bitmap createImage(String content, int width, int height, Bitmap logo) {
		Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
		// UTF-8, so non-ASCII content such as Chinese text scans back unchanged.
		hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
		// A one-module quiet zone leaves more of the image to the code itself.
		hints.put(EncodeHintType.MARGIN, 1);
		BitMatrix matrix;
		try {
			matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, width, height, hints);
		} catch (WriterException e) {
			e.printStackTrace();
			return null;
		}
		// Filled row by row, so pixel (x, y) sits at y * width + x.
		int[] pixels = new int[width * height];
		for (int y = 0; y < height; y++) {
			for (int x = 0; x < width; x++) {
				pixels[y * width + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
			}
		}
		Bitmap bitmap = Bitmap.createBitmap(pixels, width, height, Bitmap.Config.ARGB_8888);
		if (logo != null) {
			// For a 500-pixel code the logo is 100 by 100 and is drawn at 200, 200.
			int size = width / 5;
			Bitmap scaled = Bitmap.createScaledBitmap(logo, size, size, true);
			// A bitmap made from a pixel array is immutable, so the logo is drawn onto a mutable
			// copy.
			Bitmap withLogo = bitmap.copy(Bitmap.Config.ARGB_8888, true);
			new Canvas(withLogo).drawBitmap(scaled, (width - size) / 2, (height - size) / 2, null);
			bitmap = withLogo;
		}
		return bitmap;
	}
}
