/*
 * Static bitmap helpers with no shared state. They blur a downscaled copy with RenderScript,
 * capture views through the drawing cache or a canvas, render text into an image 384 pixels wide,
 * center-crop to an aspect ratio, and save images to external storage. savePicByUrl lets Glide
 * decode a URL and hands the bitmap to saveToGallery, which writes a JPEG, broadcasts a media-scan
 * intent, shows a toast and returns the path.
 */
package com.evdevik.base.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.view.View;

import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;

import com.evdevik.base.R;
import com.base.util.ToastManager;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片处理工具类（毛玻璃+截图+文字转图片+保存到本地）
 */
public class BitmapUtils {
    /**
     * The blur works on a copy scaled to 40%, so 1000x500 becomes 400x200. The returned blurred
     * bitmap keeps that reduced size.
     */
    private static final float BITMAP_SCALE = 0.4f;
    private static final float BLUR_RADIUS = 15f;

    /**
     * android自带的毛玻璃效果
     * @param context
     * @param bitmap
     * @return 模糊后的图片
     */
    public static Bitmap blur(Context context, Bitmap bitmap) {
        //计算图片缩小后的长宽
        int width = Math.round(bitmap.getWidth() * BITMAP_SCALE);
        int height = Math.round(bitmap.getHeight() * BITMAP_SCALE);

        //将缩小后的图片做为预渲染的图片。
        Bitmap inputBitmap = Bitmap.createScaledBitmap(bitmap, width, height, false);
        //创建一张渲染后的输出图片。
        Bitmap outputBitmap = Bitmap.createBitmap(inputBitmap);

        //创建RenderScript内核对象
        RenderScript rs = RenderScript.create(context);
        //创建一个模糊效果的RenderScript的工具对象
        ScriptIntrinsicBlur blurScript = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        //由于RenderScript并没有使用VM来分配内存,所以需要使用Allocation类来创建和分配内存空间。
        Allocation tmpIn = Allocation.createFromBitmap(rs, inputBitmap);
        // Both allocations come from bitmaps with the same reduced dimensions, so forEach writes
        // one output pixel for each input pixel.
        Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);

        //设置渲染的模糊程度, 25f是最大模糊度
        blurScript.setRadius(BLUR_RADIUS);
        //设置blurScript对象的输入内存
        blurScript.setInput(tmpIn);
        //将输出数据保存到输出内存中
        blurScript.forEach(tmpOut);

        //将输出内存中的数据拷贝到输出图片
        tmpOut.copyTo(outputBitmap);
        tmpIn.destroy();
        tmpOut.destroy();
        blurScript.destroy();
        rs.destroy();
        // The caller receives the small bitmap, not one at the original size.
        return outputBitmap;
    }

    /**
     * 截取指定view获取Bitmap
     * @param v
     * @return
     */
    public static Bitmap getBitmapByView(View v) {
        v.setDrawingCacheEnabled(true);
        // Discarding the old cache before building a new one forces a fresh capture of the view's
        // current state rather than returning an earlier snapshot.
        v.destroyDrawingCache();
        v.buildDrawingCache();
        // The bitmap belongs to the view's drawing cache, and the next call's destroyDrawingCache
        // discards it.
        return v.getDrawingCache();
    }

    /**
     * 根据文字内容生成对应bitmap
     * @param context
     * @param str
     * @return
     */
    public static Bitmap getBitmapByStr(Context context, String str) {
        //处理样式,文字渲染,类似画笔
        TextPaint paint = new TextPaint();
        // The padding is converted once to pixels and applied on all four sides: it is subtracted
        // twice from the wrap width, added twice to the height and used as the canvas offset.
        int textPadding = DisplayUtils.dp2px(10f);
        //设置字体大小
        paint.setTextSize(23);
        //改变颜色
        paint.setColor(ContextCompat.getColor(context, R.color.color_333333));
        //抗锯齿
        paint.setAntiAlias(true);
        //处理文字多行问题,参数为(字符串,TextPaint,限制宽度,格式,行间距倍数,额外行间距,是否包含pad)
        StaticLayout staticLayout = new StaticLayout(str, paint, 384 - textPadding * 2, Layout.Alignment.ALIGN_NORMAL, 1.5f, 1.0f, true);
        // Width is fixed at 384 px. At density 2 the padding is 20 px, so text wraps at 344 px and
        // the height is the layout height plus 40. RGB_565 has no alpha, which is why the canvas
        // is filled with white first.
        Bitmap b = Bitmap.createBitmap(384, staticLayout.getHeight() + textPadding * 2, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(b);
        //设置画布背景
        canvas.drawColor(ContextCompat.getColor(context, R.color.color_white));

        canvas.translate(textPadding, textPadding); //从(10dp,10dp)开始画
        staticLayout.draw(canvas);
        // LogUtils prints only when its debug flag is set.
        LogUtils.e("size = " + b.getByteCount());
        return b;
    }

    /**
     * 保存图片到本地
     * @param picUrl
     */
    public static void savePicByUrl(Context context, String picUrl) {
        // Loading is asynchronous. Only onResourceReady is overridden, so a failed load saves
        // nothing and shows no message.
        Glide.with(context)
                .asBitmap()
                .load(picUrl)
                .into(new SimpleTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                        //保存下载好的图片
                        saveToGallery(context, resource);
                    }
                });
    }

    /**
     * 将图片保存到本地，并更新系统库
     */
    public static String saveToGallery(Context context, Bitmap bmp) {
        String folderPath;
        // API 30 and above write into the app-specific external files directory; older versions
        // write under the shared external storage root.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.Q) {
            //android 11及以上使用私有目录保存，并更新系统库
            folderPath = context.getExternalFilesDir(null).getAbsolutePath();
        } else {
            folderPath = Environment.getExternalStorageDirectory().getPath();
        }
        File newFileDic = new File(folderPath, "starfish/");
        if (!newFileDic.exists()) {
            // mkdir creates only the final starfish directory, and its result is not checked.
            newFileDic.mkdir();
        }
        // The file is named by the current epoch milliseconds plus ".jpg".
        String fileName = System.currentTimeMillis() + ".jpg";
        File picFile = new File(newFileDic, fileName);
        // Write errors are printed and the method returns null without the broadcast or the toast.
        try (FileOutputStream fos = new FileOutputStream(picFile)) {
            // Quality 100 is the highest JPEG quality setting.
            bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
            fos.flush();
            fos.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return null;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        // The path is built from the same directory and name as picFile, so it points at the file
        // just written.
        String path = newFileDic + "/" + fileName;
        //更新相册数据库
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));
        ToastManager.Companion.getInstance().showToast("保存成功");
        return path;
    }

    /**
     * Crops without resizing. It takes the largest centered region of origin that has the aspect
     * ratio expectWidth:expectHeight, and returns null if createBitmap throws.
     */
    public static Bitmap scaleBitmap(Bitmap origin, float expectWidth, float expectHeight) {
        float width = origin.getWidth();
        float height = origin.getHeight();
        float needBitmapHeight;
        float needBitmapWidth;
        float markx = 0;
        float marky = 0;
        // Landscape target. For origin 1000x800 and expect 200x100 the ratio is 2 and the needed
        // height is 500 < 800, giving a crop of 1000x500 at (0,150). For origin 1000x400 the
        // needed height 500 exceeds 400, so the width becomes 800 and the crop is 800x400 at
        // (100,0).
        if (expectWidth > expectHeight) {  // 宽大于高 求出长宽比
            float hWRatio = expectWidth / expectHeight;
            needBitmapHeight = width / hWRatio;
            if (height > needBitmapHeight) { // 如果要截取的高小于原图高 则截取中间
                marky = (height - needBitmapHeight) / 2;
                needBitmapWidth = width;
            } else {
                needBitmapWidth = hWRatio * height;
                markx = (width - needBitmapWidth) / 2;
                needBitmapHeight = height;
            }
        } else if (expectWidth < expectHeight) {  // 宽小于高 求出长宽比
            float hWRatio = expectHeight / expectWidth;
            needBitmapWidth = height / hWRatio;
            if (width > needBitmapWidth) {  // 如果要截取的宽小于原图宽 则截取中间
                markx = (width - needBitmapWidth) / 2;
                needBitmapHeight = height;
            } else {
                needBitmapHeight = hWRatio * width;
                marky = (height - needBitmapHeight) / 2;
                needBitmapWidth = width;
            }
        } else {  // 宽等于高 求出最小的边缩放 然后截取中间
            // Square target: a square with the shorter side's length, centered on the longer axis.
            if (width > height) {
                markx = (width - height) / 2;
                needBitmapHeight = height;
                needBitmapWidth = height;
            } else {
                marky = (height - width) / 2;
                needBitmapWidth = width;
                needBitmapHeight = width;
            }
        }
        try {
            // Float values are truncated to int. An expectHeight of 0 with a positive expectWidth
            // gives an infinite ratio and a crop height of 0, which createBitmap rejects, so the
            // method returns null.
            return Bitmap.createBitmap(origin, (int) markx, (int) marky, (int) needBitmapWidth, (int) needBitmapHeight, null, false);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    /**
     * 截取scrollView的屏幕
     **/
    public static Bitmap getBitmapByScrollView(NestedScrollView scrollView) {
        // h is the sum of the heights of the direct children, that is, the full content height
        // rather than only the visible viewport.
        int h = 0;
        for (int i = 0; i < scrollView.getChildCount(); i++) {
            h += scrollView.getChildAt(i).getHeight();
            // The white background is set on the live child views and stays after the capture.
            scrollView.getChildAt(i)
                    .setBackgroundColor(
                            Color.parseColor("#ffffff"));
        }
        Bitmap bitmap = Bitmap.createBitmap(scrollView.getWidth(), h,
                Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);
        scrollView.draw(canvas);
        return bitmap;
    }
}
