// Stand-in for zhy baseAdapter's ViewHolder (com.zhy:base-rvadapter, not served); one-letter names as called.
package com.zhy.adapter.recyclerview.base;

import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class ViewHolder extends RecyclerView.ViewHolder {
    private final SparseArray<View> mViews = new SparseArray<>();

    public ViewHolder(View itemView) {
        super(itemView);
    }

    /** getView */
    @SuppressWarnings("unchecked")
    public <T extends View> T a(int viewId) {
        View view = mViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            mViews.put(viewId, view);
        }
        return (T) view;
    }

    /** setText */
    public ViewHolder a(int viewId, String text) {
        this.<TextView>a(viewId).setText(text);
        return this;
    }

    /** setVisible */
    public ViewHolder a(int viewId, boolean visible) {
        a(viewId).setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /** setImageResource */
    public ViewHolder a(int viewId, int resId) {
        this.<ImageView>a(viewId).setImageResource(resId);
        return this;
    }

    /** setBackgroundRes */
    public ViewHolder c(int viewId, int backgroundRes) {
        a(viewId).setBackgroundResource(backgroundRes);
        return this;
    }
}
