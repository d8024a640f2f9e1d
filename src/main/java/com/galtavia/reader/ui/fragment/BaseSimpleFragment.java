/*
 * Base for fragments whose layout comes from the subclass: onCreateView returns getContentView,
 * and once the view exists onViewCreated calls initView and then initData. View modules registered
 * through addViewModule are destroyed together when the view is destroyed, and the list is emptied
 * so a recreated view starts with none.
 */
package com.galtavia.reader.ui.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtavia.reader.ui.viewmodel.BaseViewModule;

import java.util.ArrayList;
import java.util.List;

/**
 * 一般 fragment 的基类: getContentView 创建视图后依次 initView, initData; 加入的 view module 在视图销毁时一起销毁
 */
public abstract class BaseSimpleFragment extends BaseFragment {

    private List<BaseViewModule> mViewModules = new ArrayList<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return getContentView(inflater, container, savedInstanceState);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // initView runs before initData, so data setup, such as the MVP base attaching its
        // presenter, can rely on views already bound.
        initView(view, savedInstanceState);
        initData(view, savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        for (BaseViewModule module : mViewModules) {
            module.destroyModule();
        }
        mViewModules.clear();
        super.onDestroyView();
    }

    protected abstract View getContentView(LayoutInflater inflater, @Nullable ViewGroup container,
                                           @Nullable Bundle savedInstanceState);

    protected abstract void initView(View view, @Nullable Bundle savedInstanceState);

    protected abstract void initData(View view, @Nullable Bundle savedInstanceState);

    public void addViewModule(BaseViewModule module) {
        // Null and already registered modules are ignored, so each module is destroyed once per
        // view.
        if (module != null && !mViewModules.contains(module)) {
            mViewModules.add(module);
        }
    }

    @Override
    protected void showDuration(long duration) {
    }

    @Override
    protected boolean statisDuration() {
        return false;
    }
}
