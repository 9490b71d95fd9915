package com.game.sdk.view.indexbar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

/**
 * 右侧字母索引栏：按数据的首字母（国家英文名的首字母，置顶项为 "↑"）建立索引，
 * 按下字母时在提示框中显示该字母，并把列表滚动到该字母的第一项。
 */
public class IndexBar extends View {
    private static final String[] INDEX_STRING = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M",
            "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};

    private boolean isNeedRealIndex;
    private List<String> mIndexDatas = new ArrayList<>(Arrays.asList(INDEX_STRING));
    private List<CityBean> mSourceDatas;
    private TextView mPressedShowTextView;
    private LinearLayoutManager mLayoutManager;
    private Paint mPaint;
    private int mPressedBackground = Color.parseColor("#39000000");

    public IndexBar(Context context) {
        this(context, null);
    }

    public IndexBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public IndexBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(Color.parseColor("#666666"));
        mPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()));
        mPaint.setTextAlign(Paint.Align.CENTER);
    }

    public IndexBar setmPressedShowTextView(TextView mPressedShowTextView) {
        this.mPressedShowTextView = mPressedShowTextView;
        return this;
    }

    public IndexBar setNeedRealIndex(boolean needRealIndex) {
        isNeedRealIndex = needRealIndex;
        return this;
    }

    public IndexBar setmLayoutManager(LinearLayoutManager mLayoutManager) {
        this.mLayoutManager = mLayoutManager;
        return this;
    }

    public IndexBar setmSourceDatas(List<CityBean> mSourceDatas) {
        this.mSourceDatas = mSourceDatas;
        initSourceDatas();
        return this;
    }

    public List<String> getIndexDatas() {
        return mIndexDatas;
    }

    /**
     * 取首字母并排序（置顶项保持在最前），需要真实索引时只保留数据中出现的字母
     */
    private void initSourceDatas() {
        if (mSourceDatas == null) {
            return;
        }
        for (CityBean bean : mSourceDatas) {
            if (bean.isNeedToPinyin()) {
                String pinyin = bean.getEnglish_country() == null ? "" : bean.getEnglish_country().trim().toUpperCase(Locale.US);
                bean.setBaseIndexPinyin(pinyin);
                String tag = pinyin.length() > 0 ? pinyin.substring(0, 1) : "#";
                bean.setBaseIndexTag(tag.matches("[A-Z]") ? tag : "#");
            }
        }
        Collections.sort(mSourceDatas, new Comparator<CityBean>() {
            @Override
            public int compare(CityBean l, CityBean r) {
                if (!l.isNeedToPinyin() || !r.isNeedToPinyin()) {
                    return (l.isNeedToPinyin() ? 1 : 0) - (r.isNeedToPinyin() ? 1 : 0);
                }
                if (!l.getBaseIndexTag().equals(r.getBaseIndexTag())) {
                    if ("#".equals(l.getBaseIndexTag())) {
                        return 1;
                    } else if ("#".equals(r.getBaseIndexTag())) {
                        return -1;
                    }
                }
                return l.getBaseIndexPinyin().compareTo(r.getBaseIndexPinyin());
            }
        });
        if (isNeedRealIndex) {
            mIndexDatas = new ArrayList<>();
            for (CityBean bean : mSourceDatas) {
                String tag = bean.getBaseIndexTag();
                if (tag != null && !mIndexDatas.contains(tag)) {
                    mIndexDatas.add(tag);
                }
            }
        }
    }

    private float getGapHeight() {
        int count = mIndexDatas.size() == 0 ? 1 : mIndexDatas.size();
        return (getHeight() - getPaddingTop() - getPaddingBottom()) / (float) count;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float gap = getGapHeight();
        Paint.FontMetrics fm = mPaint.getFontMetrics();
        for (int i = 0; i < mIndexDatas.size(); i++) {
            float baseline = getPaddingTop() + gap * i + gap / 2 - (fm.bottom + fm.top) / 2;
            canvas.drawText(mIndexDatas.get(i), getWidth() / 2f, baseline, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                setBackgroundColor(mPressedBackground);
                if (mIndexDatas.isEmpty()) {
                    return true;
                }
                int index = (int) ((event.getY() - getPaddingTop()) / getGapHeight());
                if (index < 0) {
                    index = 0;
                } else if (index >= mIndexDatas.size()) {
                    index = mIndexDatas.size() - 1;
                }
                onIndexPressed(mIndexDatas.get(index));
                break;
            default:
                setBackgroundResource(android.R.color.transparent);
                if (mPressedShowTextView != null) {
                    mPressedShowTextView.setVisibility(View.GONE);
                }
                break;
        }
        return true;
    }

    private void onIndexPressed(String text) {
        if (mPressedShowTextView != null) {
            mPressedShowTextView.setVisibility(View.VISIBLE);
            mPressedShowTextView.setText(text);
        }
        if (mLayoutManager == null || mSourceDatas == null) {
            return;
        }
        for (int i = 0; i < mSourceDatas.size(); i++) {
            if (text.equals(mSourceDatas.get(i).getBaseIndexTag())) {
                mLayoutManager.scrollToPositionWithOffset(i, 0);
                return;
            }
        }
    }
}
