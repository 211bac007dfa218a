// Stand-in for RecyclerView (com.android.support:recyclerview-v7): a scrolling vertical list of the adapter's rows.
package android.support.v7.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one row per adapter item, one under the other. Each change reported by the adapter
 * binds every row again, keeping the view holders already made.
 */
public class RecyclerView extends ScrollView {

    /**
     * One holder and row view is kept per item; the library makes and recycles holders only for
     * visible rows.
     */
    private final LinearLayout mRows;
    private final List<ViewHolder> mHolders = new ArrayList<>();
    private Adapter mAdapter;
    private LayoutManager mLayoutManager;

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRows = new LinearLayout(context);
        mRows.setOrientation(LinearLayout.VERTICAL);
        addView(mRows, new ScrollView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
    }

    /**
     * Only stored: rows show even without a manager, whereas the library lays out nothing without
     * one.
     */
    public void setLayoutManager(LayoutManager layout) {
        mLayoutManager = layout;
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mRecyclerViews.remove(this);
        }
        mRows.removeAllViews();
        mHolders.clear();
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mRecyclerViews.add(this);
        }
        showRows();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    @SuppressWarnings("unchecked")
    private void showRows() {
        int count = mAdapter == null ? 0 : mAdapter.getItemCount();
        while (mHolders.size() > count) {
            mRows.removeView(mHolders.remove(mHolders.size() - 1).itemView);
        }
        while (mHolders.size() < count) {
            // viewType is always 0; this stub has no getItemViewType.
            ViewHolder holder = mAdapter.onCreateViewHolder(mRows, 0);
            mHolders.add(holder);
            mRows.addView(holder.itemView);
        }
        for (int i = 0; i < count; i++) {
            mAdapter.onBindViewHolder(mHolders.get(i), i);
        }
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        private final List<RecyclerView> mRecyclerViews = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public final void notifyDataSetChanged() {
            for (RecyclerView recyclerView : new ArrayList<>(mRecyclerViews)) {
                recyclerView.showRows();
            }
        }
    }

    public abstract static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            if (itemView == null) {
                throw new IllegalArgumentException("itemView may not be null");
            }
            this.itemView = itemView;
        }
    }

    public abstract static class LayoutManager {
    }
}
