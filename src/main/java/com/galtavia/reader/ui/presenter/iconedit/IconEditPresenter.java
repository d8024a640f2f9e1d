/*
 * Lets a fragment replace the user's avatar with a photo from the camera or the gallery, then
 * crops, shows and uploads it. onCamera and onGallery ask for permissions and start an activity
 * with a request code. The host fragment must pass its onActivityResult here, which routes each
 * result by that code. A camera or gallery pick opens the crop screen, and the cropped file is
 * shown at once and posted to the server. On success the account's avatar URL is stored; on
 * failure the previous picture is put back. onDestroy clears both references, and the upload
 * callbacks check for that.
 */
package com.galtavia.reader.ui.presenter.iconedit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ok.permission.PermissionGroup;
import com.ok.permission.control.Rationale;
import com.ok.permission.control.SettingService;
import com.ok.permission.help.PermissionHelper;
import com.cydanex.commonreader.book.util.ToastUtils;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.manager.AccountController;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaPostRequest;
import com.galtavia.reader.framework.util.ImageUtil;
import com.galtavia.reader.framework.util.NTLog;
import com.galtavia.reader.framework.util.PermissionUtil;
import com.galtavia.reader.framework.util.PhotoUtil;
import com.galtavia.reader.framework.util.ToastUtil;
import com.galtavia.reader.ui.activity.ImageCropActivity;

import java.io.File;

public class IconEditPresenter {
    /**
     * Both references are cleared by onDestroy, so the upload callbacks test them for null before
     * they touch the UI.
     */
    private Fragment mFragment;
    private ImageView mImageView;

    public IconEditPresenter(Fragment fragment, ImageView target) {
        mFragment = fragment;
        mImageView = target;
    }

    /**
     * Needs both camera and storage permission; once granted it launches the camera with request
     * code 1000, which onActivityResult routes to onPickedCamera.
     */
    public void onCamera() {
        PermissionHelper.Builder.create()
                .permissions(PermissionGroup.CAMERA, PermissionGroup.STORAGE)
                .with(mFragment.getContext())
                .callback(new PermissionHelper.Callback() {
                    @Override
                    public void onGranted() {
                        mFragment.startActivityForResult(PhotoUtil.getCameraIntent(), 1000);
                    }

                    // A plain denial does nothing here, so the user can simply tap again to be
                    // asked once more.
                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onRationale(Rationale rationale) {
                        // Continues the request right away; this code shows no explanation of its
                        // own first.
                        rationale.resume();
                    }

                    @Override
                    public void onAlwaysDenied(SettingService settingService) {
                        // A permanent denial is handed to PermissionUtil together with the
                        // SettingService the library supplies for it.
                        PermissionUtil.handlePermissionAlwaysDenied(mFragment.getActivity(), settingService);
                    }
                })
                .build()
                .start();
    }

    /**
     * The gallery needs only storage permission; its result returns under request code 1001.
     */
    public void onGallery() {
        PermissionHelper.Builder.create()
                .permissions(PermissionGroup.STORAGE)
                .with(mFragment.getContext())
                .callback(new PermissionHelper.Callback() {
                    @Override
                    public void onGranted() {
                        // startActivityForResult throws when no app can handle the intent, so the
                        // launch is wrapped and any failure is only printed.
                        try {
                            mFragment.startActivityForResult(PhotoUtil.getGalleryIntent(), 1001);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onDenied() {

                    }

                    @Override
                    public void onRationale(Rationale rationale) {
                        rationale.resume();
                    }

                    @Override
                    public void onAlwaysDenied(SettingService settingService) {
                        PermissionUtil.handlePermissionAlwaysDenied(mFragment.getActivity(), settingService);
                    }
                })
                .build()
                .start();
    }

    /**
     * Any result code except RESULT_CANCELED goes on; request codes other than the three used here
     * are ignored, so the host may share its onActivityResult with other requests.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode != Activity.RESULT_CANCELED) {
            switch (requestCode) {
                case 1000:
                    onPickedCamera(data);
                    break;
                case 1001:
                    onPickedGallery(data);
                    break;
                case 1002:
                    onPickImageFromCorp(data);
                    break;
            }
        }
    }

    /**
     * PhotoUtil turns the result into a file path; a null or empty path ends the flow without any
     * message.
     */
    private void onPickedCamera(Intent data) {
        String path = PhotoUtil.getPickedCameraPath(mFragment.getContext(), data);
        if (!TextUtils.isEmpty(path)) {
            startCropActivity(path);
        }
    }

    /**
     * Same as the camera branch, but the path is resolved from the gallery result.
     */
    private void onPickedGallery(Intent data) {
        String path = PhotoUtil.getPickedGalleryPath(mFragment.getContext(), data);
        if (!TextUtils.isEmpty(path)) {
            startCropActivity(path);
        }
    }

    /**
     * The crop screen answers with request code 1002, which onActivityResult sends on to
     * onPickImageFromCorp.
     */
    private void startCropActivity(String src) {
        Intent intent = ImageCropActivity.actionImageCrop(mFragment.getActivity(), src, false);
        mFragment.startActivityForResult(intent, 1002);
    }

    /**
     * The cropped file's path comes back in the "return_path_extra" extra; a missing path stops
     * silently, while a path whose file is gone is only logged.
     */
    private void onPickImageFromCorp(Intent intent) {
        String path = intent.getStringExtra("return_path_extra");
        if (!TextUtils.isEmpty(path)) {
            File filePath = new File(path);
            if (filePath.exists()) {
                // The bitmap is decoded at a reduced sample size for upload; if decoding fails the
                // user sees the failure toast and nothing is sent.
                Bitmap bitmap = ImageUtil.getUploadSampledBmp(path);
                if (bitmap == null) {
                    NTLog.e("onPickImageFromCorp", "bitmap == null");
                    ToastUtils.showToast(mFragment.getContext(), R.string.user_info_avatar_update_fail);
                } else {
                    // The current drawable is kept, and declared final so the anonymous callback
                    // can use it, letting onError put it back if the upload fails.
                    final Drawable old = mImageView.getDrawable();
                    // The new picture is shown before the upload finishes, so the user sees it at
                    // once.
                    if (!bitmap.isRecycled()) {
                        mImageView.setImageBitmap(bitmap);
                    }

                    // The bitmap is written to a resized file for upload, and that file path is
                    // what updateUserInfo posts.
                    String mAvatarImgPath = ImageUtil.resizeUploadImageFile(mFragment.getContext(), bitmap, "avatar_image", false);
                    new GaltaviaPostRequest<ResponseEntity>().updateUserInfo(null, mAvatarImgPath).converter(new BaseConverter<ResponseEntity, String>() {
                        @Override
                        public String convert(ResponseEntity responseEntity) {
                            // The converter reads the response data as a JSON object and returns
                            // its "avatarUrl" string to onSucceed.
                            return responseEntity.getData().getAsJsonObject().get("avatarUrl").getAsString();
                        }
                    }).callBack(new BaseCallBack<String>() {
                        @Override
                        public void onSucceed(String avatarUrl) {
                            // The stored avatar is updated even after onDestroy; only the success
                            // toast needs the fragment.
                            AccountController.updateAvatar(avatarUrl);
                            if (mFragment == null) {
                                return;
                            }
                            ToastUtil.showToast(mFragment.getContext(), R.string.user_info_avatar_update_success);
                        }

                        @Override
                        public void onError(ResponseError error) {
                            // Puts the old picture back so the view matches the avatar the server
                            // still has.
                            if (mFragment == null || mImageView == null) {
                                return;
                            }
                            mImageView.setImageDrawable(old);
                            ToastUtil.showToast(mFragment.getContext(),R.string.user_info_avatar_update_fail);
                        }
                    });
                }
            } else {
                NTLog.e("onPickImageFromCorp", "filePath not exists");
            }
        }
    }

    /**
     * Drops the view references so callbacks arriving later do not hold the fragment alive. Those
     * callbacks then find null fields and leave the view alone.
     */
    public void onDestroy() {
        mFragment = null;
        mImageView = null;
    }

}
