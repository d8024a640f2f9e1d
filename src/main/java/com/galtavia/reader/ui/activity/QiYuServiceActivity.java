package com.galtavia.reader.ui.activity;

import android.content.Context;
import android.content.Intent;

import com.galtavia.reader.R;
import com.galtavia.reader.ui.widget.CommonTopBar;
import com.qiyukf.unicorn.api.ConsultSource;

/**
 * 七鱼在线客服页: 标题与咨询来源由 QiyuManager 传入
 */
public class QiYuServiceActivity extends BaseSimpleActivity {

    private static final String EXTRA_TITLE = "extra_title";
    private static final String EXTRA_SOURCE_URI = "extra_source_uri";
    private static final String EXTRA_SOURCE_TITLE = "extra_source_title";
    private static final String EXTRA_SOURCE_CUSTOM = "extra_source_custom";

    private ConsultSource mSource;

    /**
     * The source is passed as three separate string extras and rebuilt in initView. The source
     * must not be null, since its fields are read here.
     */
    public static Intent getIntent(Context context, String title, ConsultSource source) {
        Intent intent = new Intent(context, QiYuServiceActivity.class);
        intent.putExtra(EXTRA_TITLE, title);
        intent.putExtra(EXTRA_SOURCE_URI, source.uri);
        intent.putExtra(EXTRA_SOURCE_TITLE, source.title);
        intent.putExtra(EXTRA_SOURCE_CUSTOM, source.custom);
        return intent;
    }

    @Override
    protected int getContentViewRes() {
        return R.layout.activity_qiyu_service;
    }

    @Override
    protected void initView() {
        Intent intent = getIntent();
        // Any extra that is missing comes back as null and is passed into the rebuilt
        // ConsultSource as is.
        mSource = new ConsultSource(intent.getStringExtra(EXTRA_SOURCE_URI),
                intent.getStringExtra(EXTRA_SOURCE_TITLE), intent.getStringExtra(EXTRA_SOURCE_CUSTOM));
        CommonTopBar topBar = (CommonTopBar) findViewById(R.id.common_top_bar);
        topBar.setTitle(intent.getStringExtra(EXTRA_TITLE));
    }

    @Override
    protected void initData() {
    }
}
