/*
 * Uploads locally stored favourite actions and then fetches the cloud favourite list. Each
 * BookNativeAction is mapped to a BookCollectAction holding its book id and action type, and all
 * of them are sent in one call. The first converter deletes those local rows, the request step
 * asks for the favourite list, and FavBookConverter built with userId produces the final Integer.
 */
package com.galtavia.reader.framework.network.request.custom;

import android.os.Build;

import com.cydanex.network.base.multiple.MultiGetBaseRequest;
import com.galtavia.reader.framework.database.manager.CommonOperators;
import com.galtavia.reader.framework.database.table.BookNativeAction;
import com.galtavia.reader.framework.network.converter.FavBookConverter;
import com.galtavia.reader.framework.network.service.NetServiceManager;
import com.galtavia.reader.model.transformation.BaseData;
import com.galtavia.reader.model.transformation.book.BookCollectAction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

/**
 * 离线收藏的上传和云端收藏的获取
 */
public class FavBookUploadAndSyncRequest extends MultiGetBaseRequest<BaseData, Integer, BaseData, Integer> {
    public FavBookUploadAndSyncRequest uploadOffLineAndSync(String userId, List<BookNativeAction> nativeActions) {
        //1.上传离线的收藏
        List<BookCollectAction> collectActions;
        // Streams are used only on API 24 (N) and above; older devices use the loop, which builds
        // the same list in the same order.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            collectActions = nativeActions.stream()
                    .map(action -> new BookCollectAction()
                    .setBookUid(action.getBookId())
                    .setAction(action.getActionType()))
                    .collect(Collectors.toList());
        } else {
            collectActions = new ArrayList<>(nativeActions.size());
            for (BookNativeAction action : nativeActions) {
                collectActions.add(new BookCollectAction()
                        .setBookUid(action.getBookId())
                        .setAction(action.getActionType()));
            }
        }
        this.build(NetServiceManager.INSTANCE.getService().operateBookCollect(collectActions))
                .firstConverter(data -> {
                    // The local rows are deleted inside the converter of the upload response, so
                    // deletion happens only once that response reaches conversion. The returned 0
                    // is ignored by the next step.
                    CommonOperators.delete(BookNativeAction.class, nativeActions);
                    return 0;
                })
                .requestConverter(integer -> NetServiceManager.INSTANCE.getService()
                        .getBookFavList(Collections.emptyList()))
                .converter(new FavBookConverter(userId));
        return this;
    }
}
