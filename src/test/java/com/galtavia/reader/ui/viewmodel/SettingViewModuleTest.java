/*
 * Tests SettingViewModule on a plain Activity built by Robolectric, against a ContentServer
 * started in setUp. The module's click methods take the activity's content view, and each test
 * follows what a click opens: the logout popup, the update dialog, the reset dialog or the started
 * AboutActivity. After logout the activity is finishing and the account is anonymous under the
 * device ID. The update test seeds BaseSettings with a Gson-encoded AppClientPackageInfo, and the
 * about test compares the shown version with AndroidUtil's.
 */
package com.galtavia.reader.ui.viewmodel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.SignedInUser;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.builder.HttpClientFactory;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.framework.service.UpdateVersionService;
import com.galtavia.reader.framework.sharedpref.BaseSettings;
import com.galtavia.reader.framework.util.AndroidUtil;
import com.galtavia.reader.model.transformation.AppClientPackageInfo;
import com.galtavia.reader.model.transformation.LatestClientPackage;
import com.galtavia.reader.ui.GaltaviaApplication;
import com.galtavia.reader.ui.activity.AboutActivity;
import com.galtavia.reader.ui.widget.popupwindow.LogoutPopWindow;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import contentserver.ContentServer;

/**
 * Each test gets a fresh activity and module from setUp, so module state does not carry from one
 * test to the next.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = GaltaviaApplication.class)
public class SettingViewModuleTest {

    private static final int QQ = 6;

    private ContentServer mServer;
    private Activity mActivity;
    private SettingViewModule mModule;
    private View mContent;

    @Before
    public void setUp() throws Exception {
        mServer = ContentServer.start(0);
        System.setProperty(HttpClientFactory.SERVER_PROPERTY, mServer.baseUrl());
        NetServiceManager.INSTANCE.init(RuntimeEnvironment.getApplication());
        // A bare Activity serves as the module's host; setup takes it through create, start and
        // resume.
        mActivity = Robolectric.buildActivity(Activity.class).setup().get();
        mContent = mActivity.findViewById(android.R.id.content);
        mModule = new SettingViewModule(mActivity);
    }

    @After
    public void tearDown() {
        mServer.stop();
    }

    @Test
    public void logoutSignsInAgainAsTheDevice() throws Exception {
        AccountController.loginAccount(SignedInUser.signIn(QQ, "qq-openid", "qq-token"));
        assertFalse(AccountController.isAnonymous());

        // The click opens a popup, which must be a LogoutPopWindow before its logout button is
        // pressed.
        mModule.logoutClick(mContent);
        PopupWindow window = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(window instanceof LogoutPopWindow);
        window.getContentView().findViewById(R.id.logout).performClick();
        // The wait ends when the activity starts finishing, by which point the account must be an
        // anonymous one named by the device ID.
        SignedInUser.await(mActivity::isFinishing);

        assertTrue(AccountController.isAnonymous());
        assertEquals(AndroidUtil.getDeviceID(mActivity), AccountController.getUserName());
    }

    @Test
    public void updateCheckOffersTheNewVersionAndStartsItsDownload() throws Exception {
        AppClientPackageInfo info = new AppClientPackageInfo();
        info.needUpdate = true;
        info.updateInfo = "fixes";
        info.latestClientPackage = new LatestClientPackage();
        info.latestClientPackage.clientVersion = "1.1";
        info.latestClientPackage.packageUrl = mServer.baseUrl() + "/download/galtavia-1.1.apk";
        // The update info is stored as JSON in BaseSettings before initInfo runs, and its
        // packageUrl points at the test server.
        BaseSettings.setUpdateInfo(mActivity, new Gson().toJson(info));
        mModule.initInfo();
        // initInfo completes later, so the package info is polled before the update click.
        SignedInUser.await(() -> mModule.getPackageInfo() != null);

        mModule.checkUpdateClick(mContent);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.goto_update).performClick();

        // Pressing goto_update must start UpdateVersionService, which is checked by the started
        // intent's component class name.
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(UpdateVersionService.class.getName(), service.getComponent().getClassName());
    }

    @Test
    public void resetStartsTheDeviceOver() throws Exception {
        // Signed in but not made current with loginAccount, unlike in the logout test.
        SignedInUser.signIn(QQ, "qq-openid", "qq-token");
        mModule.resetInfoClick(mContent);
        // The reset dialog appears later, so the test polls for it.
        SignedInUser.await(() -> ShadowDialog.getLatestDialog() != null);

        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.tv_message);
        assertEquals(mActivity.getString(R.string.str_reset_success_and_restart), message.getText().toString());
    }

    @Test
    public void aboutShowsTheVersion() {
        mModule.aboutClick(mContent);
        // aboutClick starts AboutActivity, and the test builds it from that intent so its views
        // can be read.
        Intent started = shadowOf(mActivity).getNextStartedActivity();
        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, started).setup().get();

        TextView version = about.findViewById(R.id.about_version);
        // The shown text must be about_version formatted with the app's version name.
        assertEquals(about.getString(R.string.about_version, AndroidUtil.getVersionName(about)), version.getText().toString());
    }
}
