/*
 * Draws a circular progress indicator: a full background circle with an arc on top that starts at
 * the top and sweeps clockwise in proportion to progress/max. Both strokes share one width and are
 * set up once in init. Callers must call setMax before setProgress, because setProgress clamps
 * against the current max, and while max is still 0 every positive value clamps to 0.
 */
package com.velvonex.base.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.velvonex.base.utils.DensityUtil;

public class RingProgressBar extends View {

    private int bgColor;
    private int ringColor;
    private float ringWidth;
    private Paint bgPaint;
    private Paint ringPaint;
    private int progress;
    private int max;

    public RingProgressBar(Context context) {
        super(context);
        init(context, null);
    }

    public RingProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RingProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        bgColor = Color.parseColor("#E1D9C8");
        ringColor = Color.parseColor("#9A885F");
        // Both paints use this 8dp width, converted to pixels, so the arc fully covers the
        // background circle beneath it.
        ringWidth = DensityUtil.dip2px(8);
        bgPaint = new Paint();
        bgPaint.setColor(bgColor);
        bgPaint.setStyle(Paint.Style.STROKE);
        bgPaint.setStrokeWidth(ringWidth);
        bgPaint.setAntiAlias(true);

        ringPaint = new Paint();
        ringPaint.setColor(ringColor);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(ringWidth);
        ringPaint.setAntiAlias(true);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int cx = getMeasuredWidth() / 2;
        int cy = getMeasuredHeight() / 2;
        // The radius is inset by half the stroke so the stroke stays inside the width, e.g. width
        // 200px, stroke 24px gives cx 100 and radius 88, with the outer edge at 100. Height is not
        // considered.
        int radius = (int) (cx - ringWidth / 2f);
        canvas.drawCircle(cx, cy, radius, bgPaint);
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);
        // Starting at -90 puts the arc's start at 12 o'clock. The sweep uses integer math with the
        // multiply first, e.g. progress 25 and max 100 gives 25*360/100 = 90 degrees. When max is
        // 0 no arc is drawn.
        canvas.drawArc(oval, -90f, max == 0 ? 0 : progress * 360 / max, false, ringPaint);
    }

    public void setMax(int max) {
        this.max = max;
    }

    public void setProgress(int progress) {
        // Negative values are ignored and the previous progress is kept.
        if (progress < 0) {
            return;
        }
        this.progress = progress > max ? max : progress;
        // postInvalidate may be called off the UI thread, which suits download callbacks.
        postInvalidate();
    }
}
