package com.dalratra.domniouz;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A ListView that asks for a refresh when it is pulled down from its top. Its header is left out
 * of the positions that item clicks hand on, so position N is row N of the adapter.
 */
public class PullToRefreshListView extends ListView {

    public interface OnRefreshListener {
        void onRefresh();
    }

    private OnRefreshListener onRefreshListener;
    private TextView refreshView;
    private float downY = -1;

    public PullToRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The text sits in a wrapper, so that the header takes no height while the text is gone.
        LinearLayout header = new LinearLayout(context);
        refreshView = new TextView(context);
        refreshView.setText("Actualisation...");
        refreshView.setGravity(Gravity.CENTER);
        refreshView.setPadding(0, 20, 0, 20);
        refreshView.setVisibility(View.GONE);
        header.addView(refreshView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        addHeaderView(header, null, false);
    }

    public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
        this.onRefreshListener = onRefreshListener;
    }

    public void onRefreshComplete() {
        refreshView.setVisibility(View.GONE);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A pull counts only when it starts with the list at its top. The hidden header
                // has no height, so the list may leave it out of its visible rows.
                boolean atTop = getFirstVisiblePosition() <= getHeaderViewsCount()
                        && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
                downY = atTop ? ev.getY() : -1;
                break;
            case MotionEvent.ACTION_UP:
                float pulled = ev.getY() - downY;
                if (downY >= 0 && pulled > 80 * getResources().getDisplayMetrics().density && onRefreshListener != null) {
                    refreshView.setVisibility(View.VISIBLE);
                    onRefreshListener.onRefresh();
                }
                downY = -1;
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void setOnItemClickListener(final OnItemClickListener listener) {
        super.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
            }
        });
    }
}
