/*
 * Stand-in for QRCodeEncoder of BGAQRCode-Android, which no registry serves: draws a QR code
 * with com.google.zxing. syncEncodeQRCode runs on the calling thread and returns a square bitmap
 * of the given size, dark modules in the given colour on white with a one-module margin. A logo,
 * when given, goes in the middle with its longer side a fifth of the size; the highest error
 * correction level keeps the code readable under it. Null when encoding fails.
 */
package cn.bingoogolapple.qrcode.zxing;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.EnumMap;
import java.util.Map;

public class QRCodeEncoder {

    private QRCodeEncoder() {
    }

    public static Bitmap syncEncodeQRCode(String content, int size, int foregroundColor, Bitmap logo) {
        try {
            Map<EncodeHintType, Object> hints = new EnumMap<>(EncodeHintType.class);
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            hints.put(EncodeHintType.MARGIN, 1);
            BitMatrix matrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, size, size, hints);
            int[] pixels = new int[size * size];
            for (int y = 0; y < size; y++) {
                for (int x = 0; x < size; x++) {
                    pixels[y * size + x] = matrix.get(x, y) ? foregroundColor : Color.WHITE;
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, size, 0, 0, size, size);
            if (logo != null && logo.getWidth() > 0 && logo.getHeight() > 0) {
                float scale = size / 5f / Math.max(logo.getWidth(), logo.getHeight());
                int logoWidth = Math.round(logo.getWidth() * scale);
                int logoHeight = Math.round(logo.getHeight() * scale);
                int left = (size - logoWidth) / 2;
                int top = (size - logoHeight) / 2;
                new Canvas(bitmap).drawBitmap(logo, null,
                        new Rect(left, top, left + logoWidth, top + logoHeight), null);
            }
            return bitmap;
        } catch (WriterException | IllegalArgumentException e) {
            e.printStackTrace();
            return null;
        }
    }
}
