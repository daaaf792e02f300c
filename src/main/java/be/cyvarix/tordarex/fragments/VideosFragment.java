/*
 * Lists videos from the API with a title and a thumbnail in each row, and opens a video's URL in
 * another app when its row is tapped. onActivityCreated finds the list view and starts an
 * APIRetriever request. videosReceived then builds a UniversalAdapter over the returned list and
 * sets the click handler; both of them read the _videos field by row position.
 */
package be.cyvarix.tordarex.fragments;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import be.cyvarix.adapters.UniversalAdapter;
import be.cyvarix.tordarex.AppConstants;
import be.cyvarix.tordarex.models.Category;
import be.cyvarix.tordarex.models.News;
import be.cyvarix.tordarex.models.Product;
import be.cyvarix.tordarex.models.Store;
import be.cyvarix.tordarex.models.SubCategory;
import be.cyvarix.tordarex.models.Video;
import be.cyvarix.tordarex.network.APIRetriever;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;

import tordarex.activites.R;

public class VideosFragment extends Fragment implements
        APIRetriever.APIRetrieverListener {

    /**
     * Set by videosReceived; the adapter and the click handler both index it by row position, so
     * it has to stay the list the adapter was built on.
     */
    private ArrayList<Video> _videos;
    private ListView _listView;
    private DisplayImageOptions options;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.videos_fragment, null);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Looked up on the whole activity rather than on the inflated view, so the first view with
        // this id anywhere in the activity is used.
        _listView = (ListView) getActivity().findViewById(R.id.videos_listView);
        options = AppConstants.getImageDisplayOptions();

        // A retriever created for this fragment; its reply reaches videosReceived through the
        // listener set on the next line.
        APIRetriever ret = new APIRetriever(getActivity());
        ret.set_apiListener(this);

        ret.getVideos();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void categoriesReceived(ArrayList<Category> categories) {

    }

    @Override
    public void subCategoriesReceived(ArrayList<SubCategory> subs,
                                      String id_parentCategory) {

    }

    @Override
    public void productsReceived(ArrayList<Product> products, String id) {

    }

    @Override
    public void storesReceived(ArrayList<Store> stores) {

    }

    @SuppressWarnings("unchecked")
    @Override
    public void videosReceived(ArrayList<Video> videos) {
        this._videos = videos;
        _listView.setAdapter(new UniversalAdapter(getActivity(),
                R.layout.cell_videos, _videos) {

            @Override
            public void onViewLoaded(Object obj, int position, ViewHolder holder,
                                     View convertView) {
                Video vid = _videos.get(position);

                holder.getText("title").setText(vid.getTitle());

                ImageLoader.getInstance().init(
                        ImageLoaderConfiguration.createDefault(getActivity()));
                ImageLoader.getInstance().displayImage(vid.getThumbnail(),
                        holder.getImage("thumb"), options);

            }

            @Override
            public void onNewViewCreated(ViewHolder holder, View convertView) {
                holder.recupText(convertView, R.id.text_title_videos, "title");
                holder.recupImage(convertView, R.id.video_thumb, "thumb");

            }

        });

        _listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                Video vid = _videos.get(position);
                // ACTION_VIEW on the parsed URL throws ActivityNotFoundException when no installed
                // app handles it; the tap then opens nothing.
                try {
                    getActivity().startActivity(
                            new Intent(Intent.ACTION_VIEW, Uri.parse(vid.getUrl())));
                } catch (ActivityNotFoundException e) {
                    e.printStackTrace();
                }

            }
        });
    }

    @Override
    public void progressUpdated(int progress, int downloadedLists) {

    }

    @Override
    public void newsReceived(ArrayList<News> news) {

    }

}
