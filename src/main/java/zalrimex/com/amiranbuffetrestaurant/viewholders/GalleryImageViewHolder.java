/*
 * Fills a gallery list row with the item's title and with an image that Picasso loads from the
 * item's Path.
 */
package zalrimex.com.amiranbuffetrestaurant.viewholders;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.models.GalleryImage;

public class GalleryImageViewHolder extends RecyclerView.ViewHolder {
    private ImageView galleryImageVU;
    private TextView galleryTitleView;

    public GalleryImageViewHolder(View itemView) {
        super(itemView);

        galleryImageVU = itemView.findViewById(R.id.galleryImageVU);
        galleryTitleView = itemView.findViewById(R.id.galleryTitleVU);
    }

    /**
     * The caller passes the Context that Picasso uses, and the placeholder drawable is shown until
     * the image has loaded.
     */
    public void bindData(Context context, GalleryImage gImage){
        Picasso.with(context).load(gImage.realmGet$Path()).placeholder(ContextCompat.getDrawable(context, R.drawable.placeholder)).into(galleryImageVU);
        galleryTitleView.setText(gImage.realmGet$Title());
    }
}
