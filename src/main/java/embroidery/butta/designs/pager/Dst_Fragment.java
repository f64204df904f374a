/*
 * Shows the user's saved creations in a two-column grid, or an empty-state panel whose Create
 * button returns to CategoryActivity. The data and the loading dialog are static and owned
 * elsewhere. onCreateView reads Creation_Activity.fileItems and dismisses
 * DesignDownloader.progressDialog, after a 2-second delay when there are items. Tapping a card
 * copies the same list into DesignDownloader.designList and opens
 * EmbroideryCreationDetail_Activity at that position. Both that tap and the Create button finish
 * the host activity.
 */
package embroidery.butta.designs.pager;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.butta.designs.CategoryActivity;
import embroidery.butta.designs.Creation_Activity;
import embroidery.butta.designs.EmbroideryCreationDetail_Activity;
import embroidery.butta.designs.R;
import embroidery.butta.designs.adapter.ImagesCreation_Adapter;
import embroidery.butta.designs.adapter.RecyclerViewItemClickListener;
import unnamed.DesignDownloader;

/**
 * Grid page that lists Creation_Activity.fileItems, or an empty-state panel with a Create button
 * when that list is empty.
 */
public class Dst_Fragment extends Fragment implements RecyclerViewItemClickListener {

    // Store instance variables
    private int mPage;
    /**
     * Rebuilt each time the delayed runnable in onCreateView fires; null until then.
     */
    ImagesCreation_Adapter adapter;
    RecyclerView grid_dst;
    public static final String ARG_PAGE = "ARG_PAGE";
    private Button Create;
    LinearLayout TempLinear;
    String browserLink = "https://play.google.com/store/apps/details?id=";
    private ProgressDialog pd;
    RelativeLayout Rel_recycler;


    /**
     * Packs page and title into the argument bundle under the keys someInt and someTitle. onCreate
     * calls getArguments() with no null check, so the fragment has to be built here rather than
     * with the bare constructor.
     */
    public static Dst_Fragment newInstance(int page, String title) {
        Dst_Fragment fragmentFirst = new Dst_Fragment();
        Bundle args = new Bundle();
        args.putInt("someInt", page);
        args.putString("someTitle", title);
        fragmentFirst.setArguments(args);
        return fragmentFirst;
    }

    // Store instance variables based on arguments passed
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPage = getArguments().getInt(ARG_PAGE);

    }

    // Inflate the view for the fragment based on layout XML
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment framework adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_dst, container, false);

        Log.e("View>>>>>", "DST");
        Initializations(view);
        // Both branches dismiss DesignDownloader.progressDialog, so the progress dialog must already exist before this
        // view is created.
        if (Creation_Activity.fileItems.size() > 0) {

            // The handler is bound to the looper of the calling thread, the main thread here, so
            // the runnable can touch views. The grid appears and the dialog closes 2000 ms after
            // the view is created.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                public void run() {
                    DesignDownloader.progressDialog.dismiss();
                    // Keeps the grid from dispatching nested scroll events to a scrolling parent.
                    ViewCompat.setNestedScrollingEnabled(grid_dst, false);
                    Rel_recycler.setVisibility(View.VISIBLE);
                    TempLinear.setVisibility(View.GONE);
                    adapter = null;
                    // The adapter gets the shared static list itself, so changes to fileItems show
                    // up here after notifying the adapter.
                    adapter = new ImagesCreation_Adapter(getActivity(), Creation_Activity.fileItems);
                    adapter.setonRecycleViewItemClickListnerFiles(Dst_Fragment.this);
                    grid_dst.setAdapter(adapter);
                }
            }, 2000);

        } else {
            // With an empty list the empty-state panel replaces the grid at once, with no delay.
            Rel_recycler.setVisibility(View.GONE);
            TempLinear.setVisibility(View.VISIBLE);
            DesignDownloader.progressDialog.dismiss();
        }

        return view;
    }


    private void Initializations(View view) {
        Rel_recycler = (RelativeLayout) view.findViewById(R.id.Rel_recycler);
        grid_dst = (RecyclerView) view.findViewById(R.id.grid_dst);
        // Two columns per row, so item n sits in row n / 2 and column n % 2; for example, item 5
        // lands in row 2, column 1.
        grid_dst.setLayoutManager(new GridLayoutManager(getContext(), 2));
        TempLinear = (LinearLayout) view.findViewById(R.id.TempLinear);

        Create = (Button) view.findViewById(R.id.Create);
        Create.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), CategoryActivity.class);
                // CLEAR_TOP removes any activities above an existing CategoryActivity in the task,
                // and finish() then closes the host so Back does not return to this page.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                getActivity().finish();
            }
        });
    }


    @Override
    public void onItemClick(int position, View view, String strurl, boolean isfromCreationFrag) {
        // Only taps on the card itself open the detail screen; taps reported for any other view id
        // are ignored.
        if (view.getId() == R.id.card_view) {
            // The detail screen reads the list from DesignDownloader.designList, so it has to be set before
            // startActivity.
            DesignDownloader.designList = Creation_Activity.fileItems;
            Intent intent = new Intent(getContext(), EmbroideryCreationDetail_Activity.class);
            // String concatenation always puts a String extra, turning a null url into the text
            // null.
            intent.putExtra("path", "" + strurl);
            // pos is the adapter position, which indexes the same list placed in designList above.
            intent.putExtra("pos", position);
            intent.putExtra("isfromcreation", true);
            // Same flags and finish() as the Create button, so the detail screen replaces this one
            // instead of stacking on it.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            getActivity().finish();
        }

    }

}
