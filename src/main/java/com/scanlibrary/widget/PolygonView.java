package com.scanlibrary.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.melbetix.camscanner.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The crop polygon: four corner handles that the user drags and the lines between them. Points
 * are in the coordinates of the displayed bitmap; the view is that bitmap plus scanPadding on each
 * side, so they are drawn shifted by the padding. Keys are 0 top-left, 1 top-right, 2 bottom-left,
 * 3 bottom-right.
 */
public class PolygonView extends FrameLayout {

    private final Map<Integer, PointF> points = new HashMap<>();
    private final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float padding;
    private int dragged = -1;

    public PolygonView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
        padding = getResources().getDimension(R.dimen.scanPadding);
        linePaint.setColor(Color.rgb(0, 150, 136));
        linePaint.setStrokeWidth(padding / 4);
        handlePaint.setColor(Color.rgb(255, 152, 0));
    }

    public Map<Integer, PointF> getPoints() {
        return new HashMap<>(points);
    }

    public void setPoints(Map<Integer, PointF> map) {
        points.clear();
        for (Map.Entry<Integer, PointF> entry : map.entrySet()) {
            points.put(entry.getKey(), new PointF(entry.getValue().x, entry.getValue().y));
        }
        invalidate();
    }

    /**
     * Keys each point by its side of the points' centre. Two points on the same side share a key,
     * so the map then holds fewer than four corners.
     */
    public Map<Integer, PointF> getOrderedPoints(List<PointF> list) {
        PointF centre = new PointF();
        for (PointF point : list) {
            centre.offset(point.x / list.size(), point.y / list.size());
        }
        Map<Integer, PointF> ordered = new HashMap<>();
        for (PointF point : list) {
            ordered.put((point.x < centre.x ? 0 : 1) + (point.y < centre.y ? 0 : 2), point);
        }
        return ordered;
    }

    public boolean isValidShape(Map<Integer, PointF> map) {
        return map.size() == 4;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!isValidShape(points)) {
            return;
        }
        canvas.save();
        canvas.translate(padding, padding);
        int[][] sides = {{0, 1}, {1, 3}, {3, 2}, {2, 0}};
        for (int[] side : sides) {
            PointF a = points.get(side[0]);
            PointF b = points.get(side[1]);
            canvas.drawLine(a.x, a.y, b.x, b.y, linePaint);
        }
        for (PointF point : points.values()) {
            canvas.drawCircle(point.x, point.y, padding, handlePaint);
        }
        canvas.restore();
    }

    /**
     * A touch near a handle picks it up; moving drags it, kept inside the bitmap.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = Math.max(0, Math.min(getWidth() - 2 * padding, event.getX() - padding));
        float y = Math.max(0, Math.min(getHeight() - 2 * padding, event.getY() - padding));
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragged = -1;
                float nearest = 3 * padding;
                for (Map.Entry<Integer, PointF> entry : points.entrySet()) {
                    float distance = (float) Math.hypot(entry.getValue().x - x, entry.getValue().y - y);
                    if (distance <= nearest) {
                        nearest = distance;
                        dragged = entry.getKey();
                    }
                }
                return dragged != -1;
            case MotionEvent.ACTION_MOVE:
                if (dragged != -1) {
                    points.get(dragged).set(x, y);
                    invalidate();
                }
                return true;
            default:
                dragged = -1;
                return true;
        }
    }
}
