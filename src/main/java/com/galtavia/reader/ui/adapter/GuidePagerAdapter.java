/*
 * Pages through guide screens. Each page is one inflated layout with four images taken from a
 * GuideInfo. Views removed in destroyItem are pooled through weak references and reused by
 * instantiateItem, which rebinds their images through initView. Only the last page wires its
 * bottom image to the button listener.
 */
package com.galtavia.reader.ui.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.galtavia.reader.R;
import com.galtavia.reader.model.GuideInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class GuidePagerAdapter extends PagerAdapter {

    private List<GuideInfo> mList;
    private LayoutInflater mInflater;
    /**
     * Pool of removed page views, oldest first. Weak references let a pooled view be collected,
     * after which get() returns null.
     */
    private List<WeakReference<View>> mViewList = new ArrayList<>();
    private OnBtnClickListener mListener;
    private Context mContext;
    /**
     * Taken from the first container passed to instantiateItem; every later page is added to this
     * same pager.
     */
    private ViewPager mPager;

    public GuidePagerAdapter(Context context, List<GuideInfo> list, OnBtnClickListener listener) {
        mList = list;
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }


    @Override
    public Object instantiateItem(View container, int position) {
        if (mPager == null) {
            mPager = (ViewPager) container;
        }
        View view;
        // Takes the oldest pooled entry. If its view was collected, get() yields null and initView
        // inflates a fresh one. The entry is removed either way.
        if (mViewList.size() > 0 && mViewList.get(0) != null) {
            view = initView(mViewList.get(0).get(), position);
            mViewList.remove(0);
        } else {
            view = initView(null, position);
        }
        mPager.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        // Pools the removed view so a later instantiateItem can reuse it.
        mViewList.add(new WeakReference<View>(view));
    }

    private View initView(View convertView, int position) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.layout_guide_view, null);
            holder = new ViewHolder();
            holder.ivBig = (ImageView) convertView.findViewById(R.id.guide_big_title);
            holder.ivSmall = (ImageView) convertView.findViewById(R.id.guide_small_title);
            holder.ivBottom = (ImageView) convertView.findViewById(R.id.guide_bottom_view);
            holder.ivTop = (ImageView) convertView.findViewById(R.id.guide_top_view);
            convertView.setTag(holder);
            convertView.setTag(-99, position);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A position outside the list leaves the view's previous images in place.
        if (mList != null && position < mList.size()) {
            GuideInfo info = mList.get(position);
            holder.ivTop.setImageResource(info.getTopRes());
            holder.ivBottom.setImageResource(info.getBottomRes());
            holder.ivSmall.setImageResource(info.getSmallTitleRes());
            holder.ivBig.setImageResource(info.getBigTitleRes());
            // Only the last page's bottom image forwards taps to the listener, which may be null.
            if (position == mList.size() - 1) {
                holder.ivBottom.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mListener != null) {
                            mListener.onClick();
                        }
                    }
                });
            }
        }
        return convertView;
    }

    private class ViewHolder {
        ImageView ivTop;
        ImageView ivBottom;
        ImageView ivSmall;
        ImageView ivBig;
    }

    public interface OnBtnClickListener {
        void onClick();
    }
}
