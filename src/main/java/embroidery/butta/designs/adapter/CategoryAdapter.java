/*
 * Shows a list of Category rows, each with only its name, and reports taps on them. Rows come
 * either from a list given to the constructor or from setData, which turns each DataItem into a
 * Category and remembers which DataItem made it. listsearch keeps the full set while listcategory
 * holds what is shown, so filter can narrow the rows and later restore them. A tap goes to the
 * OnItemClickListener when the row's DataItem is known, and otherwise to the
 * RecyclerViewItemClickListener.
 */
package embroidery.butta.designs.adapter;

import android.app.Activity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.butta.designs.R;
import embroidery.butta.designs.model.Category;
import embroidery.butta.designs.model.DataItem;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.ViewHolderList1> {

    Activity context;
    RecyclerViewItemClickListener listener = null;
    List<Category> listcategory = new ArrayList<>();
    /**
     * Full copy of the rows, refilled by the constructor and setData; filter reads from it but
     * never changes it.
     */
    List<Category> listsearch;
    private int width;
    private int height;
    OnItemClickListener categoryListener;
    /**
     * Links each Category built in setData to its source DataItem, so a tap can hand back the
     * original item.
     */
    HashMap<Category, DataItem> dataItems = new HashMap<>();

    public interface OnItemClickListener {
        void onCategorySelected(DataItem dataItem);
    }

    public CategoryAdapter(Activity context) {
        this(context, new ArrayList<>());
    }

    /**
     * The given list is kept as is, so later setData and filter calls clear and refill the
     * caller's list. width is half the screen width, for example 540 px on a 1080 px screen, and
     * height is width plus 90, which gives 630.
     */
    public CategoryAdapter(Activity context, List<Category> listcategory) {
        this.context = context;
        this.listcategory = listcategory;
        listsearch = new ArrayList<>();
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        //initializing the screen width & height
        int screenWidth = displayMetrics.widthPixels;
        int screenHeight = displayMetrics.heightPixels;
        width = screenWidth / 2;
        height = width + 90;
        listsearch.addAll(this.listcategory);

    }

    @Override
    public ViewHolderList1 onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_category, parent, false);
        return new ViewHolderList1(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolderList1 holder, final int position) {

        String img = listcategory.get(position).getUrl();
        holder.txtCategory.setText(listcategory.get(position).getText());


        // The handler keeps the position from this bind and looks up listcategory at that index
        // when the card is tapped.
        holder.card_view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DataItem dataItem = dataItems.get(listcategory.get(position));
                // When no DataItem is found or no categoryListener is set, the tap goes to
                // listener with the row's shown name. With neither listener set, nothing happens.
                if (categoryListener != null && dataItem != null) {
                    categoryListener.onCategorySelected(dataItem);
                } else if (listener != null) {
                    listener.onItemClick(position, holder.card_view, holder.txtCategory.getText().toString(), false);
                }
            }
        });


    }

    @Override
    public int getItemCount() {
        return listcategory.size();
    }


    /**
     * Recycle view item click listener
     */
    public void setonRecycleViewItemClickListnerFiles(RecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    public void setItemClickListener(RecyclerViewItemClickListener listener) {
        setonRecycleViewItemClickListnerFiles(listener);
    }

    /**
     * Shows each category by its name; a tap on its row hands that DataItem to categoryListener.
     */
    public void setData(List data, OnItemClickListener categoryListener) {
        // Everything is cleared before the loop, so each call replaces the rows instead of adding
        // to them. An element that is not a DataItem throws ClassCastException partway through the
        // loop.
        this.categoryListener = categoryListener;
        listcategory.clear();
        listsearch.clear();
        dataItems.clear();
        for (Object object : data) {
            DataItem dataItem = (DataItem) object;
            Category category = new Category(dataItem.getCategoryChildItemsUrl(), dataItem.getCategoryName());
            dataItems.put(category, dataItem);
            listcategory.add(category);
        }
        // listsearch is rebuilt after the loop, so an empty filter restores exactly the rows from
        // this call.
        listsearch.addAll(listcategory);
        notifyDataSetChanged();
    }

    /**
     * Search item by name
     *
     * @param charText
     */
    public void filter(String charText) {
        // Matching is a case-insensitive substring test in the default locale. For example, "Bor"
        // becomes "bor" and keeps a row named "Border Designs". An empty string brings back every
        // row in listsearch.
        charText = charText.toLowerCase(Locale.getDefault());
        listcategory.clear();
        Log.e("chartext..", "..." + charText.length());
        if (charText.length() == 0) {
            listcategory.addAll(listsearch);
        } else {
            for (Category wp : listsearch) {
                if (wp.getText().toLowerCase(Locale.getDefault()).contains(charText)) {
                    listcategory.add(wp);
                }
            }
        }
        notifyDataSetChanged();
    }

    public class ViewHolderList1 extends RecyclerView.ViewHolder implements View.OnClickListener {

        RelativeLayout Rel_row;

        private final LinearLayout llrow;
        private final CardView card_view;
        TextView txtCategory;

        public ViewHolderList1(View itemView) {
            super(itemView);

            llrow = (LinearLayout) itemView.findViewById(R.id.llrow);
            card_view = (CardView) itemView.findViewById(R.id.Categorycard_view);
            txtCategory = (TextView) itemView.findViewById(R.id.txtCategory);

            // Taps on the row itself reach the empty onClick below; the real tap handling is on
            // card_view in onBindViewHolder.
            itemView.setOnClickListener(this);

        }

        @Override
        public void onClick(View v) {
        }
    }
}
