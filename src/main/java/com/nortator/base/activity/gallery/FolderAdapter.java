/*
 * Binds a list of gallery folders to rows that show the name with its picture count and a cover
 * loaded from a file path by Universal Image Loader. A tap on a row hands its folder and the
 * tapped view to the click listener.
 */
package com.nortator.base.activity.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nortator.base.R;
import com.nortator.base.listener.OnFolderClickListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.download.ImageDownloader;

import java.util.ArrayList;
import java.util.List;

/**
 * The folder list: each folder's cover, name and picture count.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {
    private final LayoutInflater inflater;
    private List<GalleryFolder> folders = new ArrayList<>();
    private OnFolderClickListener<GalleryFolder> listener;

    public FolderAdapter(Context context) {
        inflater = LayoutInflater.from(context);
    }

    public void setFolders(List<GalleryFolder> folders) {
        // Keeps the caller's list itself, not a copy, and redraws every row; later changes to that
        // list show only after another notify.
        this.folders = folders;
        notifyDataSetChanged();
    }

    public void setOnFolderClickListener(OnFolderClickListener<GalleryFolder> listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(inflater.inflate(R.layout.adapter_gallery_folder, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        GalleryFolder folder = folders.get(position);
        // A folder named Camera with 12 images shows as Camera (12).
        holder.text.setText(folder.getName() + " (" + folder.getImages().size() + ")");
        // The cover path is wrapped in the file scheme so the loader reads it from disk.
        ImageLoader.getInstance().displayImage(ImageDownloader.Scheme.FILE.wrap(folder.getCover()), holder.image);
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }

    class Holder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView image;
        final TextView text;

        Holder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.base_image);
            text = (TextView) view.findViewById(R.id.base_text);
            view.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // The position is negative while the row is being removed, so that tap is ignored, as
            // is any tap made while no listener is set.
            int position = getAdapterPosition();
            if (position >= 0 && listener != null) listener.onFolderClick(folders.get(position), v);
        }
    }
}
