/*
 * Runs the my page avatar flow end to end with native graphics and a fixed xhdpi screen size, so
 * pixel colours can be read back from real views. Each test signs in, launches the home screen and
 * calls cropPickedPicture, which goes from the avatar click through the popup and the gallery pick
 * into ImageCropActivity and then hands the crop result back to the home screen. The tests then
 * check the upload against the ContentServer. On success the drawn avatar, the stored avatar URL
 * and the toast all change; a stopped server gives the failure toast; and removing the page during
 * the upload still stores the URL.
 */
package com.galtavia.reader.ui.viewmodel;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.HomeScreens;
import com.galtavia.reader.R;
import com.galtavia.reader.SignedInUser;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.builder.HttpClientFactory;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.activity.ImageCropActivity;
import com.galtavia.reader.ui.fragment.MyInfoFragment;
import com.ok.permission.PermissionGroup;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import contentserver.ContentServer;

/**
 * The avatar from the my page, with real pictures (native graphics, as the app starts): a picture
 * picked from the gallery is cropped by ImageCropActivity, uploaded to /user/update.json and shown
 * as the new avatar; a failed upload tells the user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(application = GaltaviaApplication.class, qualifiers = "w360dp-h640dp-xhdpi")
public class IconEditViewModelTest {

    private static final int QQ = 6;
    /**
     * Its channels are red 32, green 80 and blue 224, so the colour checks blue > 180 and red < 80
     * pass on it with room to spare.
     */
    private static final int BLUE = 0xFF2050E0;

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ContentServer.start(0);
        System.setProperty(HttpClientFactory.SERVER_PROPERTY, mServer.baseUrl());
        NetServiceManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        AccountController.loginAccount(SignedInUser.signIn(QQ, "qq-openid", "qq-token"));
        // Storage is granted before any screen asks for it, so the gallery path runs with no
        // permission request in between.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PermissionGroup.STORAGE);
    }

    @After
    public void tearDown() throws Exception {
        HomeScreens.forgetReceivers();
        mServer.stop();
        System.clearProperty(HttpClientFactory.SERVER_PROPERTY);
    }

    @Test
    public void galleryPictureIsCroppedUploadedAndShownOnMyPage() throws Exception {
        Activity home = AppHost.launch(20000);
        cropPickedPicture(home);

        View icon = home.findViewById(R.id.user_icon);
        // Polls the centre pixel of the avatar view until it is the picked blue, which shows the
        // uploaded picture has been loaded there.
        SignedInUser.await(() -> Color.blue(centre(icon)) > 180 && Color.red(centre(icon)) < 80);
        // The server's answer is written into the current account, and its avatar URL must sit
        // under the server's /user/avatar/ path.
        assertTrue(AccountController.getCurrentAccount().getAvatarUrl().startsWith(mServer.baseUrl() + "/user/avatar/"));
        assertEquals(home.getString(R.string.user_info_avatar_update_success), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void failedUploadTellsTheUser() throws Exception {
        Activity home = AppHost.launch(20000);
        // Stopped after launch but before the crop, so the home screen loads normally and only the
        // upload fails.
        mServer.stop();
        cropPickedPicture(home);

        String fail = home.getString(R.string.user_info_avatar_update_fail);
        SignedInUser.await(() -> fail.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void uploadAnsweredAfterTheMyPageIsGoneStillSavesTheAvatar() throws Exception {
        Activity home = AppHost.launch(20000);
        cropPickedPicture(home);
        // The my page goes away while the upload is on its way.
        FragmentActivity activity = (FragmentActivity) home;
        // commitNowAllowingStateLoss removes the page at once, before the upload's answer can
        // reach it.
        activity.getSupportFragmentManager().beginTransaction()
                .remove(HomeScreens.fragment(activity, MyInfoFragment.class)).commitNowAllowingStateLoss();

        SignedInUser.await(() -> {
            // The avatar URL may still be null before the answer arrives, hence the null check.
            String avatar = AccountController.getCurrentAccount().getAvatarUrl();
            return avatar != null && avatar.startsWith(mServer.baseUrl() + "/user/avatar/");
        });
    }

    /**
     * My page, the avatar, the gallery: the picked picture opens in the crop screen; once it shows
     * there, OK returns the crop to the my page.
     */
    private static void cropPickedPicture(Activity home) throws Exception {
        HomeScreens.clickText(home, home.getString(R.string.home_tab_user));
        home.findViewById(R.id.user_icon).performClick();
        // Idling lets the click open its popup window before the latest popup is read.
        shadowOf(getMainLooper()).idle();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.photo).performClick();
        shadowOf(getMainLooper()).idle();
        // The photo item starts the gallery for a result, and the ACTION_PICK check confirms that
        // is the start being answered.
        ShadowActivity.IntentForResult gallery = shadowOf(home).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, gallery.intent.getAction());

        File picked = new File(home.getCacheDir(), "picked.png");
        // A 400x300 bitmap filled with BLUE and saved as PNG gives the crop screen a real file
        // with a known colour; PNG ignores the quality argument.
        Bitmap picture = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        picture.eraseColor(BLUE);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Delivers the file's Uri as the gallery's answer, and idling then lets the home screen
        // react and start the crop screen.
        shadowOf(home).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        shadowOf(getMainLooper()).idle();

        Intent cropIntent = shadowOf(home).getNextStartedActivityForResult().intent;
        // The crop screen is built by hand from the intent the home screen started.
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class, cropIntent).setup().get();
        View cropView = crop.findViewById(R.id.crop_image_view);
        // Waits until the crop view draws blue at its centre, meaning the picture has loaded,
        // before OK is pressed.
        SignedInUser.await(() -> Color.blue(centre(cropView)) > 180);
        crop.findViewById(R.id.ok_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        shadowOf(home).receiveResult(cropIntent, Activity.RESULT_OK, shadowOf(crop).getResultIntent());
    }

    /** The colour the view draws at its centre. */
    private static int centre(View view) {
        // Draws the view into a bitmap of its own size; createBitmap throws on a zero width or
        // height, so the view must already be laid out. For a 200x150 view the pixel read is at
        // (100, 75).
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap.getPixel(view.getWidth() / 2, view.getHeight() / 2);
    }
}
