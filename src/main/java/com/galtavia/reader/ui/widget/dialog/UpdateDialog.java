/*
 * Builds and shows an app update prompt from AppClientPackageInfo: a title with the latest
 * version, scrollable update notes, and an update button that closes the dialog and starts the
 * download service with the package URL. When forceUpdate is set, back and outside taps cannot
 * cancel the dialog and the close button is hidden, so the update button is the only way out.
 */
package com.galtavia.reader.ui.widget.dialog;

import android.app.Activity;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galtavia.reader.R;
import com.galtavia.reader.framework.service.UpdateVersionService;
import com.galtavia.reader.model.transformation.AppClientPackageInfo;

/**
 * 应用更新提示弹窗
 */

public class UpdateDialog {

    private Activity mContext;
    private AppClientPackageInfo mPackageInfo;

    public UpdateDialog(Activity context, AppClientPackageInfo packageInfo) {
        mContext = context;
        mPackageInfo = packageInfo;
    }

    /**
     * Builds a new dialog on each call. mPackageInfo and its latestClientPackage are read here
     * directly, so both must be non-null.
     */
    public void show() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.dialog_app_update, null, false);

        final CommonDialog dialog = new CommonDialog.Builder(mContext)
                .setContentView(view)
                .setBackGroundTransparent(true)
                .setCancelable(!mPackageInfo.forceUpdate)
                .setCanceledOnTouchOutside(!mPackageInfo.forceUpdate)
                .create();

        TextView titleTextView = (TextView) view.findViewById(R.id.title);
        titleTextView.setText(mContext.getString(R.string.dialog_update_title, mPackageInfo.latestClientPackage.clientVersion));

        TextView infoTextView = (TextView) view.findViewById(R.id.update_info);
        // Makes long update notes scroll inside the text view itself.
        infoTextView.setMovementMethod(new ScrollingMovementMethod());
        infoTextView.setText(mPackageInfo.updateInfo);

        view.findViewById(R.id.goto_update).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                startDownloadApk();
            }
        });

        if (mPackageInfo.forceUpdate) {
            view.findViewById(R.id.btn_close).setVisibility(View.GONE);
        } else {
            view.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
        }

        dialog.show();
    }

    private void startDownloadApk() {
        // If the package or its URL is missing or empty, the download is skipped without notice,
        // and the dialog has already been dismissed by then.
        if (mPackageInfo != null && mPackageInfo.latestClientPackage != null) {
            String url = mPackageInfo.latestClientPackage.packageUrl;
            if (!TextUtils.isEmpty(url)) {
                UpdateVersionService.startService(mContext, url);
            }
        }
    }
}
