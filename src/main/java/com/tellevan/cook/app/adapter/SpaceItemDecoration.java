/*
 * Pads each RecyclerView item by mSpace pixels on the left, right and bottom, and the first item
 * also on top.
 */
package com.tellevan.cook.app.adapter;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class SpaceItemDecoration extends RecyclerView.ItemDecoration {
	int mSpace;

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		super.getItemOffsets(outRect, view, parent, state);
		// 设置左和右的间距
		outRect.left = mSpace;
		outRect.right = mSpace;

		// 设置底部的间距
		outRect.bottom = mSpace;

		// 设置顶部的间距,仅第一个item
		if (parent.getChildAdapterPosition(view) == 0) {
			// With a space of 10, items sit 10 apart, since only one bottom offset falls between
			// neighbours.
			outRect.top = mSpace;
		}
	}

	public SpaceItemDecoration(int space) {
		this.mSpace = space;
	}
}
