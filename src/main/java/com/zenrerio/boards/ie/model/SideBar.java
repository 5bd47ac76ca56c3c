/*
 * Draws a fixed column of 27 labels and turns a press or drag over it into a jump in a linked
 * list. Drawing and touch split the height the same way, into one equal row per label, so the
 * label drawn under a finger is the one it selects. setListView must be called to link the list.
 * Until then, or while the list's adapter is not a SectionIndexer, touches are still consumed but
 * nothing moves.
 */
package com.zenrerio.boards.ie.model;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.SectionIndexer;

import com.zenrerio.boards.ie.R;

/**
 * The A–Z index beside the forum list. It draws the letters top to bottom; touching one moves the
 * list to the first forum of that letter, through the list adapter's SectionIndexer (a section is
 * the letter's character code). '#' stands for the forums not starting with a letter, which the
 * list keeps at its end.
 */
public class SideBar extends View {

    /**
     * The order sets both the drawing order and the touch mapping: index 0 is the top row and '#'
     * is the bottom one.
     */
    private static final char[] LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#".toCharArray();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ListView list;

    public SideBar(Context context) {
        super(context);
        init();
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SideBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        // The colour, centred alignment and bold are set once here; only the text size changes
        // later, in onDraw.
        paint.setColor(getResources().getColor(R.color.boards_standard_grey));
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setFakeBoldText(true);
    }

    public void setListView(ListView list) {
        this.list = list;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: a height of 540 gives rows of 20 px, and the text size is the smaller of 16 and
        // 80% of the width.
        float rowHeight = (float) getHeight() / LETTERS.length;
        paint.setTextSize(Math.min(rowHeight * 0.8f, getWidth() * 0.8f));
        float x = getWidth() / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            // The baseline sits a fifth of a row above the row's bottom edge: 'A' at 16, '#' at
            // 536 for 20 px rows.
            canvas.drawText(String.valueOf(LETTERS[i]), x, rowHeight * (i + 1) - rowHeight * 0.2f, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            // Example: y 270 on a height of 540 gives 13.5, cut to 13, which is 'N'; y 600 gives
            // 30, clamped below to '#'.
            int index = (int) (event.getY() / getHeight() * LETTERS.length);
            index = Math.max(0, Math.min(LETTERS.length - 1, index));
            if (list != null && list.getAdapter() instanceof SectionIndexer) {
                SectionIndexer indexer = (SectionIndexer) list.getAdapter();
                int position = indexer.getPositionForSection(LETTERS[index]);
                // -1: no forum starts with that letter, so the list stays where it is. '#' gives one
                // past the last row, which goes to the last row.
                if (position >= 0) {
                    list.setSelection(Math.min(position, list.getCount() - 1));
                }
            }
        }
        // Always true, so the view keeps getting the MOVE events after the DOWN and a drag keeps
        // selecting.
        return true;
    }
}
