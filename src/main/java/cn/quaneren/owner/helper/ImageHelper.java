/*
 * Loads an image into an ImageView with Glide; the shorter overloads fill in the default
 * placeholder and a zero radius, then call the full one.
 */
package cn.quaneren.owner.helper;

import android.content.Context;
import android.widget.ImageView;

import cn.quaneren.owner.R;
import cn.quaneren.owner.widget.GlideRoundTransform;

import com.bumptech.glide.DrawableRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/**
 * 描述：图片帮助类
 */
public final class ImageHelper {

    private ImageHelper() {
    }

    public static <T> void imageLoader(Context context, ImageView imageView, T image) {
        imageLoader(context, imageView, image, R.mipmap.image_default);
    }

    public static <T> void imageLoader(Context context, ImageView imageView, T image, int placeholderId) {
        imageLoader(context, imageView, image, 0, placeholderId);
    }

    /**
     * Loads through the application context, so the request is not tied to the caller's Activity
     * lifecycle; errors are logged, not thrown.
     */
    public static <T> void imageLoader(Context context, ImageView imageView, T image, int radius, int placeholderId) {
        try {
            // 添加缓存
            DrawableRequestBuilder<T> builder = Glide.with(context.getApplicationContext()).load(image).diskCacheStrategy(DiskCacheStrategy.SOURCE);
            // A placeholder id of 0 or less means no placeholder; when one is set, animation is
            // also turned off.
            if (0 < placeholderId) {
                builder.placeholder(placeholderId).dontAnimate();
            }
            if (0 < radius) {
                // Center-crops first and then rounds the corners, so the radius applies to the
                // cropped bitmap; a radius of 0 skips both.
                builder.transform(new BitmapTransformation[]{new CenterCrop(context), new GlideRoundTransform(context, radius)});
            }
            builder.into(imageView);
        } catch (Throwable e) {
            Log.e(context, image, e);
        }
    }

}
