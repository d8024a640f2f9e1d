/*
 * Shows one row per category condition group, each a single-choice tag flow built from that
 * group's conditions. A SparseArray keyed by adapter position remembers the chosen index per row.
 * A recycled row therefore restores its earlier choice instead of resetting to the group default.
 * Tag taps update that record and forward the row position and tag index to the popup's click
 * listener. The last row hides its divider.
 */
package com.galtavia.reader.ui.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galtavia.reader.R;
import com.galtavia.reader.framework.util.DpConvertUtils;
import com.galtavia.reader.model.transformation.category.CategorySelectInfo;
import com.galtavia.reader.ui.widget.category.CategoryPopupWindow;
import com.galtavia.reader.ui.widget.flowlayout.FlowLayout;
import com.galtavia.reader.ui.widget.flowlayout.TagAdapter;
import com.galtavia.reader.ui.widget.flowlayout.TagFlowLayout;

import java.util.List;
import java.util.Set;

public class CategorySelectAdapter extends BaseQuickAdapter<CategorySelectInfo, BaseViewHolder> {

	private CategoryPopupWindow.onCategoryClickListener mListener;
	private Context mContext;
	/**
	 * Pixel values for 4 dp and 8 dp, computed once from the context's display density.
	 */
	private int pxFour, pxEight;
	private SparseArray<Integer> mCurrentTextViewMap;//记录当前项对应的Index

	public CategorySelectAdapter(@Nullable List<CategorySelectInfo> data, Context context, CategoryPopupWindow.onCategoryClickListener clickListener) {
		super(R.layout.list_item_category_select, data);
		mContext = context;
		mListener = clickListener;
		pxFour = DpConvertUtils.dp2px(mContext, 4);
		pxEight = DpConvertUtils.dp2px(mContext, 8);
		mCurrentTextViewMap = new SparseArray<>();
	}

	/**
	 * Sets the two tag text colours when the holder is created, so rebinding does not repeat the
	 * resource lookups.
	 */
	@Override
	protected BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType) {
		BaseViewHolder viewHolder = super.onCreateDefViewHolder(parent, viewType);
		TagFlowLayout tagFlowLayout = viewHolder.getView(R.id.tfl_category_select);
		tagFlowLayout.setTextColor(
				parent.getResources().getColor(R.color.text_color_666666),
				parent.getResources().getColor(R.color.text_color_72D0D0));
		return viewHolder;
	}

	@Override
	protected void convert(final BaseViewHolder helper, CategorySelectInfo item) {
		final TagFlowLayout flowLayout = helper.getView(R.id.tfl_category_select);
		List<CategorySelectInfo.SelectCondition> conditionValues = item.getConditions();
		TagAdapter<CategorySelectInfo.SelectCondition> adapter = new TagAdapter<CategorySelectInfo.SelectCondition>(conditionValues) {
			@Override
			public View getView(FlowLayout parent, int position, CategorySelectInfo.SelectCondition s) {
				TextView tv = (TextView) LayoutInflater.from(CategorySelectAdapter.this.mContext)
						.inflate(R.layout.layout_category_condition_view, null);
				tv.setText(s.getText());
				return tv;
			}
		};
		// The flow layout keeps its own row position, and the select callback reads it back from
		// the layout. A tap is therefore reported for the row the layout shows at that moment.
		flowLayout.setPosition(helper.getAdapterPosition());
		flowLayout.setTagMargins(10,10, 6, 6);
		// At most one selected tag, and tapping selects, so each row behaves as a single choice.
		flowLayout.setMaxSelectCount(1);
		flowLayout.setClickSelected(true);
		flowLayout.setOnSelectListener(new TagFlowLayout.OnSelectListener() {
			@Override
			public void onSelected(Set<Integer> selectPosSet) {
				// An empty set, as when a tag is deselected, is ignored, and the recorded index
				// stays unchanged.
				if (!selectPosSet.isEmpty()) {
					int index = selectPosSet.iterator().next();
					if (mListener != null) {
						mListener.onCategoryClick(flowLayout.getPosition(), index);
					}
					mCurrentTextViewMap.put(flowLayout.getPosition(), index);
				}
			}
		});
		flowLayout.setAdapter(adapter);
		// Compares against the adapter's total item count to find the final row; only that row
		// hides its divider.
		if (helper.getLayoutPosition() == getItemCount() - 1) {
			helper.setGone(R.id.divider_view, false);
		} else {
			helper.setVisible(R.id.divider_view, true);
		}
		// The recorded index, or else the default, is applied after setAdapter, so the tag views it
		// refers to already exist.
		int selectedIndex = mCurrentTextViewMap.get(helper.getAdapterPosition(), item.getDefaultIndex());
		// Example: row 3 with no record and default index 1 selects tag 1 and records 3 → 1. After
		// the user taps tag 0 the record becomes 3 → 0, and the next bind of row 3 restores tag 0.
		adapter.setSelectedList(new int[]{selectedIndex});
		//记录对应position选中的Index
		mCurrentTextViewMap.put(helper.getAdapterPosition(), selectedIndex);
	}
}
