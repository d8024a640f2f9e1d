/*
 * Drives the book-sharing panel. The constructor reads the optional HelpActivityInfo to decide
 * whether a help activity is running and which description to show. The four share buttons push a
 * type byte into a ClickEmitter whose subscriber calls doShare; doShare loads the cover image as a
 * file, and onShare builds the link, title and body for that type and hands them to EasySocial.
 * mCallback reports the outcome with a toast, and cancleClick is flipped on cancel and on a
 * successful share. Book name, image, description and login must be set before a share click,
 * because onShare reads them at that point.
 */
package com.galtavia.reader.ui.viewmodel.book;

import android.app.Activity;
import android.databinding.ObservableBoolean;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.easy.common.SocialConfig;
import com.easy.common.base.ISocialCallback;
import com.easy.share.base.ShareBody;
import com.easy.social.EasySocial;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.SocialConfigFactory;
import com.galtavia.reader.framework.imageloader.ImageLoader;
import com.galtavia.reader.framework.imageloader.callback.LoadCallback;
import com.galtavia.reader.framework.imageloader.loader.ImageLoadConfig;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.rx.rx1.ClickEmitter;
import com.galtavia.reader.framework.rx.rx1.ClickObservables;
import com.galtavia.reader.framework.statis.StatisUtil;
import com.galtavia.reader.framework.util.Base64Util;
import com.galtavia.reader.framework.util.BitmapUtil;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.model.transformation.book.HelpActivityInfo;

import java.io.File;

import rx.functions.Action1;

public class ShareBookViewModel {

    public class ViewStyle{
    }

    public final ViewStyle viewStyle = new ViewStyle();
    public final ObservableBoolean cancleClick = new ObservableBoolean(false);
    private Activity context;
    private String bookId;
    private String bookName;
    private String bookImage;
    private String bookDes;

    /**
     * Stays 0, as does activityType, when no HelpActivityInfo is given.
     */
    private int maxUnlockCount = 0;

    private CharSequence des2Text = "";

    private HelpActivityInfo helpActivityInfo;

    /**
     * inShareActivity is true only when the activity status is 1; together with isLogin it selects
     * the help form of the share.
     */
    private boolean inShareActivity, isLogin;
    private int activityType;
    private boolean isDarkTheme;

    public ShareBookViewModel(Activity context, String bookId, HelpActivityInfo helpInfo){
        this.context = context;
        this.bookId = bookId;
        helpActivityInfo = helpInfo;
        // subscriber is already assigned here, because field initializers run before the
        // constructor body, so the emitter receives a non-null action.
        emitter = ClickObservables.generateObservable(subscriber);

        if(null != helpActivityInfo){
            inShareActivity = helpActivityInfo.getActivityStatus() == 1;
            maxUnlockCount = helpActivityInfo.getMaxUnlcokNum();
            activityType = helpActivityInfo.getActivityType();

            // Type 1 fills the unlock count into its string. Any other type colors a fixed
            // character range of a different string, which must be at least 11 characters long or
            // setSpan throws.
            if(activityType == 1){
                des2Text = context.getString(R.string.activity_book_share_des_2, maxUnlockCount);
            }else{
                SpannableString strs = new SpannableString(context.getString(R.string.activity_book_share_type_2_des_2));
                int color = context.getResources().getColor(R.color.text_color_FF8579);
                ForegroundColorSpan span = new ForegroundColorSpan(color);
                strs.setSpan(span, 7, 11, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                des2Text = strs;
            }
        }
    }

    public CharSequence getDes2Text(){
        return des2Text;
    }

    public ShareBookViewModel setBookName(String bookName){
        this.bookName = bookName;
        return this;
    }

    public ShareBookViewModel setBookImage(String bookImage){
        this.bookImage = bookImage;
        return this;
    }

    public ShareBookViewModel setBookDes(String des){
        // Keeps at most the first 100 characters; e.g. a 150-character description is cut to 100.
        bookDes = des.length() > 100 ? des.substring(0, 100) : des;
        return this;
    }

    public boolean isInShareActivity(){
        return inShareActivity;
    }

    public int getActivityType(){
        return activityType;
    }

    public ShareBookViewModel setLogin(boolean isLogin){
        this.isLogin = isLogin;
        return this;
    }

    public boolean isLogin(){
        return this.isLogin;
    }

    public boolean isDarkTheme(){
        return this.isDarkTheme;
    }
    
    public ShareBookViewModel setDarkTheme(boolean isDark){
        isDarkTheme = isDark;
        return this;
    }

    private ClickEmitter<Byte> emitter;

    private final static byte SHARE_TYPE_WEIXIN = 0x01;
    private final static byte SHARE_TYPE_WEIXIN_CIRCLE = 0x02;
    private final static byte SHARE_TYPE_QQ = 0x03;
    private final static byte SHARE_TYPE_QQ_ZONE = 0x04;

    /**
     * Each share button only sends its type byte; the emitter's subscriber does the actual work.
     */
    public void shareToWx(View view){
        emitter.getSubscriber().onNext(SHARE_TYPE_WEIXIN);
    }
    public void shareToWxCircle(View view){
        emitter.getSubscriber().onNext(SHARE_TYPE_WEIXIN_CIRCLE);
    }
    public void shareToQQ(View view){
        emitter.getSubscriber().onNext(SHARE_TYPE_QQ);
    }
    public void shareToQzone(View view){
        emitter.getSubscriber().onNext(SHARE_TYPE_QQ_ZONE);
    }
    public void cancel(View view){
        // Flipped rather than set, so every cancel reaches observers, because ObservableBoolean
        // notifies only on a change.
        cancleClick.set(!cancleClick.get());
    }

    private Action1<Byte> subscriber = new Action1<Byte>() {
        @Override
        public void call(Byte type) {
            doShare(type);
        }
    };

    /**
     * Loads the cover through ImageLoader as a File first, since every share body is built from an
     * image path; if the load fails, share_failed is shown and nothing is shared.
     */
    private void doShare(final byte type){
        ImageLoader.INSTANCE
                .load(new ImageLoadConfig.Builder()
                    .setContext(context)
                        .setUrl(bookImage)
                    .setCallback(new LoadCallback() {
                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            ToastUtil.showToast(context, R.string.share_failed);
                        }

                        @Override
                        public void onLoadStarted(Drawable placeholder) {

                        }

                        @Override
                        public void onResourceReady(File resource) {
                            onShare(type, resource.getAbsolutePath());
                        }
                    })
                      .build());
    }

    private final ISocialCallback mCallback = new ISocialCallback() {
        @Override
        public void onSuccess(Object data) {
            // If the screen is already finishing when the result arrives, no toast is shown and no
            // state is changed.
            if(context.isFinishing()){
                return;
            }
            ToastUtil.showToast(context, R.string.share_success);
            cancleClick.set(!cancleClick.get());
        }

        @Override
        public void onFail(int code, Object data) {
            if(context.isFinishing()){
                return;
            }
            // Unlike onSuccess, a failure does not flip cancleClick.
            int msg = 0;
            switch (code){
                case 102:
                    msg = R.string.share_cancel;
                    break;
                case 103:
                    msg = R.string.share_failed_by_uninstalled;
                    break;
                default:
                    msg = R.string.share_failed;
                    break;
            }
            ToastUtil.showToast(context, msg);
        }
    };

    private void onShare(byte type, String image){
        // The help form needs both a running activity and a logged-in user. The link carries this
        // flag as login=true or login=false, and carries the Base64 form of the user id as uId.
        boolean isHelp = inShareActivity && isLogin;
        String uid = new String(Base64Util.encode(AccountController.getUserId().getBytes()));
        String shareUrl = "https://api.bookshare.example" + String.format("/static/assistTransfer/index.html?uId=%s&bookUid=%s&login=%b", uid, bookId, isHelp);
        String title, content;
        if(isHelp){
            title = context.getString(R.string.activity_book_share_title_for_help);
            content = context.getString(R.string.activity_book_share_title, bookName);
        }else{
            title = context.getString(R.string.activity_book_share_title_for_normal, bookName);
            content = bookDes;
        }

        SocialConfig mSocialConfig = null;
        ShareBody mShareBody = null;
        switch (type){
            case SHARE_TYPE_QQ:
                mSocialConfig = SocialConfigFactory.createQQConfig();
                mShareBody = ShareBody.createQQTextImageByPath(title, content, shareUrl, image);
                break;
            case SHARE_TYPE_QQ_ZONE:
                mSocialConfig = SocialConfigFactory.createQQConfig();
                mShareBody = ShareBody.createQzoneTextImageByPath(title, content, shareUrl, image);
                break;
            // The default branch covers both WEIXIN types and any other byte; only
            // SHARE_TYPE_WEIXIN_CIRCLE sets the last createWXWebPage argument to true.
            default:{
                // WeChat needs a small thumbnail: scale the cover down to about 100px wide
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(image, options);
                // For a 600x900 cover, height = 900*100/600 = 150 (the +0.5 is added after the
                // integer division), and BitmapUtil then picks the sample size; covers 100px wide
                // or less are decoded at full size.
                if (options.outWidth > 100) {
                    int width = 100;
                    int height = (int) (options.outHeight * width / options.outWidth + 0.5f);
                    options.inSampleSize = BitmapUtil.calculateSampleSize(options.outWidth, options.outHeight, width, height);
                }
                options.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeFile(image, options);
                // A failed decode ends the share here, so no share is started and no event is
                // tracked.
                if(null == bitmap){
                    ToastUtil.showToast(context, R.string.share_failed);
                    return;
                }
                mSocialConfig = SocialConfigFactory.createWeiXinConfig();
                mShareBody = ShareBody.createWXWebPage(title, content, shareUrl, bitmap, type == SHARE_TYPE_WEIXIN_CIRCLE);
            }
            break;
        }


        EasySocial.getInstance().createShare(context, mSocialConfig)
                .forBody(mShareBody).toShare(mCallback);

        // Tracked right after the share starts, before its outcome is known, with the type as a
        // decimal string such as "1".
        StatisUtil.trackEvent("d-39", bookId, Byte.toString(type));
    }
}
