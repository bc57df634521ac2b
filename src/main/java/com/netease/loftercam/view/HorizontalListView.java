/*
 * Builds one child per adapter item, each measured at its own width and the view's full height,
 * and places them side by side shifted left by one scroll offset, nextX, which onLayout clamps to
 * 0 through maxX. The constructor installs a GestureDetector and a touch listener built with this
 * view, and the package-private handle methods start, stop and bound scrolling. A fling runs in
 * the Scroller, whose offset onLayout reads on each pass. setAdapter calls reset, which marks the
 * data changed so the next layout rebuilds every child.
 */
package com.netease.loftercam.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.Scroller;

/**
 * A list that lays its items out in a row and scrolls sideways: dragged by the finger, flung with
 * momentum, tapped and long-pressed like a ListView's items. Each item takes its own measured
 * width; child i shows adapter item firstAdapterIndex + i.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    ListAdapter adapter;
    /**
     * Set by reset; the next onLayout removes all children and asks the adapter for a fresh view
     * per item, passing no convertView.
     */
    boolean dataChanged;
    boolean lowDataNotified;
    /**
     * True when the current press stopped a running fling, so that press marks no child pressed;
     * cleared on UP or CANCEL.
     */
    boolean blockTouch;
    int firstAdapterIndex;
    /**
     * Wanted scroll offset in pixels; onLayout takes the fling's position while one runs, clamps
     * it to 0 through maxX and copies it to currentX.
     */
    int nextX;
    private int currentX;
    /**
     * Largest offset, the total child width minus the view width and never below 0; it stays at
     * MAX_VALUE from reset until onLayout computes it.
     */
    private int maxX = Integer.MAX_VALUE;
    private int selectedPosition = INVALID_POSITION;
    OnClickListener onClickListener;
    final GestureDetector gestureDetector;
    private final Scroller scroller;
    private final DataSetObserver observer = new HorizontalListViewDataObserver(this);
    private ScrollState scrollState = ScrollState.SCROLL_STATE_IDLE;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        scroller = new Scroller(context);
        gestureDetector = new GestureDetector(context, new HorizontalListViewGestureListener(this));
        setOnTouchListener(new HorizontalListViewTouchListener(this));
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter newAdapter) {
        // The observer comes off the old adapter before going on the new one, so the old adapter's
        // changes no longer reach this view.
        if (adapter != null) {
            adapter.unregisterDataSetObserver(observer);
        }
        adapter = newAdapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(observer);
        }
        reset();
    }

    @Override
    public View getSelectedView() {
        int index = selectedPosition - firstAdapterIndex;
        return index >= 0 && index < getChildCount() ? getChildAt(index) : null;
    }

    @Override
    public void setSelection(int position) {
        selectedPosition = position;
    }

    /**
     * AdapterView's own setOnClickListener throws, so the listener is kept in a package-private
     * field instead of being handed to View.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        onClickListener = listener;
    }

    /** Scrolls so that the item at position is the first one shown. */
    public void scrollToPosition(int position) {
        // The scroller must stop first, or the next onLayout would replace nextX with the fling's
        // position.
        scroller.forceFinished(true);
        int x = 0;
        // Sums the widths of the children before position: widths 100, 120 and 80 with position 2
        // give 220; a position past the last child sums them all, and onLayout then clamps to
        // maxX.
        for (int i = 0; i < position && i < getChildCount(); i++) {
            x += getChildAt(i).getMeasuredWidth();
        }
        nextX = x;
        setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
        requestLayout();
    }

    /** Drops every item view and the scroll position; the next layout builds them anew. */
    void reset() {
        removeAllViewsInLayout();
        firstAdapterIndex = 0;
        currentX = 0;
        nextX = 0;
        maxX = Integer.MAX_VALUE;
        dataChanged = true;
        requestLayout();
    }

    void releaseTouchedChild() {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setPressed(false);
        }
    }

    boolean handleDown(MotionEvent e) {
        // A tap that stops a fling only stops it.
        blockTouch = !scroller.isFinished();
        scroller.forceFinished(true);
        setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
        int index = getChildIndex((int) e.getX(), (int) e.getY());
        if (index >= 0 && !blockTouch) {
            getChildAt(index).setPressed(true);
        }
        return true;
    }

    boolean handleFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // The velocity is negated because a swipe to the left, a negative velocity, moves the row
        // to larger offsets; the fling is bounded to 0 through maxX.
        scroller.fling(nextX, 0, (int) -velocityX, 0, 0, maxX, 0, 0);
        setCurrentScrollState(ScrollState.SCROLL_STATE_FLING);
        requestLayout();
        return true;
    }

    /** Keeps nextX inside the row after a drag of delta pixels. */
    void handleScrollDelta(int delta) {
        nextX = Math.max(0, Math.min(maxX, nextX));
    }

    void setCurrentScrollState(ScrollState state) {
        scrollState = state;
    }

    void requestDisallowParentIntercept(boolean disallow) {
        ViewParent parent = getParent();
        if (parent != null) {
            parent.requestDisallowInterceptTouchEvent(disallow);
        }
    }

    /** Index of the child under (x, y), or -1. */
    int getChildIndex(int x, int y) {
        // Children's hit rects are in this view's coordinates, as are the event's, and the first
        // child containing the point wins.
        Rect hit = new Rect();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).getHitRect(hit);
            if (hit.contains(x, y)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
            releaseTouchedChild();
            requestDisallowParentIntercept(false);
            if (scroller.isFinished()) {
                setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
            }
            blockTouch = false;
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (adapter == null) {
            return;
        }
        int height = bottom - top;
        if (dataChanged) {
            dataChanged = false;
            removeAllViewsInLayout();
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(child, -1, params, true);
                // A positive layout width is applied exactly; WRAP_CONTENT or MATCH_PARENT, both
                // negative, measure the child unconstrained, so it takes its own width.
                int widthSpec = params.width > 0 ? MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY)
                        : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
                child.measure(widthSpec, MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            }
        }
        int total = 0;
        for (int i = 0; i < getChildCount(); i++) {
            total += getChildAt(i).getMeasuredWidth();
        }
        // Example: three children 100 wide in a view 250 wide give maxX 50; children narrower than
        // the view in total give 0, so the row cannot scroll.
        maxX = Math.max(0, total - (right - left));
        if (scroller.computeScrollOffset()) {
            nextX = scroller.getCurrX();
        }
        nextX = Math.max(0, Math.min(maxX, nextX));
        currentX = nextX;
        int x = -currentX;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(x, 0, x + child.getMeasuredWidth(), child.getMeasuredHeight());
            x += child.getMeasuredWidth();
        }
        // While the scroller is still running a HorizontalListViewRunnable is posted after this
        // pass; once it stops, a FLING state falls back to IDLE.
        if (!scroller.isFinished()) {
            post(new HorizontalListViewRunnable(this));
        } else if (scrollState == ScrollState.SCROLL_STATE_FLING) {
            setCurrentScrollState(ScrollState.SCROLL_STATE_IDLE);
        }
    }
}
