/*
 * Adapts a caller-supplied list of work-order images to a RecyclerView with one extra cell after
 * them for adding an image. Image cells load their URL with Glide; tapping delete removes the
 * image from that same list, updates the view and then reports the URL to the delete listener.
 * Both listeners are optional and set through setters; when unset, the add tap does nothing and a
 * delete still removes the image.
 */
package com.alremex.mytaman.pegasuswork.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alremex.mytaman.R;
import com.alremex.mytaman.activity.BaseActivity;
import com.alremex.mytaman.pegasuswork.data.model.WorkOrderImage;
import com.bumptech.glide.Glide;

import java.util.List;

// The images of a work order being edited; the last cell adds an image, each image has a delete button
public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ViewHolder> {

    public interface AddImageClickListener {
        void addImageClicked();
    }

    public interface DeleteImageClickListener {
        void deleteImageClicked(String image);
    }

    private final BaseActivity mActivity;
    /**
     * Held by reference and shrunk on delete, so the caller's list sees removals.
     */
    private final List<WorkOrderImage> mImages;
    private AddImageClickListener mAddImageClickListener;
    private DeleteImageClickListener mDeleteImgeCllickListener;

    public ImageListAdapter(BaseActivity activity, List<WorkOrderImage> images) {
        mActivity = activity;
        mImages = images;
    }

    public AddImageClickListener getMAddImageClickListener() {
        return mAddImageClickListener;
    }

    public void setMAddImageClickListener(AddImageClickListener listener) {
        mAddImageClickListener = listener;
    }

    public DeleteImageClickListener getMDeleteImgeCllickListener() {
        return mDeleteImgeCllickListener;
    }

    public void setMDeleteImgeCllickListener(DeleteImageClickListener listener) {
        mDeleteImgeCllickListener = listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_image, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, int position) {
        // The position past the last image is the add cell: with three images, positions 0 to 2
        // show images and 3 adds.
        if (position == mImages.size()) {
            holder.imvImage.setImageResource(R.drawable.add_picture);
            holder.btnDelete.setVisibility(View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mAddImageClickListener != null)
                        mAddImageClickListener.addImageClicked();
                }
            });
        } else {
            Glide.with(mActivity).load(mImages.get(position).getImage_url()).into(holder.imvImage);
            holder.btnDelete.setVisibility(View.VISIBLE);
            // Holders are reused, so a holder that last showed the add cell must lose its click
            // listener here.
            holder.itemView.setOnClickListener(null);
            holder.btnDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is read at tap time because earlier deletions shift rows;
                    // NO_POSITION means the row is no longer bound, so nothing is removed.
                    int index = holder.getAdapterPosition();
                    if (index == RecyclerView.NO_POSITION)
                        return;
                    // The list shrinks before notifyItemRemoved so the item count already matches
                    // when the RecyclerView updates.
                    WorkOrderImage image = mImages.remove(index);
                    notifyItemRemoved(index);
                    if (mDeleteImgeCllickListener != null)
                        mDeleteImgeCllickListener.deleteImageClicked(image.getImage_url());
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        // One more than the images for the add cell, so an empty list still shows one cell.
        return mImages.size() + 1;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        final ImageView imvImage;
        final ImageView btnDelete;

        ViewHolder(View itemView) {
            super(itemView);
            imvImage = itemView.findViewById(R.id.imvImage);
            btnDelete = itemView.findViewById(R.id.btnDelete);
        }
    }
}
