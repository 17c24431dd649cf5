/*
 * Stand-in for BaseRecyclerViewAdapterHelper (not served here): turns a tap on a row, outside the
 * children that take their own clicks, into onSimpleItemClick.
 */
package com.chad.library.adapter.base.listener;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

/**
 * Feeds each intercepted touch to a lazily built GestureDetector and reports a single tap on a row
 * outside its child click views; unlike the library it handles no long presses.
 */
public abstract class OnItemClickListener implements RecyclerView.OnItemTouchListener {

    private GestureDetector gestureDetector;

    public abstract void onSimpleItemClick(BaseQuickAdapter adapter, View view, int position);

    @Override
    public boolean onInterceptTouchEvent(final RecyclerView rv, MotionEvent e) {
        if (gestureDetector == null) {
            gestureDetector = new GestureDetector(rv.getContext(), new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onSingleTapUp(MotionEvent e) {
                    View row = rv.findChildViewUnder(e.getX(), e.getY());
                    if (row == null || isOnChildClickView(rv, row, e)) {
                        return false;
                    }
                    onSimpleItemClick((BaseQuickAdapter) rv.getAdapter(), row, rv.getChildAdapterPosition(row));
                    return true;
                }
            });
        }
        gestureDetector.onTouchEvent(e);
        return false;
    }

    private boolean isOnChildClickView(RecyclerView rv, View row, MotionEvent e) {
        BaseViewHolder holder = (BaseViewHolder) rv.getChildViewHolder(row);
        for (int id : holder.getChildClickViewIds()) {
            View child = row.findViewById(id);
            Rect rect = new Rect();
            child.getDrawingRect(rect);
            rv.offsetDescendantRectToMyCoords(child, rect);
            if (child.isShown() && rect.contains((int) e.getX(), (int) e.getY())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
    }
}
