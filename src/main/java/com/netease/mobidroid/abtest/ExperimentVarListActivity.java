package com.netease.mobidroid.abtest;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ScrollView;
import android.widget.TextView;

import com.netease.mobidroid.DAConfig;

/**
 * Lists the experiment configuration the A/B test server sent; the floating button stays hidden
 * on this screen.
 */
public class ExperimentVarListActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        Object config = DAConfig.getInstance().getConfigJson();
        // Before any configuration arrives, an empty JSON object is shown instead of the text
        // "null".
        text.setText(config == null ? "{}" : config.toString());
        // The scroll view lets a long configuration be read in full.
        ScrollView scroll = new ScrollView(this);
        scroll.addView(text);
        setContentView(scroll);
    }
}
