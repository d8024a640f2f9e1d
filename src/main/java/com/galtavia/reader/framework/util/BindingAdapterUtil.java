package com.galtavia.reader.framework.util;

import android.content.Context;
import android.databinding.BindingAdapter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.database.table.BookActivityInfo;
import com.galtavia.reader.framework.imageloader.ImageLoader;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;
import com.galtavia.reader.model.transformation.role.RoleTag;
import com.galtavia.reader.ui.adapter.BookActivityTagUtils;
import com.galtavia.reader.ui.widget.AuthorTextView;
import com.galtavia.reader.ui.widget.CommonStateSwitcher;
import com.galtavia.reader.ui.widget.flowlayout.FlowLayout;
import com.galtavia.reader.ui.widget.flowlayout.TagAdapter;
import com.galtavia.reader.ui.widget.flowlayout.TagFlowLayout;

import java.util.List;

/**
 * The app's binding adapters, called by the generated binding classes: images through the app's
 * ImageLoader, load states, list adapters, book activity tags and theme colours.
 */
public class BindingAdapterUtil {

    /**
     * Rank colour of the first three books on a leaderboard.
     */
    private static final int LEADER_BOARD_TOP_COLOR = Color.parseColor("#FF5A4F");

    @BindingAdapter("imageUrl")
    public static void loadImage(ImageView view, String url) {
        ImageLoader.INSTANCE.load(new ImageLoadConfig.Builder()
                .setUrl(url)
                .setImageView(view)
                .build());
    }

    /**
     * The default drawable shows while loading and stays when the url is empty.
     */
    @BindingAdapter({"imageUrl", "defaultImage"})
    public static void loadImage(ImageView view, String url, Drawable defaultImage) {
        ImageLoader.INSTANCE.load(new ImageLoadConfig.Builder()
                .setUrl(url)
                .setDefaultImageRes(defaultImage)
                .setImageView(view)
                .build());
    }

    @BindingAdapter({"imageUrl", "defaultImage", "centerCrop"})
    public static void loadImage(ImageView view, String url, Drawable defaultImage, boolean centerCrop) {
        ImageLoader.INSTANCE.load(new ImageLoadConfig.Builder()
                .setUrl(url)
                .setDefaultImageRes(defaultImage)
                .setRadius(1, centerCrop)
                .setImageView(view)
                .build());
    }

    @BindingAdapter({"circleImageUrl", "defaultImage", "centerCrop"})
    public static void loadCircleImage(ImageView view, String url, Drawable defaultImage, boolean centerCrop) {
        // With centerCrop false the view keeps whatever scale type it already has.
        if (centerCrop) {
            view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        ImageLoader.INSTANCE.load(new ImageLoadConfig.Builder()
                .setUrl(url)
                .setDefaultImageRes(defaultImage)
                .setCircle()
                .setImageView(view)
                .build());
    }

    /**
     * Shows the picture at url blurred, as a background; the default resource while it loads, when
     * the url is empty or when it fails.
     */
    @BindingAdapter({"blurImageUrl", "defaultBg"})
    public static void rsBlurBackground(final ImageView view, String url, final int defaultResId) {
        // A resource id of 0 or less sets nothing, and the view keeps its previous picture until
        // the blur arrives.
        if (defaultResId > 0) {
            view.setImageResource(defaultResId);
        }
        if (TextUtils.isEmpty(url)) {
            return;
        }
        Glide.with(view.getContext()).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // Only a successful load gets here. On failure nothing is called and the default
                // picture stays.
                view.setImageBitmap(blur(view.getContext(), resource, 20f));
            }
        });
    }

    private static Bitmap blur(Context context, Bitmap source, float radius) {
        // The copy is mutable ARGB_8888 because the blur writes its result back into it and U8_4
        // needs four 8-bit channels. The bitmap Glide handed over is left untouched.
        Bitmap output = source.copy(Bitmap.Config.ARGB_8888, true);
        RenderScript rs = RenderScript.create(context);
        try {
            Allocation input = Allocation.createFromBitmap(rs, output);
            Allocation result = Allocation.createTyped(rs, input.getType());
            ScriptIntrinsicBlur script = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));
            // The blur intrinsic accepts radii above 0 and up to 25 pixels.
            script.setRadius(radius);
            script.setInput(input);
            script.forEach(result);
            result.copyTo(output);
        } finally {
            // The context is released even when a step throws. Each call creates its own.
            rs.destroy();
        }
        return output;
    }

    /**
     * For the state switcher of a list screen: loadStatus 0 is the first load, 1 a refresh and 2 a
     * load-more; resultStatus -1 while loading, 0 data, 1 empty, 2 failed. The switcher shows the
     * state of a first load and hides once data came; the content view is shown unless the first
     * load has no data (yet).
     */
    @BindingAdapter({"loadStatus", "resultStatus"})
    public static void setCommonStateSwitcher(View view, int loadStatus, int resultStatus) {
        if (view instanceof CommonStateSwitcher) {
            CommonStateSwitcher switcher = (CommonStateSwitcher) view;
            // Data from any kind of load hides the switcher. A refresh or load-more that ends
            // empty or failed leaves the switcher as it is.
            if (resultStatus == 0) {
                switcher.hide();
            } else if (loadStatus == 0) {
                switch (resultStatus) {
                    case -1:
                        switcher.showLoading();
                        break;
                    case 1:
                        switcher.showNoContent();
                        break;
                    case 2:
                        switcher.showLoadError();
                        break;
                }
            }
            return;
        }
        // With a failing first load (0, 2) the content is hidden; with a failed refresh (1, 2) it
        // stays visible with the old items. INVISIBLE keeps the view's place in the layout.
        int visibility = (loadStatus == 0 && resultStatus != 0) ? View.INVISIBLE : View.VISIBLE;
        if (view.getVisibility() != visibility) {
            view.setVisibility(visibility);
        }
    }

    /**
     * status is the state to show: -1 none, 0 loading, 1 load error, 2 no content, 3 no network.
     */
    @BindingAdapter("stateStatus")
    public static void setCommonStateSwitcher(CommonStateSwitcher switcher, int status) {
        switch (status) {
            case 0:
                switcher.showLoading();
                break;
            case 1:
                switcher.showLoadError();
                break;
            case 2:
                switcher.showNoContent();
                break;
            case 3:
                switcher.showNoNetwork();
                break;
            // -1 and any value outside 0..3 hide the switcher.
            default:
                switcher.hide();
                break;
        }
    }

    @BindingAdapter("adapter")
    public static void setRecyclerViewAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter) {
        setRecyclerViewAdapter(recyclerView, adapter, null);
    }

    /**
     * Sets the adapter and adds the decoration once; a list without a layout manager gets a
     * vertical one.
     */
    @BindingAdapter({"adapter", "itemDecoration"})
    public static void setRecyclerViewAdapter(RecyclerView recyclerView, RecyclerView.Adapter adapter,
                                              RecyclerView.ItemDecoration decoration) {
        // A RecyclerView without a layout manager lays out no items.
        if (recyclerView.getLayoutManager() == null) {
            recyclerView.setLayoutManager(new LinearLayoutManager(recyclerView.getContext()));
        }
        // A null decoration adds nothing and removes none added before.
        if (decoration != null) {
            // Binding adapters run again on every rebind. Without this identity check the same
            // decoration would be added twice and its offsets applied twice.
            boolean added = false;
            for (int i = 0; i < recyclerView.getItemDecorationCount(); i++) {
                if (recyclerView.getItemDecorationAt(i) == decoration) {
                    added = true;
                    break;
                }
            }
            if (!added) {
                recyclerView.addItemDecoration(decoration);
            }
        }
        // Setting the same adapter again would drop and rebind every item view.
        if (recyclerView.getAdapter() != adapter) {
            recyclerView.setAdapter(adapter);
        }
    }

    /**
     * In free time every book shows the free tag; otherwise the tag of its activity, if any.
     */
    @BindingAdapter({"inFreeTime", "bookActivity"})
    public static void setBookActivityTag(ImageView view, boolean inFreeTime, BookActivityInfo activityInfo) {
        if (inFreeTime) {
            showFreeTag(view);
        } else {
            BookActivityTagUtils.setBookActivityTag(activityInfo, false, view);
        }
    }

    /**
     * As above; showFreeTag false hides the tag (the section shows its free-time countdown instead).
     */
    @BindingAdapter({"inFreeTime", "showFreeTag", "bookActivity"})
    public static void setBookActivityTag(ImageView view, boolean inFreeTime, boolean showFreeTag,
                                          BookActivityInfo activityInfo) {
        // This hides the tag whatever inFreeTime and the activity say.
        if (!showFreeTag) {
            if (view.getVisibility() != View.GONE) {
                view.setVisibility(View.GONE);
            }
        } else {
            setBookActivityTag(view, inFreeTime, activityInfo);
        }
    }

    private static void showFreeTag(ImageView view) {
        // The view is made visible again because a reused view may have been set GONE by the
        // overload above.
        if (view.getVisibility() != View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        ImageLoader.INSTANCE.load(new ImageLoadConfig.Builder()
                .setResId(R.drawable.icon_tag_free)
                .setImageView(view)
                .setRadius(4, ImageLoadConfig.CornerType.TOP_LEFT)
                .build());
    }

    /**
     * attrId is a theme attribute that names the drawable.
     */
    @BindingAdapter("themeSrc")
    public static void setImageSrc(ImageView view, int attrId) {
        Context context = view.getContext();
        // attrId is resolved against the view's own context theme, so it follows that context's
        // current theme.
        view.setImageDrawable(ThemeUtil.getThemeDrawable(context.getResources(), context.getTheme(),
                new TypedValue(), attrId));
    }

    /**
     * attrId is a theme attribute that names the colour.
     */
    @BindingAdapter("themeTextColor")
    public static void setThemeTextColor(TextView view, int attrId) {
        Context context = view.getContext();
        view.setTextColor(ThemeUtil.getThemeColor(context.getResources(), context.getTheme(),
                new TypedValue(), attrId));
    }

    /**
     * Shows each role tag's name as a tag.
     */
    @BindingAdapter("tagData")
    public static void setTagData(TagFlowLayout layout, List<RoleTag> tags) {
        // A null list leaves the tags shown before. An empty list clears them.
        if (tags == null) {
            return;
        }
        layout.setAdapter(new TagAdapter<RoleTag>(tags) {
            @Override
            public View getView(FlowLayout parent, int position, RoleTag tag) {
                TextView textView = new TextView(parent.getContext());
                // The padding is 4dp vertical and 8dp horizontal, in pixels; at density 2 that is
                // 8px and 16px.
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                        parent.getResources().getDisplayMetrics());
                textView.setPadding(padding * 2, padding, padding * 2, padding);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                textView.setText(tag.getName());
                return textView;
            }
        });
    }

    @BindingAdapter({"author", "category"})
    public static void setAuthor(AuthorTextView view, String author, String category) {
        view.setText(author, category);
    }

    @BindingAdapter({"author", "category", "needWrite"})
    public static void setAuthor(AuthorTextView view, String author, String category, boolean needWrite) {
        view.setText(author, category, needWrite);
    }

    /**
     * A rounded background with a stroke of color, strokeWidth pixels wide.
     */
    @BindingAdapter({"roundColor", "roundStroke", "roundRadius"})
    public static void setViewRoundBackground(TextView view, int color, int strokeWidth, float radius) {
        ThemeUtil.setRoundBackgroundColor(view, color, strokeWidth, radius);
    }

    /**
     * On a leaderboard the book name follows its rank (position is one-based); the first three
     * ranks are coloured.
     */
    @BindingAdapter({"leaderBoard", "position", "bookName"})
    public static void setLeaderBoardTag(TextView view, boolean isLeaderBoard, int position, String bookName) {
        if (!isLeaderBoard) {
            view.setText(bookName);
            return;
        }
        // Spans cover only the rank digits: position 12 gives "12  Name" with characters 0-2 bold.
        // A null name leaves the rank followed by two spaces.
        String rank = String.valueOf(position);
        SpannableString text = new SpannableString(rank + "  " + (bookName == null ? "" : bookName));
        text.setSpan(new StyleSpan(Typeface.BOLD), 0, rank.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Ranks 1 to 3 also get the top colour.
        if (position <= 3) {
            text.setSpan(new ForegroundColorSpan(LEADER_BOARD_TOP_COLOR), 0, rank.length(),
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        view.setText(text);
    }
}
