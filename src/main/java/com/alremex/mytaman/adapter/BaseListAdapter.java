/*
 * Holds the shared ListView logic that the concrete adapters extend. getView picks one of four row
 * kinds: a normal row bound from the item, a "drag more" row, an add-new row, or a normal row
 * bound with null. Normal rows reuse a recycled view whose tag holds its ViewHolder. Otherwise a
 * view is inflated from listResource, the holder from buildVH is set up on it, and the holder is
 * stored as the tag. Image downloads are queued through DownloadImageTaskQueuesManager and
 * registered on the holder, so the next bind can cancel them. The adapter is also the download
 * delegate that places finished bitmaps.
 */
package com.alremex.mytaman.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.alremex.mytaman.MyApplication;
import com.alremex.mytaman.R;
import com.alremex.mytaman.model.LoginUser;
import com.alremex.mytaman.util.CommonImages;
import com.alremex.mytaman.util.Util;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTask;
import com.alremex.mytaman.util.asyncTask.DownloadImage.DownloadImageTaskQueuesManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class BaseListAdapter<T,VH extends ViewHolder, VHNI extends ViewHolderForNewItem> extends BaseAdapter implements DownloadImageTask.DownloadImageDelegate {
    /**
     * Captures the current activity when the field is initialised; the constructor falls back to
     * the application context if that reference is empty.
     */
    WeakReference<Context> context = new WeakReference<Context>(MyApplication.currentActivity);
    public ArrayList<? extends T> list;
    LayoutInflater inflater;
    int listResource = 0;
    int dragMorelayout = R.layout.list_item_drag_more;
    /**
     * Static and shared by all adapters; it is refreshed each time any adapter is constructed.
     */
    static LoginUser currentUser;
    /**
     * Held weakly so the bitmap can be collected; getDefaultProfileImage reloads it when the
     * reference is empty.
     */
    private static WeakReference<Bitmap> defaultProfileImage = new WeakReference<Bitmap>(null);
    public boolean allowEdit = false;
    String typeString = "";
    String customString = "";
    boolean allowCellReuse = true;

    BaseListAdapter() {
        if (context.get() == null) {
            this.context = new WeakReference<Context>(MyApplication.getContext());
        }
        this.inflater = LayoutInflater.from(context.get());

        currentUser = LoginUser.getCurrentUser();
    }

    static Bitmap getDefaultProfileImage() {
        if (defaultProfileImage.get() == null) {
            setDefaultProfileImage(CommonImages.getDefaultImage(CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID));
        }

        return defaultProfileImage.get();
    }

    private static void setDefaultProfileImage(Bitmap defaultProfileImage) {
        BaseListAdapter.defaultProfileImage.clear();
        BaseListAdapter.defaultProfileImage =
                new WeakReference<Bitmap>(CommonImages.getDefaultImage(CommonImages.ImageID.DEFAULT_LIST_VIEW_USER_IMAGE_ID));
    }

    /**
     * Rows whose item is null are not selectable, such as positions at or past the list end and
     * null entries.
     */
    @SuppressWarnings("RedundantIfStatement") @Override public boolean isEnabled(int position) {
        if (this.getItem(position) == null)
            return false;
        else
            return true;
    }

    @Override public int getCount() {
        return list.size();
    }

    @Override public long getItemId(int pos) {
        return pos;
    }

    /**
     * A position at or past the list size returns null instead of throwing; negative positions are
     * not guarded.
     */
    @Override public T getItem(int position) {
        if (position >= list.size())
            return null;
        return (T) list.get(position);
    }

    /**
     * Row choice works like this. A non-null item gives a normal row. A null at the last index of
     * a list longer than one gives the drag-more row; for a 3-element list with a null at index 2,
     * that is position 2. Otherwise allowEdit gives an add row, and failing that, a normal row
     * bound with null. The drag-more and add rows are inflated fresh with no tag, so
     * toUseNewConvertView never reuses them as normal rows.
     */
    @SuppressWarnings("TryWithIdenticalCatches") @Override public View getView(int position, View convertView, ViewGroup parent) {
        View thisView = convertView;
        T obj = position < list.size() ? (T) list.get(position) : null;
        if (obj != null)
            thisView = createViewAndSetItems(obj,convertView);
        else if (list.size() > 1 && position == list.size() - 1) thisView = inflater.inflate(dragMorelayout, null);
        else if (allowEdit) {
            VHNI vhni = buildVHNI(typeString);
            View layout = inflater.inflate(vhni.layout, null);
            vhni.setupViewHolder(layout,customString);
            thisView = layout;
            this.setForNewItem(vhni);
        } else {
            try {
                // Binding null can throw inside a subclass; the exception is printed and
                // convertView is returned unchanged.
                thisView = createViewAndSetItems(null,convertView);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return thisView;
    }

    /**
     * Shared path for normal rows: get or create the holder, then bind. Subclasses may override it
     * to choose the layout per item.
     */
    View createViewAndSetItems(T obj,View convertView)
    {
        HolderAndView<VH> temp = getHolderAndView(convertView);
        View thisView = temp.convertView;
        VH viewHolder = temp.viewHolder;
        this.setDataInViewHolder(obj, viewHolder);
        return thisView;
    }

    class HolderAndView<T extends ViewHolder> {
        T viewHolder;
        View convertView;

        HolderAndView(T viewHolder, View convertView) {
            this.viewHolder = viewHolder;
            this.convertView = convertView;
        }
    }

    private HolderAndView<VH> getHolderAndView(View convertView)
    {
        VH viewHolder;
        if (toUseNewConvertView(convertView)) {
            //new view required
            convertView = inflater.inflate(this.listResource, null);
            viewHolder = buildVH();
            viewHolder.setupViewHolder(convertView);

            // The tag keeps the holder, so a later getView with this recycled view skips inflation
            // and the view lookups.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (VH) convertView.getTag();
        }

        return new HolderAndView<VH>(viewHolder, convertView);
    }

    boolean toUseNewConvertView(View convertView)
    {
        // With allowCellReuse false, a new view is inflated on every call, whatever convertView
        // is.
        return !allowCellReuse || convertView == null || convertView.getTag() == null;
    }

    @SuppressWarnings("ForLoopReplaceableByForEach") public void setAdapterList(ArrayList<T> l) {
        // Only swaps the reference; the ListView refreshes only after notifyDataSetChanged is
        // called.
        list = l;
    }

    public VHNI buildVHNI()
    {
       return this.buildVHNI(this.typeString);
    }

    protected abstract VHNI buildVHNI(String typeString);

    protected abstract VH buildVH();

    /**
     * Helper for subclasses that need no special new-item holder.
     */
    ViewHolderForNewItem defaultBuildVHNI(String typeString)
    {
        return new ViewHolderForNewItem(typeString);
    }


    /**
     * Empty hook that subclasses override to attach listeners to a freshly built add row.
     */
    void setForNewItem(ViewHolderForNewItem holderForNewItem)
    {

    }

    void setDataInViewHolder(T object, VH holder) {
        // Cancelling the tasks queued for this holder's previous item keeps a late download from
        // filling the recycled row with the wrong image.
        holder.cancelAllTasks();
    }

    static void setImageTask(ImageView imageView, String imageUrl, ViewHolder holder, Bitmap defaultImage,
                             DownloadImageTask.DownloadImageDelegate adapter) {
        setImageTask(imageView, imageUrl, holder, defaultImage, adapter, true);
    }

    static void setImageTask(ImageView imageView, String imageUrl, ViewHolder holder, Bitmap defaultImage,
                             DownloadImageTask.DownloadImageDelegate adapter, boolean validate)
    {
        // The default image is set before anything else, so a null URL leaves the default showing
        // and no task is queued.
        imageView.setImageBitmap(defaultImage);

        if (imageUrl != null) {
            DownloadImageTask downloadImageTaskTemp = DownloadImageTaskQueuesManager.commonManager
                    .enqueue(imageView, imageUrl, false, adapter, validate);
            // Registering the task on the holder lets cancelAllTasks stop it on the next bind.
            holder.addtask(downloadImageTaskTemp);
        }
    }

    @Override public void updateImage(ImageView profileImage, Bitmap image, String url, boolean resize)
    {
        try {
            // Download delegate callback; Util.setImageView gets the default profile image as its
            // fallback, and any exception is only printed.
            Util.setImageView(profileImage, image, getDefaultProfileImage(), resize);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
