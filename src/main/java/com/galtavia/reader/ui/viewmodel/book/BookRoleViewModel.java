/*
 * Holds LiveData for a book's role data and fills each one from a network request: the role list
 * mapped to RoleInfo, the full book role list, the public role list paired with a text, and a name
 * filter pattern. Each getter creates its LiveData on first use and returns that same object
 * afterwards. The first three getters start a new request on every call, while the filter is
 * requested only when its LiveData is created. Converters parse the response data with Gson, and
 * callbacks post the result with setValue. Failures leave values unchanged, except for the public
 * role list, which posts a result with a null list.
 */
package com.galtavia.reader.ui.viewmodel.book;

import android.arch.lifecycle.LiveData;
import android.arch.lifecycle.MutableLiveData;
import android.arch.lifecycle.ViewModel;

import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;
import com.cydanex.netparse.entity.ResponseEntity;
import com.cydanex.network.model.ResponseError;
import com.galtavia.reader.framework.network.base.BaseCallBack;
import com.galtavia.reader.framework.network.base.BaseConverter;
import com.galtavia.reader.framework.network.request.GaltaviaGetRequest;
import com.galtavia.reader.model.transformation.book.PublicRoleInfo;
import com.galtavia.reader.model.transformation.role.BookRoleInfo;
import com.galtavia.reader.model.transformation.role.RoleInfo;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class BookRoleViewModel extends ViewModel {

    /**
     * Pairs a fetched public role list with the text the request was made for, so an observer
     * knows which selection a result belongs to; the list is null when the request failed.
     */
    public static class TransformationData{
        private List<PublicRoleInfo> list;
        private String text;

        public List<PublicRoleInfo> getList() {
            return list;
        }

        public TransformationData setList(List<PublicRoleInfo> list) {
            this.list = list;
            return this;
        }

        public String getText() {
            return text;
        }

        public TransformationData setText(String text) {
            this.text = text;
            return this;
        }
    }

    private MutableLiveData<List<RoleInfo>> roleInfo;
    private MutableLiveData<List<BookRoleInfo>> bookRoleInfo;

    private MutableLiveData<TransformationData> bookPublicRoleInfo;
    private MutableLiveData<CharSequence> nameFilterPattern;

    /**
     * Every call issues a fresh request, and observers of the returned LiveData receive each
     * result as it arrives.
     */
    public LiveData<List<RoleInfo>> getRoleInfo(String bookId){
        if(null == roleInfo){
            roleInfo = new MutableLiveData<>();
        }
        loadRoleInfoList(bookId);
        return roleInfo;
    }

    private void loadRoleInfoList(String bookId){
        GaltaviaGetRequest request = new GaltaviaGetRequest();
        request.getRoleBookDetailList(bookId, false).converter(new BaseConverter<ResponseEntity, List<BookRoleInfo>>() {
            @Override
            public List<BookRoleInfo> convert(ResponseEntity data) {
                Type type = new TypeToken<List<BookRoleInfo>>() {}.getType();
                return gson.fromJson(data.getData(), type);
            }
        }).callBack(new BaseCallBack<List<BookRoleInfo>>() {
            @Override
            public void onSucceed(List<BookRoleInfo> list) {
                // Keeps the server order, replacing each entry with its getSimpleInfo result.
                List<RoleInfo> roleInfoList = new ArrayList<>(list.size());
                for(BookRoleInfo bookRoleInfo : list){
                    roleInfoList.add(bookRoleInfo.getSimpleInfo());
                }
                // LiveData.setValue is only allowed on the main thread.
                roleInfo.setValue(roleInfoList);
            }

            @Override
            public void onError(ResponseError error) {

            }
        });
    }

    public LiveData<List<BookRoleInfo>> getBookRoleInfo(String bookId){
        if(null == bookRoleInfo){
            bookRoleInfo = new MutableLiveData<>();
        }
        loadBookRoleList(bookId);
        return bookRoleInfo;
    }

    private void loadBookRoleList(String bookId){
        GaltaviaGetRequest request = new GaltaviaGetRequest();
        request.getBookRoleList(bookId).converter(new BaseConverter<ResponseEntity, List<BookRoleInfo>>() {
            @Override
            public List<BookRoleInfo> convert(ResponseEntity data) {
                Type type = new TypeToken<List<BookRoleInfo>>() {}.getType();
                // Unlike the other requests, this list sits under a roleList key inside the data
                // object.
                return gson.fromJson(data.getData().getAsJsonObject().get("roleList"), type);
            }
        }).callBack(new BaseCallBack<List<BookRoleInfo>>() {
            @Override
            public void onSucceed(List<BookRoleInfo> list) {
                bookRoleInfo.setValue(list);
            }

            @Override
            public void onError(ResponseError error) {

            }
        });
    }

    public LiveData<TransformationData> getBookPublicRoleInfo(String bookId, String playText){
        if(null == bookPublicRoleInfo){
            bookPublicRoleInfo = new MutableLiveData<>();
        }
        loadBookPublicRoleInfo(bookId, playText);
        return bookPublicRoleInfo;
    }

    private void loadBookPublicRoleInfo(String bookId, String playText){
        GaltaviaGetRequest request = new GaltaviaGetRequest();
        request.getPublicRoleBookList(bookId).converter(new BaseConverter<ResponseEntity, List<PublicRoleInfo>>() {
            @Override
            public List<PublicRoleInfo> convert(ResponseEntity data) {
                Type type = new TypeToken<List<PublicRoleInfo>>() {}.getType();
                return gson.fromJson(data.getData(), type);
            }
        }).callBack(new BaseCallBack<List<PublicRoleInfo>>() {
            @Override
            public void onSucceed(List<PublicRoleInfo> list) {
                TransformationData data = new TransformationData();
                data.setList(list).setText(playText);
                bookPublicRoleInfo.setValue(data);
            }

            @Override
            public void onError(ResponseError error) {
                TransformationData data = new TransformationData();
                // Posts even on failure, with a null list, so an observer waiting on playText
                // still gets a reply.
                data.setList(null).setText(playText);
                bookPublicRoleInfo.setValue(data);
            }
        });
    }

    /**
     * Loads only once: later calls return the same LiveData, which stays without a value if that
     * single request failed.
     */
    public LiveData<CharSequence> getNameFilterPattern(){
        if(null == nameFilterPattern){
            nameFilterPattern = new MutableLiveData<>();

            loadRoleNameFilter();
        }
        return nameFilterPattern;
    }


    private void loadRoleNameFilter(){
        GaltaviaGetRequest request = new GaltaviaGetRequest();
        request.getRoleNameFilter("ROLE_REPLACE_IGNORE_WORDS").converter(new BaseConverter<ResponseEntity, CharSequence>() {
            @Override
            public CharSequence convert(ResponseEntity data) {
                // Reads a comma-separated word list from the downloadUrl field and turns it into a
                // regex alternation; e.g. "ab,c" becomes "(ab)|(c)". Words are not quoted, so any
                // regex characters in them act as syntax. A missing or empty field gives an empty
                // pattern, which BookPopupModule treats as no filter.
                JsonElement element = data.getData().getAsJsonObject().get("downloadUrl");
                if(null != element){
                    String filterString = element.getAsString();
                    if(filterString.isEmpty())
                        return "";
                    StringBuilder ret = new StringBuilder();
                    String[] array = filterString.split(",");
                    for(String s : array){
                        ret.append("(");
                        ret.append(s);
                        ret.append(")");
                        ret.append("|");
                    }

                    // Drops the trailing "|" left by the loop.
                    int len = ret.length();
                    if(len > 0)
                        ret.deleteCharAt(len-1);

                    return ret;
                }

                return "";
            }
        }).callBack(new BaseCallBack<CharSequence>() {
            @Override
            public void onSucceed(CharSequence pattern) {
                nameFilterPattern.setValue(pattern);
            }

            @Override
            public void onError(ResponseError error) {

            }
        });
    }
}
