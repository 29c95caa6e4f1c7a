/*
 * Adds an optional header row at position 0 to BaseListAdapter. While headerItem is non-null, the
 * count grows by one and each item position is shifted down by one before the base methods are
 * used. The header has its own layout, holder and bind step, all supplied by the subclass. The
 * subclass type checks decide whether a recycled view may serve as a header or as an item row.
 */
package com.alremex.mytaman.adapter;

import android.view.View;
import android.view.ViewGroup;

public abstract class BaseListWithHeaderAdapter<T, HT, VH extends ViewHolder, HVH extends ViewHolder, VHNI extends ViewHolderForNewItem> extends BaseListAdapter<T, VH, VHNI> {
    /**
     * Null means no header, and positions then map straight to list indexes.
     */
    HT headerItem=null;
    int headerResource = 0;

    BaseListWithHeaderAdapter() {}

    @Override
    public int getCount() {
        // For example, 5 list items with a header give 6 rows, and without one they give 5.
        return super.getCount() + (headerItem == null ? 0 : 1);
    }

    @Override
    public T getItem(int position)
    {
        if (headerItem != null && position == 0)
            return null;
        // With a header, position 0 returns null, so the header row is disabled, and position 3
        // maps to list index 2.
        return super.getItem(headerItem == null ? position : position - 1);
    }

    @Override
    public boolean isEnabled(int position) {
        if (this.getItem(position) == null)
            return false;
        else
            return true;
    }

    @Override public long getItemId(int pos) {return pos;}

    /**
     * Does not notify the ListView; a change only shows after notifyDataSetChanged.
     */
    public void setHeaderItem(HT headerItem)
    {
        this.headerItem =headerItem;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View thisView = null;
        if(headerItem!=null && position == 0)
        {
            thisView=  getHeaderView(convertView,parent);
        }
        else
            thisView = super.getView((headerItem==null?position:position-1),convertView,parent);


        return thisView;
    }

    private View getHeaderView(View convertView, ViewGroup parent)
    {
        View thisView = convertView;

        if(headerItem != null) {
            HeaderHolderAndView<HVH> temp = getHeaderHolderAndView(convertView);
            thisView = temp.convertView;
            HVH viewHolder = temp.viewHolder;
            setDataInHeaderViewHolder(headerItem,viewHolder);
        }

        return thisView;
    }

    protected class HeaderHolderAndView<T extends ViewHolder> {
        T viewHolder;
        View convertView;

        HeaderHolderAndView(T viewHolder, View convertView) {
            this.viewHolder = viewHolder;
            this.convertView = convertView;
        }
    }

    private HeaderHolderAndView<HVH> getHeaderHolderAndView(View convertView)
    {
        HVH viewHolder;
        // Uses the base reuse test plus the subclass header check, so an item row's view is never
        // bound as the header.
        if (super.toUseNewConvertView(convertView) || !isHeaderViewHolderClass(convertView)) {
            //new view required
            convertView = inflater.inflate(this.headerResource, null);
            viewHolder = buildHVH();
            viewHolder.setupViewHolder(convertView);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (HVH) convertView.getTag();
        }

        return new HeaderHolderAndView<HVH>(viewHolder, convertView);
    }

    @Override
    protected boolean toUseNewConvertView(View convertView)
    {
        // The added subclass check stops a recycled header view from being bound as an item row;
        // the base getHolderAndView reaches this override through virtual dispatch.
        return super.toUseNewConvertView(convertView) || !isViewHolderClass(convertView);
    }

    protected abstract boolean isViewHolderClass(View convertView);

    protected abstract boolean isHeaderViewHolderClass(View convertView);

    protected abstract HVH buildHVH();

    protected abstract void setDataInHeaderViewHolder(HT object, HVH holder);

}
