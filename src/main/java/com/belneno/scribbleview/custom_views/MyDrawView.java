package com.belneno.scribbleview.custom_views;

import android.content.Context;
import android.gesture.Gesture;
import android.gesture.GesturePoint;
import android.gesture.GestureStroke;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Drawing surface that shows the finger strokes and collects them as one {@link Gesture}. The
 * gesture is handed to {@link #onGestureDone(Gesture)} once the finger has stayed up for
 * {@link #GESTURE_DONE_DELAY_MS}, so letters of several strokes arrive as one gesture; the
 * drawing is cleared after that.
 */
public class MyDrawView extends View {

    /** Pause after the last stroke before the gesture counts as finished. */
    public static final long GESTURE_DONE_DELAY_MS = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    // A handler of its own (rather than View.postDelayed) also runs while the view is detached.
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable gestureDone = new Runnable() {
        @Override
        public void run() {
            finishGesture();
        }
    };
    private Gesture gesture;
    private ArrayList<GesturePoint> strokePoints;

    public MyDrawView(Context context) {
        this(context, null);
    }

    public MyDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(6 * getResources().getDisplayMetrics().density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.drawPath(path, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new stroke means the letter is not finished yet.
                handler.removeCallbacks(gestureDone);
                strokePoints = new ArrayList<>();
                strokePoints.add(new GesturePoint(x, y, event.getEventTime()));
                path.moveTo(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                if (strokePoints == null) {
                    return false;
                }
                for (int i = 0; i < event.getHistorySize(); i++) {
                    addPoint(event.getHistoricalX(i), event.getHistoricalY(i),
                            event.getHistoricalEventTime(i));
                }
                addPoint(x, y, event.getEventTime());
                break;
            case MotionEvent.ACTION_UP:
                if (strokePoints == null) {
                    return false;
                }
                addPoint(x, y, event.getEventTime());
                if (gesture == null) {
                    gesture = new Gesture();
                }
                gesture.addStroke(toStroke(strokePoints));
                strokePoints = null;
                handler.postDelayed(gestureDone, GESTURE_DONE_DELAY_MS);
                break;
            case MotionEvent.ACTION_CANCEL:
                // The touch was taken away (e.g. by a parent), so the letter is dropped.
                strokePoints = null;
                clear();
                break;
            default:
                return false;
        }
        invalidate();
        return true;
    }

    private void addPoint(float x, float y, long time) {
        GesturePoint last = strokePoints.get(strokePoints.size() - 1);
        if (last.x == x && last.y == y) {
            return;
        }
        strokePoints.add(new GesturePoint(x, y, time));
        path.lineTo(x, y);
    }

    /**
     * Makes a stroke whose bounding box has a width and a height. Gesture ignores flat boxes
     * (a tap, an exactly straight horizontal or vertical line) when it sizes itself, which would
     * spoil recognition, so the last point is moved by one unit where needed.
     */
    static GestureStroke toStroke(ArrayList<GesturePoint> points) {
        GesturePoint first = points.get(0);
        float minX = first.x;
        float maxX = first.x;
        float minY = first.y;
        float maxY = first.y;
        for (GesturePoint p : points) {
            minX = Math.min(minX, p.x);
            maxX = Math.max(maxX, p.x);
            minY = Math.min(minY, p.y);
            maxY = Math.max(maxY, p.y);
        }
        if (minX == maxX || minY == maxY) {
            GesturePoint last = points.get(points.size() - 1);
            GesturePoint moved = new GesturePoint(minX == maxX ? last.x + 1 : last.x,
                    minY == maxY ? last.y + 1 : last.y, last.timestamp);
            if (points.size() == 1) {
                points.add(moved);
            } else {
                points.set(points.size() - 1, moved);
            }
        }
        return new GestureStroke(points);
    }

    private void finishGesture() {
        Gesture done = gesture;
        if (done != null) {
            onGestureDone(done);
        }
        clear();
    }

    /** Removes the drawing and any unfinished gesture. */
    public void clear() {
        handler.removeCallbacks(gestureDone);
        gesture = null;
        path.reset();
        invalidate();
    }

    /** Called on the main thread with all strokes drawn since the last finished gesture. */
    protected void onGestureDone(Gesture gesture) {
    }

    @Override
    protected void onDetachedFromWindow() {
        clear();
        super.onDetachedFromWindow();
    }
}
