/*
 * Carries every option for one image load: the source (url or drawable resource), the target
 * (ImageView, fragment or callback), placeholders, size and shape options. Instances come only
 * from the nested Builder, whose chained setters fill fields that build() checks and copies into a
 * new config. A loader such as the Glide one then reads these getters once per request. The view
 * and fragment setters fill in the context only when none is stored yet, so the order of setter
 * calls decides which context wins.
 */
package com.galtavia.reader.framework.imageloader.loader;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.support.annotation.ColorInt;
import android.support.annotation.DrawableRes;
import android.support.annotation.FloatRange;
import android.support.annotation.IntRange;
import android.support.v4.app.Fragment;
import android.widget.ImageView;

import com.bumptech.glide.request.target.Target;
import com.galtavia.reader.framework.imageloader.callback.LoadCallback;

/**
 * 图片加载类的参数类
 *
 */
public class ImageLoadConfig {
    /**
     * Holds either an Activity found by the Builder's setContext or an application context; it
     * stays null when neither was found or set.
     */
    private Context context = null;  //Glide图片加载的Context
    private Fragment fragment = null;
    private ImageView imageView = null;   //加载图片的imageView
    private String url = null;           //图片加载地址url
    private int width;               //图片加载的宽
    private int height;               //图片加载的高
    /**
     * -1 means no local resource; the loader uses it only when it is above zero and the url is
     * empty.
     */
    private @DrawableRes
    int resId = -1;           //本地图片资源文件
    /**
     * Serves as the placeholder and, when there is neither url nor resId, as the image itself; -1
     * turns it off.
     */
    private int defaultImageResId = -1;   //默认图片,优先于defaultImageRes
    private Drawable defaultImageRes = null;  //默认图片
    private int loadErrorImageResId = -1;  //加载失败的图片
    private boolean isCircle = false;  //是否是圆形图
    private boolean isGray = false;    //是否是灰度图
    private boolean isCenterCrop = false;   //是否是固定大小
    private boolean isGif = false;   //是否是gif动画
    private float borderWidth = 0;   //边框大小，不显示边框设置为0
    @ColorInt
    private int borderColor;   //边框颜色
    private @ColorInt
    int foregroundColor;   //遮罩颜色
    @FloatRange(
            from = (double) 0.01F,
            to = 1.0D
    )
    private float thumbnail = 0.01F;     //首先展示的原图缩小的倍数
    private boolean isAnimate;   //动画效果
    private @IntRange(
            from = 1L
    )
    int radius = 1;    //圆角半径(dp),默认1
    private boolean downloadOnly = false; // 是否只下载
    /**
     * The Builder defaults this to ALL, so it is null only if a setter is handed null.
     */
    private ImageLoadConfig.CornerType cornerType;    //指定圆角
    private LoadCallback callback;
    private Target<BitmapDrawable> target;
    private ImageLoadConfig() {}

    public Context getContext() {
        return this.context;
    }

    public boolean isDownloadOnly() {
        return this.downloadOnly;
    }

    public Fragment getFragment() {
        return this.fragment;
    }

    public ImageView getImageView() {
        return this.imageView;
    }

    public String getUrl() {
        return this.url;
    }

    public @DrawableRes
    int getResId() {
        return this.resId;
    }

    public int getWidth() {
        return this.width;
    }

    public int getHeight() {
        return this.height;
    }

    public int getDefaultImageResId() {
        return this.defaultImageResId;
    }

    public Drawable getDefaultImageRes() {
        return this.defaultImageRes;
    }

    public int getLoadErrorImageResId() {
        return this.loadErrorImageResId;
    }

    public int getForegroundColor() {
        return this.foregroundColor;
    }

    public boolean isCircle() {
        return this.isCircle;
    }

    public boolean isGray() {
        return this.isGray;
    }

    public boolean isCenterCrop() {
        return this.isCenterCrop;
    }

    public boolean isGif() {
        return this.isGif;
    }

    public float getBorderWidth() {
        return this.borderWidth;
    }

    public int getBorderColor() {
        return this.borderColor;
    }

    public float getThumbnail() {
        return this.thumbnail;
    }

    public int getRadius() {
        return this.radius;
    }

    public ImageLoadConfig.CornerType getCornerType() {
        return this.cornerType;
    }

    public LoadCallback getCallback() {
        return this.callback;
    }

    public boolean isAnimate() {
        return this.isAnimate;
    }

    /**
     * Every setter returns this same builder for chaining. The defaults here (width and height -1,
     * radius 1, corners ALL) are what the loader sees for any option left unset.
     */
    public static class Builder {
        private Context context = null;  //Glide图片加载的Context
        private Fragment fragment = null;
        private ImageView imageView = null;    //加载图片的imageView
        private String url = null;           //图片加载地址url
        private @DrawableRes
        int resId = -1;           //本地图片资源文件
        /**
         * -1 means no fixed size: the loader neither overrides the decode size nor rewrites the
         * url unless a side is positive.
         */
        private int width = -1;               //图片加载的宽
        private int height = -1;               //图片加载的高
        private int defaultImageResId = -1;   //默认图片,优先于defaultImageRes
        private Drawable defaultImageRes = null;  //默认图片
        private int loadErrorImageResId = -1;  //加载失败的图片
        private @ColorInt
        int foregroundColor;    //遮罩颜色
        private boolean downloadOnly = false; // 是否只下载
        private boolean isCircle = false;  //是否是圆形图
        private boolean isGray = false;    //是否是灰度图
        private boolean isCenterCrop = false;   //是否是固定大小
        private boolean isGif = false;  //是否是gif动画
        private float borderWidth = 0;   //边框大小
        @ColorInt
        private int borderColor;   //边框颜色
        private boolean isAnimate = false;  //图片加载效果是否有渐变动画.默认无动画，适用于列表流以及banner
        @FloatRange(
                from = (double) 0.01F,
                to = 1.0D
        )
        private float thumbnail = 0.01F;     //首先展示的原图缩小的倍数
        private @IntRange(
                from = 1L
        )
        int radius = 1;    //圆角半径(dp),默认1
        private ImageLoadConfig.CornerType cornerType = CornerType.ALL;    //指定圆角哪个边
        private LoadCallback callback;
        private Target<BitmapDrawable> target;
        public ImageLoadConfig.Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public ImageLoadConfig.Builder setFilePath(String filePath) {
            this.url = "file://" + filePath;
            return this;
        }

        public ImageLoadConfig.Builder setResId(@DrawableRes int resId) {
            this.resId = resId;
            return this;
        }

        /**
         * Walks down the ContextWrapper chain through getBaseContext and keeps the first Activity
         * it meets. If the chain holds no Activity, or the context is null, the stored context
         * stays as it was, so a plain application context has no effect here.
         */
        public ImageLoadConfig.Builder setContext(Context context) {
            for(Context actContext = context; actContext instanceof ContextWrapper; actContext = ((ContextWrapper)actContext).getBaseContext()) {
                if (actContext instanceof Activity) {
                    this.context = actContext;
                    break;
                }
            }

            return this;
        }

        /**
         * Stores the application context directly, with no Activity search, so the loader builds
         * its request from it rather than from a screen.
         */
        public ImageLoadConfig.Builder setApplicationContext(Context context) {
            this.context = context.getApplicationContext();
            return this;
        }

        /**
         * Takes the fragment's context only when none was set before, so calling setContext or
         * setApplicationContext first keeps that choice.
         */
        public ImageLoadConfig.Builder setFragment(Fragment fragment) {
            this.fragment = fragment;
            if(null == this.context){
                setContext(fragment.getContext());
            }
            return this;
        }

        /**
         * Follows the same rule as setFragment: the view's context is used only if none is stored
         * yet, and only if an Activity is found behind it.
         */
        public ImageLoadConfig.Builder setImageView(ImageView imageView) {
            this.imageView = imageView;
            if(null != imageView && null == this.context){
                setContext(imageView.getContext());
            }
            return this;
        }

        public ImageLoadConfig.Builder setWidth(int width) {
            this.width = width;
            return this;
        }

        public ImageLoadConfig.Builder setHeight(int height) {
            this.height = height;
            return this;
        }

        public ImageLoadConfig.Builder setDownloadOnly(boolean downloadOnly) {
            this.downloadOnly = downloadOnly;
            return this;
        }


        public ImageLoadConfig.Builder setDefaultImageResId(int defaultImageResId) {
            this.defaultImageResId = defaultImageResId;
            return this;
        }

        public ImageLoadConfig.Builder setDefaultImageRes(Drawable defaultImageRes) {
            this.defaultImageRes = defaultImageRes;
            return this;
        }

        public ImageLoadConfig.Builder setCircle() {
            this.isCircle = true;
            return this;
        }

        public ImageLoadConfig.Builder setGif(boolean gif) {
            this.isGif = gif;
            return this;
        }

        /**
         * 其他圆角自定义
         * @param radius
         * @return
         */
        public ImageLoadConfig.Builder setRadius(@IntRange(from = 1L) int radius) {
            this.radius = radius;
            return this;
        }

        /**
         * 设置圆角及是否居中裁剪
         * @param radius
         * @param centerCrop
         * @return
         */
        public ImageLoadConfig.Builder setRadius(@IntRange(from = 1L) int radius, boolean centerCrop) {
            // Resets the corners to ALL, discarding a corner choice made earlier.
            return this.setRadius(radius, centerCrop, CornerType.ALL);
        }

        /**
         * 是否指定哪个边显示圆角
         * @param radius
         * @param cornerType
         * @return
         */
        public ImageLoadConfig.Builder setRadius(@IntRange(from = 1L) int radius, ImageLoadConfig.CornerType cornerType) {
            // Forces centerCrop off, undoing an earlier setRadius(radius, true).
            return this.setRadius(radius, false, cornerType);
        }

        /**
         * Sets the three shape options together. The two-argument overloads both end here, while
         * the one-argument form leaves crop and corners untouched.
         */
        public ImageLoadConfig.Builder setRadius(@IntRange(from = 1L) int radius, boolean centerCrop, ImageLoadConfig.CornerType cornerType) {
            this.radius = radius;
            this.isCenterCrop = centerCrop;
            this.cornerType = cornerType;
            return this;
        }

        public ImageLoadConfig.Builder setCallback(LoadCallback callback) {
            this.callback = callback;
            return this;
        }


        /**
         * Validates the target and then copies the builder fields. It throws
         * IllegalArgumentException when there is no ImageView and either no context or neither a
         * callback nor the download-only flag.
         */
        public  ImageLoadConfig build() {
            ImageLoadConfig config = new ImageLoadConfig();
            config.url = this.url;
            config.resId = this.resId;
            boolean valid = true;
            // With a view, the fragment and callback are not copied. The loader then picks its
            // request scope from the context and always delivers the image into the view.
            if (this.imageView != null) {
                config.imageView = this.imageView;
                config.context = this.context;
            } else {
                // 没有imageView时需要context,并且需要callback或只下载
                if (this.fragment != null) {
                    config.fragment = this.fragment;
                }
                // For example, a fragment without a context leaves the context null, so this case
                // fails even when a callback is given.
                if (this.context == null) {
                    valid = false;
                }
                config.context = this.context;
                // A callback alone makes a viewless config valid. Without one, only the
                // download-only flag does, and such a load has nowhere to report its result.
                if (this.callback != null) {
                    config.callback = this.callback;
                } else if (!this.downloadOnly) {
                    valid = false;
                }
            }
            if (!valid){
                throw new IllegalArgumentException("It is invalid by imageView = " + this.imageView + ",callback = " + this.callback + ",context = " + this.context + ",fragment = " + this.fragment);
            }
            config.width = this.width;
            config.height = this.height;
            config.downloadOnly = this.downloadOnly;
            config.defaultImageResId = this.defaultImageResId;
            config.defaultImageRes = this.defaultImageRes;
            config.loadErrorImageResId = this.loadErrorImageResId;
            config.foregroundColor = this.foregroundColor;
            config.isCenterCrop = this.isCenterCrop;
            config.isCircle = this.isCircle;
            config.isGif = this.isGif;
            config.isCenterCrop = this.isCenterCrop;
            config.borderWidth = this.borderWidth;
            config.borderColor = this.borderColor;
            config.thumbnail = this.thumbnail;
            config.radius = this.radius;
            config.cornerType = this.cornerType;
            config.isAnimate = this.isAnimate;
            config.target = this.target;
            return config;
        }

    }


    /**
     * GlideLoader converts this by ordinal into the rounded-corner transformation's CornerType.
     * The constants must keep that enum's order, or a different corner is chosen or the index
     * lookup fails.
     */
    public enum CornerType {
        ALL,  //设置全部圆角
        TOP_LEFT,  //左上
        TOP_RIGHT,  //右上
        BOTTOM_LEFT,  //左下
        BOTTOM_RIGHT,  //右下
        TOP,  //上部
        BOTTOM,   //下部
        LEFT,       // 左边
        RIGHT,      //右边
        OTHER_TOP_LEFT,  //除去左上
        OTHER_TOP_RIGHT,  //除去右上
        OTHER_BOTTOM_LEFT,  //除去左下
        OTHER_BOTTOM_RIGHT,  //除去右下
        DIAGONAL_FROM_TOP_LEFT,  //以对角线方式效果
        DIAGONAL_FROM_TOP_RIGHT  //以对角线方式效果
    }
}
