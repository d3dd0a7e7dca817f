/*
 * Maps each adapter position straight to the image at that index. The list has exactly one row per
 * gallery image and shows none when there are none.
 */
package zalrimex.com.amiranbuffetrestaurant.viewadapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.models.GalleryImage;
import zalrimex.com.amiranbuffetrestaurant.viewholders.GalleryImageViewHolder;

import io.realm.RealmResults;

/**
 * One GalleryImageViewHolder row per gallery image.
 */
public class GalleryRecyclerAdapter extends RecyclerView.Adapter<GalleryImageViewHolder> {
    private Context context;
    private RealmResults<GalleryImage> images;

    public GalleryRecyclerAdapter(Context ctx, RealmResults<GalleryImage> images) {
        this.context = ctx;
        this.images = images;
    }

    @Override
    public GalleryImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Rows are inflated without attaching to the parent, because RecyclerView adds them
        // itself.
        return new GalleryImageViewHolder(LayoutInflater.from(context).inflate(R.layout.row_gallery_image, parent, false));
    }

    @Override
    public void onBindViewHolder(GalleryImageViewHolder holder, int position) {
        // The holder receives the context on each bind, not when it is created.
        holder.bindData(context, images.get(position));
    }

    @Override
    public int getItemCount() {
        return images.size();
    }
}
