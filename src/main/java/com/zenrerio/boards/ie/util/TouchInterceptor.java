/*
 * Splits each gesture between the list and a drag. onInterceptTouchEvent sees events on their way
 * to the rows, and onTouchEvent sees the ones the list handles itself. Both record the press with
 * startTracking and turn a large enough move into a drag through startDrag. The press position,
 * the dragging flag and the dimmed row are shared state, reset at every ACTION_DOWN. With no
 * DropListener set, every event goes straight to ListView, so dragging stays off until
 * setDropListener is called.
 */
package com.zenrerio.boards.ie.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView whose rows can be dragged to a new place. A press on a row that then moves up or
 * down further than the touch slop starts a drag: the row is dimmed while the finger moves, and
 * on release the DropListener gets the row's old and new positions. A press that does not move
 * stays a tap or long press.
 */
public class TouchInterceptor extends ListView {

    public interface DropListener {
        void drop(int from, int to);
    }

    private DropListener mDropListener;
    /**
     * Read once from ViewConfiguration, so the drag threshold is already scaled to the screen
     * density.
     */
    private final int mTouchSlop;
    private float mDownY;
    /**
     * Adapter position of the pressed row, or INVALID_POSITION when the press missed every row. It
     * is not reset by stopDrag, so drop still receives it as from.
     */
    private int mDragPos = INVALID_POSITION;
    private boolean mDragging;
    /**
     * The child view dimmed during the drag. It stays null when the pressed row has scrolled out
     * of view.
     */
    private View mDragView;

    public TouchInterceptor(Context context) {
        this(context, null);
    }

    public TouchInterceptor(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.listViewStyle);
    }

    public TouchInterceptor(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setDropListener(DropListener listener) {
        mDropListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (mDropListener != null) {
            if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // Intercepting does not claim the DOWN itself, so rows still get their taps. This
                // call only records where the press began.
                startTracking(ev);
            } else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && startDrag(ev)) {
                // The rest of the gesture comes to onTouchEvent.
                return true;
            }
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (mDropListener == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                startTracking(ev);
                break;
            case MotionEvent.ACTION_MOVE:
                if (mDragging) {
                    // Moves during a drag are consumed and not passed on, so the list neither
                    // scrolls nor moves the row. The drop place is worked out only on release.
                    return true;
                }
                if (startDrag(ev)) {
                    // The list stops treating the gesture as a tap, long press or scroll.
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.onTouchEvent(cancel);
                    cancel.recycle();
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    // The target is read before stopDrag, and drop is called after the row's alpha
                    // is restored, so the listener sees the list back at full opacity.
                    int to = targetPosition(ev.getY());
                    stopDrag();
                    mDropListener.drop(mDragPos, to);
                    return true;
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    // A cancelled drag only restores the row; drop is not called, so the data
                    // keeps its order.
                    stopDrag();
                    return true;
                }
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void startTracking(MotionEvent ev) {
        mDownY = ev.getY();
        mDragPos = pointToPosition((int) ev.getX(), (int) ev.getY());
        // Each press starts fresh: the flag is cleared, and a press that misses the rows leaves
        // mDragPos invalid, so no drag can follow.
        mDragging = false;
    }

    /**
     * Starts the drag once a press on a row has moved far enough vertically.
     */
    private boolean startDrag(MotionEvent ev) {
        // Only vertical distance counts. Example: with a slop of 16 and a press at y 100, a move
        // to 110 starts nothing, while a move to 120 starts the drag.
        if (mDragging || mDragPos == INVALID_POSITION || Math.abs(ev.getY() - mDownY) <= mTouchSlop) {
            return mDragging;
        }
        mDragging = true;
        // getChildAt takes an index among the visible children, so the adapter position is offset
        // by the first visible one. Position 12 with position 10 at the top is child 2.
        mDragView = getChildAt(mDragPos - getFirstVisiblePosition());
        if (mDragView != null) {
            mDragView.setAlpha(0.5f);
        }
        return true;
    }

    private void stopDrag() {
        mDragging = false;
        if (mDragView != null) {
            mDragView.setAlpha(1f);
            mDragView = null;
        }
    }

    /**
     * The row under the finger; above the first row it is the first, below the last the last.
     */
    private int targetPosition(float y) {
        // The middle of the width is probed, so a finger that drifts sideways off the rows still
        // finds one.
        int position = pointToPosition(getWidth() / 2, (int) y);
        if (position == INVALID_POSITION) {
            // Above the top, or above the first child's top edge, the first visible position is
            // used. Otherwise, as below the last row, the last visible one is used.
            position = y < 0 || (getChildCount() > 0 && y < getChildAt(0).getTop())
                    ? getFirstVisiblePosition() : getLastVisiblePosition();
        }
        // Example: in a list of 20, a result of 25 becomes 19. The lower bound keeps it at 0 or
        // more.
        return Math.max(0, Math.min(getCount() - 1, position));
    }
}
