/*
 * Turns an ImageLoadConfig into a Glide request. load(config) picks a request manager from the
 * fragment or context, chooses the source, applies caching, thumbnail, transformations and size,
 * then delivers to an ImageView, a file callback or a plain download. getTransformations builds
 * the colour and shape steps, and generateImageUrl rewrites NOS urls through NOSImageUrlUtil to
 * carry the wanted width and height. The shorter load overloads only wrap their arguments in a
 * builder and call load(config), so the same validation and context rules apply.
 */
package com.galtavia.reader.framework.imageloader.loader.glide;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.TypedValue;
import android.widget.ImageView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galtavia.reader.framework.imageloader.callback.LoadCallback;
import com.galtavia.reader.framework.imageloader.loader.ILoader;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;
import com.galtavia.reader.framework.util.NOSImageUrlUtil;
import com.galtavia.reader.framework.util.YLog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.GrayscaleTransformation;
import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * Glide图片加载
 *
 */

public class GlideLoader implements ILoader {
    @Override
    public void load(ImageLoadConfig config) {
        RequestManager requestManager;
        // A fragment wins over the context, so the request follows the fragment's lifecycle.
        if (config.getFragment() != null) {
            requestManager = Glide.with(config.getFragment());
        } else {
            if (config.getContext() == null) {
                return;
            }
            Context context = config.getContext();
            // Loads for a finishing or destroyed Activity are dropped without notice. isDestroyed
            // exists only from API 17, so older devices check isFinishing alone, and the plain
            // Activity branch below repeats this.
            if (context instanceof FragmentActivity) {
                FragmentActivity activity = (FragmentActivity)context;
                if (activity.isFinishing()) {
                    return ;
                }

                if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                    return ;
                }

                requestManager = Glide.with(activity);
            } else if (context instanceof Activity) {
                Activity activity = (Activity)context;
                if (activity.isFinishing()) {
                    return ;
                }

                if (Build.VERSION.SDK_INT >= 17 && activity.isDestroyed()) {
                    return ;
                }

                requestManager = Glide.with(activity);
            } else {
                requestManager = Glide.with(context);
            }
        }

        DrawableTypeRequest<?> request;
        // The source is chosen in priority order: url, then resId, then the placeholder resource
        // as the image, then the placeholder drawable set straight on the view. With none of these
        // nothing loads and no callback fires.
        if (!TextUtils.isEmpty(config.getUrl())) {
            request = requestManager.load(generateImageUrl(config.getUrl(), config.getWidth(), config.getHeight()));
        } else if (config.getResId() > 0) {
            request = requestManager.load(config.getResId());
        } else if (config.getDefaultImageResId() > 0) {
            request = requestManager.load(config.getDefaultImageResId());
        } else if (config.getDefaultImageRes() != null && config.getImageView() != null) {
            config.getImageView().setImageDrawable(config.getDefaultImageRes());
            return ;
        } else {
            return ;
        }

        request.diskCacheStrategy(DiskCacheStrategy.SOURCE);  //只缓存原始图片数据
        if (!config.isAnimate()) {
            request.dontAnimate(); //无动画
        }

        // The builder always supplies 0.01, so in practice a thumbnail request runs before every
        // full load.
        if (config.getThumbnail() > 0.0F) {
            request.thumbnail(config.getThumbnail());  //根据缩放加载缩略图,会优先展示加载到的缩略图
        }

        // Gray or the colour mask comes first, then circle or crop-and-round; an empty array skips
        // bitmapTransform.
        Transformation<Bitmap>[] transformations = getTransformations(config);
        if (transformations != null && transformations.length > 0) {
            request.bitmapTransform(transformations);
        }

        if (config.isGif()) {
            request.asGif();
        } else {
            request.asBitmap();
        }

        // Override applies only when both sides are positive, e.g. width 300 with height -1 keeps
        // the target's own size, even though the url may still be rewritten by width.
        if ((config.getWidth() > 0) && (config.getHeight() > 0)) {
            request.override(config.getWidth(), config.getHeight());
        }

        // Placeholder and error images are used only on the view path; the callback and
        // download-only paths ignore them.
        if (config.getImageView() != null) {
            // The resource id takes precedence over the drawable when both are set.
            if (config.getDefaultImageResId() != -1) {
                request.placeholder(config.getDefaultImageResId());
            } else if (config.getDefaultImageRes() != null) {
                request.placeholder(config.getDefaultImageRes());
            }

            if (config.getLoadErrorImageResId() != -1) {
                request.error(config.getLoadErrorImageResId());
            }

            request.into(config.getImageView());

        } else if (config.getCallback() != null) {
            final LoadCallback cb = config.getCallback();
            // Downloads the original data to a file and forwards start, failure and ready to the
            // callback, reporting a null file as a failure.
            request.downloadOnly(new SimpleTarget<File>() {
                @Override
                public void onLoadStarted(Drawable placeholder) {
                    cb.onLoadStarted(placeholder);
                }

                @Override
                public void onLoadFailed(Exception e, Drawable errorDrawable) {
                    cb.onLoadFailed(e, errorDrawable);
                }

                @Override
                public void onResourceReady(File resource, GlideAnimation<? super File> glideAnimation) {
                    if (resource != null) {
                        cb.onResourceReady(resource);
                    } else {
                        cb.onLoadFailed(new IllegalArgumentException("resource is not a bitmap!"), null);
                    }

                }
            });
        } else if (config.isDownloadOnly()) {
            // Fetches the data into Glide's cache with no listener; the -1 defaults are passed
            // through when no size was set.
            request.downloadOnly(config.getWidth(), config.getHeight());
        } else {
            YLog.e("Galtavia", "Failed to download iamge " + config.getUrl());
        }
    }

    /**
     * Gray takes precedence over the foreground mask, which is used only when the colour int is
     * above zero. A circle replaces corner rounding entirely.
     */
    private static Transformation<Bitmap>[] getTransformations(ImageLoadConfig config) {
        List<Transformation<Bitmap>> transformations = new ArrayList();

        if (config.isGray()) {
            transformations.add(new GrayscaleTransformation(config.getContext()));
        } else if (config.getForegroundColor() > 0) {
            transformations.add(new AlphaColorMaskTransformation(config.getContext(), config.getForegroundColor()));
        }

        if (config.isCircle()) {
            transformations.add(new BorderCircleTransformation(config.getContext(), config.getBorderWidth(), config.getBorderColor()));
        } else {
            // For example, TOP at ordinal 5 selects the sixth constant of the transformation's
            // enum.
            RoundedCornersTransformation.CornerType cornerType = RoundedCornersTransformation.CornerType.values()[config.getCornerType().ordinal()];
            if (config.getRadius() > 0) {        //圆角半径按dp换算成像素
                // Unit 1 is TypedValue.COMPLEX_UNIT_DIP, so radius 8 on a 2.0-density screen gives
                // 16 px, with fractions truncated by the cast.
                int dpValue = (int) TypedValue.applyDimension(1, (float) config.getRadius(), config.getContext().getResources().getDisplayMetrics());
                // CenterCrop runs before rounding, so the corners are cut on the cropped bitmap.
                if (config.isCenterCrop()) {
                    transformations.add(new CenterCrop(config.getContext()));
                    transformations.add(new RoundedCornersTransformation(config.getContext(), dpValue, 0, cornerType));
                } else {
                    transformations.add(new RoundedCornersTransformation(config.getContext(), dpValue, 0, cornerType));
                }
            }
        }

        // The list is copied into a raw array because a generic array cannot be created directly.
        Transformation[] result = new Transformation[transformations.size()];
        transformations.toArray(result);
        return result;
    }

    @Override
    public void load(ImageView imageView, String url, int defaultImageResId) {
        // -1 sizes mean no decode override and an unchanged url.
        load(imageView,url,defaultImageResId,-1,-1);
    }

    @Override
    public void load(ImageView imageView, String url, int defaultImageResId, int width, int height) {
        // A null view or url does nothing. The view's context becomes the config context only when
        // an Activity sits behind it; otherwise the context stays null and load(config) returns
        // without loading.
        if (imageView != null) {
            if (url == null) {
                return ;
            }

            ImageLoadConfig.Builder builder = new ImageLoadConfig.Builder()
                    .setUrl(url)
                    .setImageView(imageView)
                    .setDefaultImageResId(defaultImageResId)
                    .setWidth(width)
                    .setHeight(height);

          load(builder.build());

        }
    }


    /**
     * 是否是NOS图片URL(gif除外)
     *
     * @param url url
     * @return true or false
     */
    private boolean isNosImage(String url) {
        // Only the exact endings gif and GIF are excluded, so e.g. a url ending in Gif still goes
        // on to the NOS check. Any exception from that check counts as not NOS.
        try {
            if (TextUtils.isEmpty(url) || url.endsWith("gif")
                    || url.endsWith("GIF")) {
                return false;
            }
            return NOSImageUrlUtil.isNOSImageUrl(url);
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 生成一个合适的的URL
     * 根据宽高产生一个合适的URL
     *
     * @param originImageUrl
     * @param width
     * @param height
     * @return
     */
    public String generateImageUrl(final String originImageUrl, final int width,
                                   final int height) {
        String newUrl;
        // Non-NOS urls, gifs included, come back unchanged whatever the size.
        if (!isNosImage(originImageUrl)) { // 非NOS URL不支持按宽高生成URL
            return originImageUrl;
        }
        /**
         * 没有的自然是原生URL了
         */
        if (width <= 0 && height <= 0) {
            return originImageUrl;
        } else if (width > 0 && height > 0) {
            newUrl = NOSImageUrlUtil.newBuilder(originImageUrl)
                    .insideThumbnail(width, height)
                    .build();
        } else if (width > 0) {
            newUrl = NOSImageUrlUtil.newBuilder(originImageUrl)
                    .insideThumbnailByWidth(width)
                    .build();
        } else {
            newUrl = NOSImageUrlUtil.newBuilder(originImageUrl)
                    .insideThumbnailByHeight(height)
                    .build();
        }
        return newUrl;
    }

}
