/*
 * List adapter for rows of one layout. getView inflates a row once, finds the child views by the
 * ids the subclass lists and caches them in the row's tag, then hands the row to update. There,
 * setText and setGone address children by their index in that id array. setItems replaces the item
 * array as a whole and notifies the list. Child click listeners are installed only when the
 * subclass overrides onClickItemChild, which is detected once by reflection.
 */
package com.soldalio.courier.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.Collection;

/**
 * 只有一种行布局的列表适配器。子类在getChildViewIds里列出行内要用到的View的id，
 * 在update里按这些id在数组中的下标（childIndex）填写当前行。
 * 子类覆写了onClickItemChild时，这些View的点击都交给它（带上行号和该行数据）。
 */
public abstract class SingleTypeAdapter<V> extends BaseAdapter {
    private final LayoutInflater inflater;
    private final int layout;
    private final int[] childIds;
    // 只有子类覆写了onClickItemChild才给子View设置点击，否则行内文字会挡住列表项的点击
    private final boolean clickChildren;
    private Object[] items = new Object[0];
    // 正在update的那一行的子View
    private View[] childViews;

    public SingleTypeAdapter(final Context context, final int layoutResourceId) {
        this(LayoutInflater.from(context), layoutResourceId);
    }

    public SingleTypeAdapter(final LayoutInflater inflater, final int layoutResourceId) {
        this.inflater = inflater;
        this.layout = layoutResourceId;
        // getChildViewIds runs inside this constructor, before the subclass's own fields are
        // assigned, so it must not depend on them. A null result means the rows have no child
        // views.
        int[] ids = getChildViewIds();
        this.childIds = ids != null ? ids : new int[0];
        this.clickChildren = overridesOnClickItemChild();
    }

    private boolean overridesOnClickItemChild() {
        try {
            // getMethod finds the public method by its erased signature. An override in a
            // subclass, even one typed with a concrete V through its bridge method, is declared by
            // that subclass, and only then is the result true.
            return getClass().getMethod("onClickItemChild", View.class, int.class, Object.class)
                    .getDeclaringClass() != SingleTypeAdapter.class;
        } catch (NoSuchMethodException e) {
            return false;
        }
    }

    /**
     * 行内要用到的View的id，下标即update里用的childIndex
     */
    protected abstract int[] getChildViewIds();

    /**
     * 填写第position行
     */
    protected abstract void update(int position, V item);

    /**
     * 行内子View被点击
     */
    public void onClickItemChild(View v, int position, V itemValue) {
    }

    public void setItems(final Collection<?> items) {
        if (items != null && !items.isEmpty()) {
            setItems(items.toArray());
        } else {
            setItems(new Object[0]);
        }
    }

    public void setItems(final Object[] items) {
        this.items = items != null ? items : new Object[0];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.length;
    }

    @SuppressWarnings("unchecked")
    @Override
    public V getItem(final int position) {
        return (V) items[position];
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, final ViewGroup parent) {
        if (convertView == null) {
            convertView = inflater.inflate(layout, parent, false);
            // There is one slot per id, in the same order, so getChildViewIds {a, b} makes
            // setText(1, ...) fill b. An id the layout lacks leaves a null slot: the click loop
            // skips it, and update must not address that index.
            View[] children = new View[childIds.length];
            for (int i = 0; i < childIds.length; i++) {
                children[i] = convertView.findViewById(childIds[i]);
            }
            convertView.setTag(children);
        }
        // This is set on each call, recycled row or not, because update reaches the children only
        // through this field.
        childViews = (View[]) convertView.getTag();
        final V item = getItem(position);
        if (clickChildren) {
            for (View child : childViews) {
                if (child != null) {
                    // Listeners are replaced on each bind so that a recycled row reports its
                    // current position and item, not those of the row it last showed.
                    child.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            onClickItemChild(v, position, item);
                        }
                    });
                }
            }
        }
        update(position, item);
        return convertView;
    }

    /**
     * 当前行第childIndex个View
     */
    @SuppressWarnings("unchecked")
    private <T extends View> T view(final int childIndex) {
        return (T) childViews[childIndex];
    }

    /**
     * 设置当前行第childIndex个TextView的文字
     */
    protected TextView setText(final int childIndex, final CharSequence text) {
        TextView textView = view(childIndex);
        textView.setText(text);
        return textView;
    }

    /**
     * 当前行第childIndex个View：gone为true时GONE，否则VISIBLE
     */
    protected View setGone(final int childIndex, final boolean gone) {
        View view = view(childIndex);
        view.setVisibility(gone ? View.GONE : View.VISIBLE);
        return view;
    }
}
