/*
 * Shows every stored GalleryImage record in a vertical list. onCreateView only inflates the
 * layout. onViewCreated gets a Realm instance, queries all images and hands the results to
 * GalleryRecyclerAdapter on the recycler view.
 */
package zalrimex.com.amiranbuffetrestaurant.controllers.today;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import zalrimex.com.amiranbuffetrestaurant.R;
import zalrimex.com.amiranbuffetrestaurant.models.GalleryImage;
import zalrimex.com.amiranbuffetrestaurant.viewadapters.GalleryRecyclerAdapter;

import io.realm.Realm;
import io.realm.RealmResults;

public class TodayGalleryFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_today_gallery, null);
    }

    @Override
    public void onViewCreated(View view,@Nullable Bundle savedInstanceState) {

        // Realm.init must run before getDefaultInstance; the activity supplies the context.
        Realm.init(getActivity());
        final Realm realm = Realm.getDefaultInstance();

        RealmResults<GalleryImage> galleryImages = realm.where(GalleryImage.class).findAll();

        RecyclerView galleryRecyclerVU = view.findViewById(R.id.today_gallery_recycler);
        GalleryRecyclerAdapter galleryRecyclerAdapter = new GalleryRecyclerAdapter(view.getContext(),galleryImages);

        // This tells RecyclerView that changes to the adapter's contents do not change the view's
        // own size, so it can skip a relayout.
        galleryRecyclerVU.setHasFixedSize(true);

        galleryRecyclerVU.setLayoutManager(new LinearLayoutManager(view.getContext()));
        galleryRecyclerVU.setAdapter(galleryRecyclerAdapter);

    }

}
