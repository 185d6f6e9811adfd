/*
 * Shows the JPEG images of one trip in a two-column grid. newInstance stores the trip name in the
 * arguments, onAttach copies it into tripName, and onViewCreated calls loadImages, which scans
 * that trip's folder on external storage and turns each .jpg file into a MediaInfo marked as not a
 * video for a TripMediaAdapter. When the list is empty, the empty-text view is made visible.
 * findCachedView caches view lookups, and onDestroyView clears that cache.
 */
package com.teltavo.videospeedometer.fragments;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ax.dashcam.speedometer.R;
import com.teltavo.videospeedometer.adapters.TripMediaAdapter;
import com.teltavo.videospeedometer.common.AppConstants;
import com.teltavo.videospeedometer.tracking.MediaInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class TripImagesFragment extends Fragment {
    public static final TripImagesFragment.Companion Companion = new TripImagesFragment.Companion();
    private final String TAG = TripImagesFragment.class.getSimpleName();
    /**
     * Maps a view id, boxed to Integer, to the View found for it under getView(); entries can be
     * null.
     */
    private HashMap viewCache;
    private ArrayList<MediaInfo> images;
    private TripMediaAdapter adapter;
    /**
     * Stays empty when no "TripName" argument arrives, and the folder path then ends in "./".
     */
    private String tripName = "";

    // Lists the .jpg files stored in the folder of this trip
    private final ArrayList<MediaInfo> loadImages() {
        ArrayList<MediaInfo> info = new ArrayList<>();
        File storageDir = Environment.getExternalStorageDirectory();
        // The path is the external storage path, then the folder name, a dot, the trip name and a
        // slash; for trip "Morning" it ends in ".Morning/".
        String root = storageDir.getAbsolutePath() + AppConstants.Companion.getFolderName() + "." + this.tripName + "/";
        File targetDirector = new File(root);
        File[] TEMP_FILES = new File[0];
        File[] FILES;
        try {
            File[] listed = targetDirector.listFiles();
            // listFiles() returns null when the path is not a readable directory; null and empty
            // both fall back to the zero-length array, so the code below never sees null.
            if (listed != null && listed.length != 0) {
                FILES = targetDirector.listFiles();
            } else {
                FILES = TEMP_FILES;
            }
        } catch (kotlin.TypeCastException e) {
            e.printStackTrace();
            FILES = TEMP_FILES;
        }

        if (FILES.length != 0) {
            try {
                int length = FILES.length;
                for (int index = 0; index < length; index++) {
                    // The match is case-sensitive, so names ending in ".JPG" or ".jpeg" are
                    // skipped.
                    if (FILES[index].getName().endsWith(".jpg")) {
                        File file = FILES[index];
                        MediaInfo mediaInfo = new MediaInfo();
                        // The number comes from the position in the whole listing, not among
                        // images only, so with the listing [a.mp4, b.txt, c.jpg] the only image is
                        // named Trip_3.
                        mediaInfo.setName("Trip_" + (index + 1));
                        mediaInfo.setUri(Uri.fromFile(file));
                        mediaInfo.setPath(FILES[index].getAbsolutePath());
                        mediaInfo.setTitle(file.getName());
                        mediaInfo.setVideo(false);
                        info.add(mediaInfo);
                    }
                }
            } catch (Exception e) {
                // An exception ends the scan early, but the items already added are still
                // returned.
                e.printStackTrace();
            }
        }

        return info;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_trip_images, container, false);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The arguments are read at attach time, before onViewCreated uses tripName to build the
        // folder path.
        Bundle receiveData = this.getArguments();
        if (receiveData != null) {
            String name = receiveData.getString("TripName");
            if (name != null) {
                this.tripName = name;
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // The folder is scanned again each time the view is created, on the thread that runs this
        // lifecycle callback.
        this.images = this.loadImages();
        Context context = this.getContext();
        // Throws when getContext() gives no context, so this must run while the fragment is attached.
        if (context == null) {
            throw new NullPointerException();
        }

        List<MediaInfo> items = this.images;
        this.adapter = new TripMediaAdapter(context, items);
        // Only the first lookup searches the layout; the next two return the cached RecyclerView
        // if it was found.
        RecyclerView recyclerView = (RecyclerView) this.findCachedView(R.id.rv_images_recycler);
        if (recyclerView != null) {
            recyclerView.stopScroll();
        }

        recyclerView = (RecyclerView) this.findCachedView(R.id.rv_images_recycler);
        if (recyclerView != null) {
            recyclerView.setLayoutManager(new GridLayoutManager(this.getContext(), 2));
        }

        recyclerView = (RecyclerView) this.findCachedView(R.id.rv_images_recycler);
        if (recyclerView != null) {
            recyclerView.setAdapter(this.adapter);
        }

        TripMediaAdapter mediaAdapter = this.adapter;
        if (mediaAdapter != null) {
            mediaAdapter.notifyDataSetChanged();
        }

        mediaAdapter = this.adapter;
        // The adapter was assigned above, so this check does not throw here.
        if (mediaAdapter == null) {
            throw new NullPointerException();
        }

        TextView emptyText;
        int visibility;
        // An adapter count below 1 shows the empty text. Otherwise the text is hidden.
        if (mediaAdapter.getItemCount() < 1) {
            emptyText = (TextView) this.findCachedView(R.id.tv_empty_text);
            visibility = View.VISIBLE;
        } else {
            emptyText = (TextView) this.findCachedView(R.id.tv_empty_text);
            visibility = View.GONE;
        }
        emptyText.setVisibility(visibility);
    }

    /**
     * Finds views under getView() once and caches them by id. Returns null when getView() is null. A view that
     * was not found is searched again on every call, because the cache also returns null for it.
     */
    public View findCachedView(int id) {
        // The map is created on the first lookup and outlives clearViewCache, which only empties
        // it.
        if (this.viewCache == null) {
            this.viewCache = new HashMap();
        }

        View view = (View) this.viewCache.get(id);
        if (view == null) {
            View root = this.getView();
            if (root == null) {
                return null;
            }

            view = root.findViewById(id);
            this.viewCache.put(id, view);
        }

        return view;
    }

    public void clearViewCache() {
        if (this.viewCache != null) {
            this.viewCache.clear();
        }
    }

    @Override
    public void onDestroyView() {
        // Clears the cache after super.onDestroyView() so that views of a discarded layout are not handed
        // back.
        super.onDestroyView();
        this.clearViewCache();
    }

    public static final class Companion {
        /**
         * Passes the trip name under "TripName", the key that onAttach(Context) reads.
         */
        public final TripImagesFragment newInstance(String tripName) {
            TripImagesFragment fragment = new TripImagesFragment();
            Bundle args = new Bundle();
            args.putString("TripName", tripName);
            fragment.setArguments(args);
            return fragment;
        }

        /**
         * The private constructor leaves the static Companion field as the only instance.
         */
        private Companion() {
        }
    }
}
