package com.galtavia.reader.ui.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.galtavia.reader.R;
import com.galtavia.reader.SignedInUser;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.builder.HttpClientFactory;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.activity.ImageCropActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

import contentserver.ContentServer;

/**
 * The avatar: the picked picture is cropped by ImageCropActivity, then uploaded to /user/update.json
 * and kept as the account's avatar.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class)
public class IconEditViewModelTest {

    private static final int QQ = 6;

    private ContentServer mServer;

    @Before
    public void setUp() throws Exception {
        mServer = ContentServer.start(0);
        System.setProperty(HttpClientFactory.SERVER_PROPERTY, mServer.baseUrl());
        NetServiceManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        AccountController.loginAccount(SignedInUser.signIn(QQ, "qq-openid", "qq-token"));
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void pickedPictureIsCroppedAndUploaded() throws Exception {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        Fragment fragment = new Fragment();
        host.getSupportFragmentManager().beginTransaction().add(fragment, "my-info").commitNow();
        IconEditViewModel model = new IconEditViewModel(fragment);

        File picked = new File(host.getCacheDir(), "picked.jpg");
        try (FileOutputStream out = new FileOutputStream(picked)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class,
                ImageCropActivity.actionImageCrop(host, picked.getPath(), false)).setup().get();
        SignedInUser.await(() -> crop.getSupportLoaderManager().getLoader(0) == null);
        crop.findViewById(R.id.ok_btn).performClick();

        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent cropped = shadowOf(crop).getResultIntent();
        String path = cropped.getStringExtra("return_path_extra");
        assertTrue(new File(path).length() > 0);

        model.onActivityResult(1002, Activity.RESULT_OK, cropped);
        SignedInUser.await(() -> model.avatarImage.get().length() > 0);
        assertTrue(AccountController.getCurrentAccount().getAvatarUrl().startsWith(mServer.baseUrl() + "/user/avatar/"));
    }
}
