/*
 * Stand-in for BaseQuickAdapter of the BaseRecyclerViewAdapterHelper library (3.x), which no
 * registry serves in the form the app uses. It is a RecyclerView adapter over a data list and
 * one item layout: subclasses only implement convert to fill a row. It also shows an optional
 * header row and footer row (each a vertical LinearLayout holding the added views) around the
 * data, and an empty view in place of everything while the data list is empty. Row taps and
 * taps on registered child ids go to the item and child click listeners with the item's index
 * in the data. The holder class named as the second type argument of the subclass is created by
 * reflection, so subclasses with their own holders need no factory.
 */
package com.chad.library.adapter.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;

public abstract class BaseQuickAdapter<T, VH extends BaseViewHolder> extends RecyclerView.Adapter<VH> {

    public static final int HEADER_VIEW = 0x10000111;
    public static final int FOOTER_VIEW = 0x10000333;
    public static final int EMPTY_VIEW = 0x10000555;

    private final int layoutResId;
    private List<T> data;
    private Context context;
    private RecyclerView recyclerView;

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private FrameLayout emptyLayout;

    private OnItemClickListener onItemClickListener;
    private OnItemChildClickListener onItemChildClickListener;
    private final LinkedHashSet<Integer> childClickViewIds = new LinkedHashSet<>();

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    /**
     * The given list is used as it is (not copied), so later changes to it show after a notify.
     */
    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    /**
     * Fills one data row; holder belongs to the item layout given to the constructor.
     */
    protected abstract void convert(VH holder, T item);

    public List<T> getData() {
        return data;
    }

    /**
     * The context of the RecyclerView this adapter is attached to.
     */
    public Context getContext() {
        return context;
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    /**
     * Index of the item in the data list, or -1 when it is not there.
     */
    public int getItemPosition(T item) {
        return item != null && !data.isEmpty() ? data.indexOf(item) : -1;
    }

    /**
     * Replaces the data with the given list instance (an empty list for null) and redraws.
     */
    public void setNewInstance(List<T> list) {
        data = list == null ? new ArrayList<T>() : list;
        notifyDataSetChanged();
    }

    /**
     * Older name of setNewInstance.
     */
    public void setNewData(List<T> list) {
        setNewInstance(list);
    }

    /**
     * Replaces the item at index and redraws that row; an index past the end is ignored.
     */
    public void setData(int index, T item) {
        if (index < 0 || index >= data.size()) {
            return;
        }
        data.set(index, item);
        notifyItemChanged(index + getHeaderLayoutCount());
    }

    public void addData(Collection<? extends T> newData) {
        int position = data.size();
        data.addAll(newData);
        notifyDataAdded(position, newData.size());
    }

    public void addData(int position, Collection<? extends T> newData) {
        data.addAll(position, newData);
        notifyDataAdded(position, newData.size());
    }

    public void remove(T item) {
        int index = data.indexOf(item);
        if (index == -1) {
            return;
        }
        removeAt(index);
    }

    public void removeAt(int position) {
        if (position < 0 || position >= data.size()) {
            return;
        }
        data.remove(position);
        if (data.isEmpty() && hasEmptyLayout()) {
            // The empty view takes the place of all rows.
            notifyDataSetChanged();
            return;
        }
        int adapterPosition = position + getHeaderLayoutCount();
        notifyItemRemoved(adapterPosition);
        notifyItemRangeChanged(adapterPosition, data.size() - position);
    }

    /**
     * Shows emptyView (in a frame that fills the list) instead of the header, the rows and the
     * footer while the data list is empty.
     */
    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        ViewGroup.LayoutParams params = emptyView.getLayoutParams();
        if (params != null) {
            ViewGroup.LayoutParams frameParams = emptyLayout.getLayoutParams();
            frameParams.width = params.width;
            frameParams.height = params.height;
            emptyLayout.setLayoutParams(frameParams);
        }
        if (emptyView.getParent() instanceof ViewGroup) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    public void addHeaderView(View view) {
        if (headerLayout == null) {
            headerLayout = newFixedLayout(view.getContext());
        }
        headerLayout.addView(view);
        if (headerLayout.getChildCount() == 1 && !hasEmptyView()) {
            notifyItemInserted(0);
        }
    }

    public void addFooterView(View view) {
        if (footerLayout == null) {
            footerLayout = newFixedLayout(view.getContext());
        }
        footerLayout.addView(view);
        if (footerLayout.getChildCount() == 1 && !hasEmptyView()) {
            notifyItemInserted(getHeaderLayoutCount() + data.size());
        }
    }

    public void removeAllFooterView() {
        if (!hasFooterLayout()) {
            return;
        }
        footerLayout.removeAllViews();
        if (!hasEmptyView()) {
            notifyItemRemoved(getHeaderLayoutCount() + data.size());
        }
    }

    public boolean hasFooterLayout() {
        return footerLayout != null && footerLayout.getChildCount() > 0;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    /**
     * Child views with these ids report taps to the child click listener. Ids take effect for
     * rows created afterwards, so they are added before the list is shown.
     */
    public void addChildClickViewIds(int... viewIds) {
        for (int viewId : viewIds) {
            childClickViewIds.add(viewId);
        }
    }

    @Override
    public int getItemCount() {
        if (hasEmptyView()) {
            return 1;
        }
        return getHeaderLayoutCount() + data.size() + getFooterLayoutCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasEmptyView()) {
            return EMPTY_VIEW;
        }
        int headerCount = getHeaderLayoutCount();
        if (position < headerCount) {
            return HEADER_VIEW;
        }
        int dataPosition = position - headerCount;
        if (dataPosition < data.size()) {
            return getDefItemViewType(dataPosition);
        }
        return FOOTER_VIEW;
    }

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        switch (viewType) {
            case HEADER_VIEW:
                return createFixedHolder(headerLayout);
            case FOOTER_VIEW:
                return createFixedHolder(footerLayout);
            case EMPTY_VIEW:
                return createFixedHolder(emptyLayout);
            default:
                VH holder = onCreateDefViewHolder(parent, viewType);
                bindViewClickListener(holder);
                return holder;
        }
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (isFixedViewType(holder.getItemViewType())) {
            return;
        }
        convert(holder, data.get(position - getHeaderLayoutCount()));
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            // Header, footer and empty rows span the whole width of a grid.
            final GridLayoutManager gridManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup defLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isFixedViewType(getItemViewType(position))) {
                        return gridManager.getSpanCount();
                    }
                    return defLookup.getSpanSize(position);
                }
            });
        }
    }

    @Override
    public void onDetachedFromRecyclerView(RecyclerView recyclerView) {
        super.onDetachedFromRecyclerView(recyclerView);
        this.recyclerView = null;
    }

    @Override
    public void onViewAttachedToWindow(VH holder) {
        super.onViewAttachedToWindow(holder);
        if (isFixedViewType(holder.getItemViewType())) {
            ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
            if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
                ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(true);
            }
        }
    }

    /**
     * View type of the data row at dataPosition; one layout means one type.
     */
    protected int getDefItemViewType(int dataPosition) {
        return 0;
    }

    protected VH onCreateDefViewHolder(ViewGroup parent, int viewType) {
        return createBaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutResId, parent, false));
    }

    /**
     * Builds the holder class named by the subclass (a nested class taking a View, or an inner
     * class of the adapter), or a plain BaseViewHolder when the subclass names none.
     */
    @SuppressWarnings("unchecked")
    protected VH createBaseViewHolder(View view) {
        Class<?> holderClass = findHolderClass(getClass());
        if (holderClass == null || holderClass == BaseViewHolder.class) {
            return (VH) new BaseViewHolder(view);
        }
        try {
            Constructor<?> constructor;
            Object holder;
            if (holderClass.isMemberClass() && !Modifier.isStatic(holderClass.getModifiers())) {
                constructor = holderClass.getDeclaredConstructor(holderClass.getEnclosingClass(), View.class);
                constructor.setAccessible(true);
                holder = constructor.newInstance(this, view);
            } else {
                constructor = holderClass.getDeclaredConstructor(View.class);
                constructor.setAccessible(true);
                holder = constructor.newInstance(view);
            }
            return (VH) holder;
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Creating " + holderClass.getName() + " failed", e.getCause());
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(holderClass.getName() + " needs a constructor taking a View", e);
        }
    }

    private static Class<?> findHolderClass(Class<?> adapterClass) {
        Class<?> current = adapterClass;
        while (current != null && current != BaseQuickAdapter.class) {
            Type superType = current.getGenericSuperclass();
            if (superType instanceof ParameterizedType) {
                for (Type argument : ((ParameterizedType) superType).getActualTypeArguments()) {
                    Class<?> raw = null;
                    if (argument instanceof Class) {
                        raw = (Class<?>) argument;
                    } else if (argument instanceof ParameterizedType) {
                        raw = (Class<?>) ((ParameterizedType) argument).getRawType();
                    }
                    if (raw != null && BaseViewHolder.class.isAssignableFrom(raw)) {
                        return raw;
                    }
                }
            }
            current = current.getSuperclass();
        }
        return null;
    }

    private void bindViewClickListener(final VH holder) {
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getBindingAdapterPosition();
                    if (position == RecyclerView.NO_POSITION || onItemClickListener == null) {
                        return;
                    }
                    onItemClickListener.onItemClick(BaseQuickAdapter.this, v, position - getHeaderLayoutCount());
                }
            });
        }
        if (onItemChildClickListener != null) {
            for (int viewId : childClickViewIds) {
                View child = holder.itemView.findViewById(viewId);
                if (child == null) {
                    continue;
                }
                child.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = holder.getBindingAdapterPosition();
                        if (position == RecyclerView.NO_POSITION || onItemChildClickListener == null) {
                            return;
                        }
                        onItemChildClickListener.onItemChildClick(BaseQuickAdapter.this, v,
                                position - getHeaderLayoutCount());
                    }
                });
            }
        }
    }

    @SuppressWarnings("unchecked")
    private VH createFixedHolder(ViewGroup layout) {
        if (layout.getParent() instanceof ViewGroup) {
            ((ViewGroup) layout.getParent()).removeView(layout);
        }
        return (VH) new BaseViewHolder(layout);
    }

    private static LinearLayout newFixedLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    private void notifyDataAdded(int position, int count) {
        if (hasEmptyLayout() && data.size() == count) {
            // The rows replace the empty view.
            notifyDataSetChanged();
        } else {
            notifyItemRangeInserted(position + getHeaderLayoutCount(), count);
        }
    }

    private boolean isFixedViewType(int viewType) {
        return viewType == HEADER_VIEW || viewType == FOOTER_VIEW || viewType == EMPTY_VIEW;
    }

    private boolean hasEmptyLayout() {
        return emptyLayout != null && emptyLayout.getChildCount() > 0;
    }

    private boolean hasEmptyView() {
        return hasEmptyLayout() && data.isEmpty();
    }

    private int getHeaderLayoutCount() {
        return headerLayout != null && headerLayout.getChildCount() > 0 ? 1 : 0;
    }

    private int getFooterLayoutCount() {
        return hasFooterLayout() ? 1 : 0;
    }
}
