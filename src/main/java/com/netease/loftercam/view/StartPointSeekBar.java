/*
 * A hand-drawn horizontal seek bar that keeps the thumb position as a fraction, normalizedValue,
 * and maps it onto the integer range set by setRange. onTouchEvent turns pointer x into that
 * fraction, and onDraw paints the track, the filled span between the range's zero point and the
 * thumb, and then the thumb. mapToValue turns the fraction into the integer that is stored as
 * currentValue and reported to the listener. A range starting at 0 draws a single track, while any
 * other minimum draws two half tracks around a centre mark. The thumb bitmap sets the view height
 * and can be replaced through setThumbImage.
 */
package com.netease.loftercam.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import com.netease.loftercam.activity.R;

/**
 * 可定制的滑动到0到100进度条控件
 */

public class StartPointSeekBar extends View {

    /**
     * Range bounds as doubles, used by normalize and mapToValue.
     */
    private double maxDouble;
    private double minDouble;
    /**
     * Boxed minimum; setRange compares it with 0 to pick the mode, and the XML constructor passes
     * it to ValueMapper.create.
     */
    private Integer minValue;
    private SeekBarChangeListener listener;

    private final ValueMapper valueMapper;

    public final static int DEFAULT_PADDING = 8;

    public static final int ALPHA_OPAQUE = 255;
    public static final int GREEN_COLOR = 0xff00;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Thumb position as a fraction of the track, starting at the centre. xToNormalized keeps
     * touch-derived values within 0..1, and setNormalizedValue only raises negatives to 0.
     */
    private double normalizedValue = 0.5;
    public static final int DEFAULT_STROKE_WIDTH = 6;

    public final int selectedColor = Color.argb(ALPHA_OPAQUE, 0x14, 0xc7, 0x7f);
    public static final int UNSELECTED_COLOR = 0xffd5d5d5;
    /**
     * Id of the pointer that drives the thumb, replaced on every ACTION_DOWN and
     * ACTION_POINTER_DOWN.
     */
    private int activePointerId = 0xff;
    /**
     * When positive, an upper limit on the measured width; 0 means the spec size is used as is.
     */
    private int defaultWidth = 0;
    /**
     * Last integer produced by mapToValue; onDraw calls mapToValue in mode 1, so it changes on
     * draws as well as on notifications.
     */
    private int currentValue = 0;

    // 0: range starts at 0, bar filled from the zero point; 1: split bar around a centre mark
    private int mode = 1;

    /**
     * Decoded during field initialization, before either constructor body runs, so the thumb sizes
     * below are set from the start.
     */
    private Bitmap thumbBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.labels_handler);
    private float thumbWidth = thumbBitmap.getWidth();
    private float thumbHalfWidth = 0.5f * thumbWidth;
    private float thumbHalfHeight = 0.5f * thumbBitmap.getHeight();
    /**
     * Track thickness of 2 dp; dpToPx works here because the View constructor has already set the
     * context.
     */
    private float barHeight = dpToPx(2);
    /**
     * Inset of the track from each side; it is zero and never reassigned in this class, so the
     * track spans the full width.
     */
    private float horizontalPadding = 0;
    private float touchX;
    private int touchSlop;
    private boolean isDragging;
    private boolean isTouchOnThumb;
    /**
     * When true, every move during a thumb gesture reports the value to the listener.
     */
    private boolean shouldNotifyOnMove = true;

    /**
     * Moves a centre coordinate so an object of half-size halfSize stays inside min..max,
     * including when it just touches an edge. Example: val 5, halfSize 20, min 0 gives 20.
     */
    private float clamp(float val, float halfSize, float min, float max) {
        if (val - halfSize <= min) {
            val = min + halfSize;
        } else if (val + halfSize >= max) {
            val = max - halfSize;
        }

        return val;
    }

    private int dpToPx(float dp) {
        // Adds 0.5 before truncating, which rounds to the nearest pixel: 2 dp at density 2.75
        // gives 5.5 + 0.5, which becomes 6 px.
        return (int) (dp * getContext().getResources().getDisplayMetrics().density + 0.5f);
    }

    private Integer mapToValue(double normalized) {
        // Linear interpolation over the range, so fraction 0.25 on −50..50 gives −25 before the
        // mapper runs.
        double value = minDouble + normalized * (maxDouble - minDouble);
        currentValue = (Integer) valueMapper.map(value);
        return currentValue;
    }

    private void drawThumb(float screenCoord, Canvas canvas) {
        if (thumbBitmap != null){
            // Clamps so the bitmap stays fully inside the view horizontally, then converts the
            // centre x to the bitmap's left edge.
            float xPos = clamp(screenCoord, thumbHalfWidth, 0.0f, getWidth()) - thumbHalfWidth;
            float yPos = 0.5f * getHeight() - thumbHalfHeight;

            canvas.drawBitmap(thumbBitmap, xPos, yPos, paint);
        }

    }

    private final void onPointerUp(MotionEvent event){
        // Pulls the pointer index out of the action; shifting by 8 matches
        // ACTION_POINTER_INDEX_SHIFT.
        int pointerIndex = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> 8;
        if (event.getPointerId(pointerIndex) == activePointerId){
            final int newIndex;
            // When the active pointer lifts, tracking passes to index 0 or 1, whichever is not
            // leaving, and touchX moves to that pointer so slop checks measure from there.
            if (pointerIndex == 0){
                newIndex = 1;
            }else{
                newIndex = 0;
            }
            touchX = event.getX(newIndex);
            activePointerId = event.getPointerId(newIndex);
        }
    }

    private boolean isThumbAt(float x, double normalized) {
        // True when x lies within half a thumb width of the thumb's centre.
        return (Math.abs(x - normalizedToX(normalized)) <= thumbHalfWidth);
    }

    private double normalize(double value) {
        // Inverse of the interpolation in mapToValue, so 0 on −50..50 gives 0.5. An empty range
        // returns 0 instead of dividing by zero.
        return (0.0 == maxDouble - minDouble) ? 0.0 : (value - minDouble) / (maxDouble - minDouble);
    }

    private double xToNormalized(float x) {
        int width = getWidth();
        // A view no wider than both paddings has no track, so every x maps to 0.
        if (width <=horizontalPadding*2){
            return 0.0;
        }else{
            // Clamped to 0..1, so a touch past either end pins the thumb at that end.
            double value = ((x - horizontalPadding) / (width - 2*horizontalPadding));
            return Math.min(1.0,Math.max(0.0,value));
        }
    }

    private final void updateFromEvent(MotionEvent event){
        // Reads the active pointer's x, so activePointerId must belong to this event.
        int pointerIndex = event.findPointerIndex(activePointerId);
        float x = event.getX(pointerIndex);
        setNormalizedValue(xToNormalized(x));
    }

    private float normalizedToX(double normalized) {
        return (float) (horizontalPadding + normalized * (getWidth() - 2 * horizontalPadding));
    }

    private final void initTouchSlop(){
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    }

    private boolean isTouchOnThumb(float x){
        return isThumbAt(x, normalizedValue);
    }

    /**
     * Stops parents such as scroll containers from taking over the gesture once the thumb is
     * moving.
     */
    private void disallowParentIntercept() {
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    void startDragging() {
        isDragging = true;
    }

    /**
     * Stores the bounds and picks the drawing mode: a zero minimum selects mode 0, and any other
     * minimum selects mode 1. normalizedValue is not recomputed, so the thumb keeps its fraction
     * until setProcessValue is called.
     */
    public void setRange(Integer min, Integer max) {
        minValue = min;

        minDouble = (double) min;

        maxDouble = (double) max;
        if(minValue != 0){
            mode =1;
        }else{
            mode = 0;
        }
    }

    void stopDragging() {
        isDragging = false;
    }

    /**
     * Returns the result of the latest mapToValue call, not a value recomputed from the current
     * thumb position.
     */
    public int getCurrentSeekValue(){
        return currentValue;
    }

    @SuppressLint("DrawAllocation")
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Mode 0: a full grey track, then a coloured span between the x of value 0 and the thumb,
        // in whichever order they fall.
        if (mode == 0) {

            RectF marginBar = new RectF(horizontalPadding, 0.5f * (getHeight() - barHeight), getWidth() - horizontalPadding,
                    0.5f * (getHeight() + barHeight));
            paint.setColor(UNSELECTED_COLOR);
            canvas.drawRect(marginBar, paint);
            if (normalizedToX(normalize(0f)) < normalizedToX(normalizedValue)) {
                marginBar.left = normalizedToX(normalize(0d));
                marginBar.right = normalizedToX(normalizedValue);
            } else {
                marginBar.right = normalizedToX(normalize(0d));
                marginBar.left = normalizedToX(normalizedValue);
            }
            paint.setColor(selectedColor);

            canvas.drawRect(marginBar, paint);
        } else if (mode == 1) {
            // Mode 1: two grey half tracks leave a 6 dp gap at the view centre, where a small mark
            // is drawn last.
            paint.setColor(UNSELECTED_COLOR);
            RectF posBar = new RectF(getWidth() / 2 + dpToPx(3), 0.5f * (getHeight() - barHeight), getWidth(),
                    0.5f * (getHeight() + barHeight));
            canvas.drawRect(posBar, paint);


            RectF negBar = new RectF(0, 0.5f * (getHeight() - barHeight), getWidth() / 2 - dpToPx(3),
                    0.5f * (getHeight() + barHeight));
            canvas.drawRect(negBar, paint);


            // No fill is drawn when the mapped value is 0. The 3 dp offsets keep the fill out of
            // the centre gap, and a thumb inside that gap empties the rectangle; negBar is reused
            // for the fill on either side.
            if (mapToValue(normalizedValue).intValue() != 0) {
                if (normalizedToX(normalize(0d))+ dpToPx(3) < normalizedToX(normalizedValue)) {
                    negBar.left = normalizedToX(normalize(0d)) + dpToPx(3);
                    negBar.right = normalizedToX(normalizedValue);
                } else if (normalizedToX(normalize(0d))- dpToPx(3) > normalizedToX(normalizedValue)) {
                    negBar.right = normalizedToX(normalize(0d))-dpToPx(3);
                    negBar.left = normalizedToX(normalizedValue);
                } else {
                    negBar.setEmpty();
                }

                paint.setColor(selectedColor);

                canvas.drawRect(negBar, paint);
            }

            // A mark 2 dp wide and 6 dp tall, centred in the view.
            RectF originMark = new RectF(getWidth() / 2 - dpToPx(1), getHeight() / 2 - dpToPx(3), getWidth() / 2 + dpToPx(1), getHeight() / 2
                    + dpToPx(3));
            paint.setColor(UNSELECTED_COLOR);

            canvas.drawRect(originMark, paint);
        }

        // The thumb is drawn after the track so it sits on top.
        drawThumb(normalizedToX(normalizedValue),canvas);
    }

    @Override
    protected synchronized void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {

        // 500 px is used only when the parent sets no width limit; otherwise the spec size is
        // used, capped at defaultWidth when that is set.
        int width = 500;
        final int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        if (widthMode != MeasureSpec.UNSPECIFIED) {
            width = MeasureSpec.getSize(widthMeasureSpec);
            if(defaultWidth>0&&defaultWidth<width){
                width = defaultWidth;
            }
        }

        // The height always equals the thumb bitmap height, whatever the spec asks for.
        int height = thumbBitmap.getHeight();

        setMeasuredDimension(width, height);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled bar reports touches as unhandled, so they pass on to other views.
        if (!isEnabled()){
            return false;
        }
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:

                // Tracks the pointer with the highest index, which is the only pointer on a plain
                // down.
                activePointerId = event.getPointerId(event.getPointerCount() - 1);
                int pointerIndex = event.findPointerIndex(activePointerId);
                touchX = event.getX(pointerIndex);
                isTouchOnThumb = isTouchOnThumb(touchX);

                // A touch away from the thumb first reports the current value, then counts as a
                // thumb touch, so updateFromEvent below jumps the thumb to the finger.
                if (!isTouchOnThumb){
                    if (listener != null) {
                        listener.onProgressChanged(this, mapToValue(normalizedValue));
                    }
                    isTouchOnThumb = true;
                }



                setPressed(true);
                invalidate();
                // Dragging starts on the down itself, so the following moves update the thumb
                // straight away.
                startDragging();

                updateFromEvent(event);

                disallowParentIntercept();
                break;
            case MotionEvent.ACTION_MOVE:
                // Moves are ignored unless the gesture began on the thumb or was turned into a
                // thumb touch on down.
                if (isTouchOnThumb) {
                    if (isDragging) {
                        updateFromEvent(event);
                    } else {
                        int pointerIndex2 = event.findPointerIndex(activePointerId);
                        float x = event.getX(pointerIndex2);

                        // Only a move of more than the system touch slop away from touchX starts a
                        // drag, so small jitter does not move the thumb.
                        if (Math.abs(x - touchX) > touchSlop) {
                            setPressed(true);
                            invalidate();
                            startDragging();
                            updateFromEvent(event);
                            disallowParentIntercept();
                        }
                    }

                    // Reports on every move while the gesture is on the thumb, even before the
                    // slop check has started a drag.
                    if (shouldNotifyOnMove && listener != null) {
                        listener.onProgressChanged(this, mapToValue(normalizedValue));
                    }
                }

                break;
            case MotionEvent.ACTION_UP:
                // A final update puts the thumb at the lift point; when no drag is running,
                // dragging is switched on briefly so the same update runs.
                if (isDragging) {
                    updateFromEvent(event);
                    stopDragging();
                    setPressed(false);
                } else {
                    startDragging();
                    updateFromEvent(event);
                    stopDragging();

                }
                isTouchOnThumb = false;
                invalidate();

                // The listener receives the final value first and then the stop notification.
                if (listener != null) {
                    listener.onProgressChanged(this, mapToValue(normalizedValue));
                    listener.onStopTrackingTouch(this);
                }

                break;
            case MotionEvent.ACTION_POINTER_DOWN:{
                // A new finger takes over tracking, and touchX resets so later slop checks measure
                // from it.
                final int index = event.getPointerCount() -1;
                touchX = event.getX(index);
                activePointerId = event.getPointerId(index);
                invalidate();
                break;
            }

            case MotionEvent.ACTION_POINTER_UP:
                onPointerUp(event);
                invalidate();
                break;

            // Cancel stops the drag without a final update or any listener call, leaving the thumb
            // where the last move put it.
            case MotionEvent.ACTION_CANCEL:
                if (isDragging) {
                    stopDragging();
                    setPressed(false);
                }
                invalidate();
                break;

        }
        // Every event is consumed while the bar is enabled, so the view receives the rest of the
        // gesture.
        return true;
    }

    public void setDefaultWidth(int width) {
        defaultWidth = width;
    }

    public void setNormalizedValue(double value){
        // Negative fractions become 0; the bar is redrawn, but the listener is not called.
        normalizedValue = Math.max(0d, value);
        invalidate();
    }

    public void setOnSeekBarChangeListener(SeekBarChangeListener l) {
        listener = l;
    }

    /**
     * Sets the thumb from a value in range units, so 25 on 0..100 gives fraction 0.25; the
     * listener is not called.
     */
    public void setProcessValue(int value) {
        double dblValue = (double) value;
        normalizedValue = normalize(dblValue);
        invalidate();
    }

    public void setThumbImage(String resName) {
        // Looks the drawable up by name; an unknown name returns 0 and leaves the current thumb in
        // place.
        int resID = getResources().getIdentifier(resName,"drawable","com.netease.loftercam.activity");
        if(resID != 0){
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // inScaled false keeps the bitmap at its stored pixel size instead of scaling it for
            // screen density, unlike the default thumb.
            opts.inScaled = false;
            thumbBitmap = BitmapFactory.decodeResource(getResources(), resID,opts);
            thumbWidth = thumbBitmap.getWidth();
            thumbHalfWidth = 0.5f * thumbWidth;
            thumbHalfHeight = 0.5f * thumbBitmap.getHeight();
        }
    }

    public StartPointSeekBar(Integer min, Integer max ,Context context){
        super(context);
        // setRange runs before the mapper is created and picks the drawing mode from min.
        setRange(min,max);
        this.valueMapper = ValueMapper.create(min);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(getResources().getColor(R.color.cardview_background));
        initTouchSlop();
    }

    public StartPointSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The XML constructor always uses the range 0..100, which selects mode 0.
        setRange(0, 100);
        this.valueMapper = ValueMapper.create(minValue);
        setFocusable(true);
        setFocusableInTouchMode(true);
        setBackgroundColor(getResources().getColor(R.color.cardview_background));
        initTouchSlop();
    }

}
