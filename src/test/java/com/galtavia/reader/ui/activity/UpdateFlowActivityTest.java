package com.galtavia.reader.ui.activity;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;

import com.galtavia.reader.AppHost;
import com.galtavia.reader.R;
import com.galtavia.reader.model.transformation.updateflow.UpdateFlowInfo;
import com.galtavia.reader.ui.adapter.UpdateFlowAdapter;
import com.galtavia.reader.ui.adapter.base.WrapLoadingMoreAdapter;
import com.galtavia.reader.ui.controller.Navigator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static com.galtavia.reader.HomeScreens.await;
import static com.galtavia.reader.HomeScreens.forgetReceivers;
import static com.galtavia.reader.HomeScreens.openStarted;

/**
 * The update stream, as a jump of the app (caiweishuyuan://updateStream) opens it: the newest
 * chapters first, the next page when the list shows its end.
 */
@RunWith(RobolectricTestRunner.class)
public class UpdateFlowActivityTest {

    @After
    public void forgetScreens() throws Exception {
        forgetReceivers();
    }

    @Test
    public void updateStreamListsTheNewestChaptersAndLoadsMore() throws Exception {
        AppHost.startServer();
        Activity home = AppHost.launch(20000);
        Navigator.navigate4Notify(home, "caiweishuyuan://updateStream");
        final UpdateFlowActivity flow = openStarted(home, UpdateFlowActivity.class);
        final RecyclerView list = (RecyclerView) flow.findViewById(R.id.recycler_view);

        // The first page does not fill the screen: the next follows without a scroll.
        await(() -> "[b1002c04, b1001c03, b1002c03, b1001c02]".equals(chapters(list)));
    }

    private static String chapters(RecyclerView list) {
        List<String> ids = new ArrayList<>();
        UpdateFlowAdapter adapter = (UpdateFlowAdapter) ((WrapLoadingMoreAdapter) list.getAdapter()).getMainAdapter();
        for (UpdateFlowInfo.ArticleInfo info : adapter.getData()) {
            ids.add(info.getArticleUid());
        }
        return ids.toString();
    }
}
