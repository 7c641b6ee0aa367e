/*
 * Binds gallery images to grid cells and keeps the selection. Each image's own selected flag
 * drives its check mark, and a separate list holds the picks in tap order for the getters. Taps go
 * through toggle, which enforces max and reports each change or refusal to the listener. toggle is
 * the only method shown that updates the flag and the list together.
 */
package com.nortator.base.activity.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.alibaba.fastjson.JSON;
import com.nortator.base.R;
import com.nortator.base.listener.OnSelectChangeListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * The picture grid. A tap selects or unselects a picture, up to max; with max 1 a tap moves the
 * selection.
 */
public class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.Holder> {
    private final LayoutInflater inflater;
    private final int max;
    /**
     * Picks in the order they were tapped; the first is what getSelectedPath returns.
     */
    private final List<GalleryImage> selected = new ArrayList<>();
    private List<GalleryImage> images = new ArrayList<>();
    private OnSelectChangeListener listener;

    public ImageAdapter(Context context, int max) {
        inflater = LayoutInflater.from(context);
        this.max = max;
    }

    public void setImages(List<GalleryImage> images) {
        this.images = images;
        notifyDataSetChanged();
    }

    public void setOnSelectChangeListener(OnSelectChangeListener listener) {
        this.listener = listener;
    }

    public String getSelectedPath() {
        return selected.isEmpty() ? null : selected.get(0).getImagePath();
    }

    /** The selected paths as a JSON array, or null when none is selected. */
    public String getSelectedPaths() {
        if (selected.isEmpty()) return null;
        List<String> paths = new ArrayList<>();
        for (GalleryImage image : selected) paths.add(image.getImagePath());
        // Serialized with fastjson as a JSON array of path strings, one per pick in tap order.
        return JSON.toJSONString(paths);
    }

    /** How many pictures can be selected. */
    public int getSelectCount() {
        return max;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.adapter_gallery_image, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GalleryImage image = images.get(position);
        holder.check.setVisibility(image.isSelected() ? View.VISIBLE : View.GONE);
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(image.getImagePath()), holder.image);
    }

    @Override
    public int getItemCount() {
        return images.size();
    }

    private void toggle(int position, View view) {
        GalleryImage image = images.get(position);
        // Single-pick mode: tapping a new image unselects the previous pick and redraws its cell,
        // then falls through to select the new one.
        if (!image.isSelected() && max == 1 && !selected.isEmpty()) {
            GalleryImage last = selected.remove(0);
            last.setSelected(false);
            notifyItemChanged(images.indexOf(last));
        } else if (!image.isSelected() && selected.size() >= max) {
            if (listener != null) listener.onSelectChanged(20, max, view);
            return;
        }
        image.setSelected(!image.isSelected());
        if (image.isSelected()) selected.add(image);
        else selected.remove(image);
        notifyItemChanged(position);
        // Code 10 carries the new number of picks, e.g. 2 after a second image is added.
        if (listener != null) listener.onSelectChanged(10, selected.size(), view);
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final View check;

        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.base_image);
            check = view.findViewById(R.id.base_tip);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is negative while the cell is being removed, and then the tap is
            // ignored.
            if (getAdapterPosition() >= 0) toggle(getAdapterPosition(), v);
        }
    }
}
