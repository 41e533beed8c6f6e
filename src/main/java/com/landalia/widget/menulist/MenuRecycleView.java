package com.landalia.widget.menulist;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The live view's row of {@link MenuItemView}s, ordered by their show position (items of equal
 * position in the order they came). An item is in the row once, however often it is added.
 */
public class MenuRecycleView extends RecyclerView {
    private final List<MenuItemView> items = new ArrayList<MenuItemView>();

    public MenuRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The row fills the space its layout gives it; the items keep to its right end.
        LinearLayoutManager manager = new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false);
        manager.setStackFromEnd(true);
        setLayoutManager(manager);
        setAdapter(new Adapter<Holder>() {
            @Override
            public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new Holder(new FrameLayout(parent.getContext()));
            }

            @Override
            public void onBindViewHolder(Holder holder, int position) {
                MenuItemView item = items.get(position);
                FrameLayout frame = (FrameLayout) holder.itemView;
                if (item.getParent() != frame) {
                    if (item.getParent() != null) {
                        ((ViewGroup) item.getParent()).removeView(item);
                    }
                    frame.removeAllViews();
                    frame.addView(item);
                }
            }

            @Override
            public int getItemCount() {
                return items.size();
            }
        });
    }

    public void setDatas(List<MenuItemView> datas) {
        items.clear();
        for (MenuItemView item : datas) {
            if (!items.contains(item)) {
                items.add(item);
            }
        }
        sortAndShow();
    }

    public void addItem(MenuItemView item) {
        if (!items.contains(item)) {
            items.add(item);
            sortAndShow();
        }
    }

    public void clearDatas() {
        items.clear();
        sortAndShow();
    }

    public boolean isEmpty() {
        return items.isEmpty();
    }

    private void sortAndShow() {
        Collections.sort(items, new Comparator<MenuItemView>() {
            @Override
            public int compare(MenuItemView a, MenuItemView b) {
                return Integer.compare(a.getShowPosition(), b.getShowPosition());
            }
        });
        getAdapter().notifyDataSetChanged();
    }

    static class Holder extends ViewHolder {
        Holder(FrameLayout itemView) {
            super(itemView);
        }
    }
}
