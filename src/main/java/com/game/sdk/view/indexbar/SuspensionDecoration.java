package com.game.sdk.view.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.View;

import java.util.List;

/**
 * 在每个字母分组的第一项上方画出该字母的标题栏（置顶项 "↑" 不画）
 */
public class SuspensionDecoration extends RecyclerView.ItemDecoration {
    private static final String INDEX_STRING_TOP = "↑";
    private List<CityBean> mDatas;
    private Paint mPaint;
    private Rect mBounds = new Rect();
    private int mTitleHeight;

    public SuspensionDecoration(Context context, List<CityBean> datas) {
        mDatas = datas;
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14, context.getResources().getDisplayMetrics()));
        mTitleHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 28, context.getResources().getDisplayMetrics());
    }

    public SuspensionDecoration setmDatas(List<CityBean> mDatas) {
        this.mDatas = mDatas;
        return this;
    }

    private boolean hasTitle(int position) {
        if (mDatas == null || position < 0 || position >= mDatas.size()) {
            return false;
        }
        String tag = mDatas.get(position).getBaseIndexTag();
        if (tag == null || INDEX_STRING_TOP.equals(tag)) {
            return false;
        }
        return position == 0 || !tag.equals(mDatas.get(position - 1).getBaseIndexTag());
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = ((RecyclerView.LayoutParams) view.getLayoutParams()).getViewLayoutPosition();
        outRect.set(0, hasTitle(position) ? mTitleHeight : 0, 0, 0);
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        int left = parent.getPaddingLeft();
        int right = parent.getWidth() - parent.getPaddingRight();
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = ((RecyclerView.LayoutParams) child.getLayoutParams()).getViewLayoutPosition();
            if (!hasTitle(position)) {
                continue;
            }
            int bottom = child.getTop();
            mPaint.setColor(Color.parseColor("#f2f2f2"));
            c.drawRect(left, bottom - mTitleHeight, right, bottom, mPaint);
            String tag = mDatas.get(position).getBaseIndexTag();
            mPaint.setColor(Color.parseColor("#999999"));
            mPaint.getTextBounds(tag, 0, tag.length(), mBounds);
            c.drawText(tag, left + 30, bottom - (mTitleHeight / 2 - mBounds.height() / 2), mPaint);
        }
    }
}
