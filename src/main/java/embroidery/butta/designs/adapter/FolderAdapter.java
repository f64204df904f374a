/*
 * Lists folder entries as rows named after each item's title plus a .dst suffix, each with a
 * checkbox image that reflects the item's selected flag. Tapping a card flips that flag on the
 * FolderItem itself and moves the adapter's counter up or down by one. updateSelection then shows
 * FolderActivity's static share and delete buttons while the counter is above zero and hides them
 * at zero or below.
 */
package embroidery.butta.designs.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import embroidery.butta.designs.FolderActivity;
import embroidery.butta.designs.R;
import embroidery.butta.designs.model.FolderItem;

import java.util.List;

public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.MyViewHolder> {
    private List<FolderItem> mModelList;
    private final Context context;
    /**
     * Counts selecting taps minus deselecting taps. It starts at 0 and does not include flags
     * already set on the items passed in.
     */
    private int counter=0;

    public class MyViewHolder extends RecyclerView.ViewHolder{
        private TextView textView;
        private CardView card_view;
        TextView txtCategory;
        ImageView ivThumb,Check_Iv;
        private MyViewHolder(View itemView) {
            super(itemView);
            Check_Iv = itemView.findViewById(R.id.Check_Iv);
            ivThumb = itemView.findViewById(R.id.rowimage_Iv);
            this.card_view = itemView.findViewById(R.id.Latestcard_view);
            textView = itemView.findViewById(R.id.txtCategory);
        }
    }
    /**
     * The list is stored by reference, so the selection flags written by taps land in the caller's
     * FolderItem objects.
     */
    public FolderAdapter(Context context, List<FolderItem> mModelList){
        this.context = context;
        this.mModelList = mModelList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_folder, parent, false);
        return new MyViewHolder(view);
    }

   @Override
   public void onBindViewHolder(final MyViewHolder holder, final int position) {
       final FolderItem model = mModelList.get(position);
       // A title of rose is shown as rose.dst.
       holder.textView.setText(model.getTitle()+".dst");
       // The check mark comes from the item: a recycled holder would keep its last row's.
       if (model.isSelected()) {
           holder.Check_Iv.setImageResource(android.R.drawable.checkbox_on_background);
       } else {
           holder.Check_Iv.setImageResource(android.R.drawable.checkbox_off_background);
       }
       holder.card_view.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View view) {
               // The model's selection flag is flipped first, and the check below reads the new
               // value; one tap moves the count by one.
               if (model.isSelected()) {
                   model.setSelected(false);
               } else {
                   model.setSelected(true);
               }
               if (model.isSelected()){
                   counter++;

                   holder.Check_Iv.setImageResource(android.R.drawable.checkbox_on_background);
               }else {
                   counter--;

                   holder.Check_Iv.setImageResource(android.R.drawable.checkbox_off_background);
               }
               updateSelection();
           }
       });
   }

    /**
     * Reads FolderActivity's static button fields, so those must be set before the first tap. With
     * counter at 2 both buttons show; after two deselecting taps bring it to 0, both are gone.
     */
    public void updateSelection() {
        if (counter >0){
            FolderActivity.shareButton.setVisibility(View.VISIBLE);
            FolderActivity.deleteButton.setVisibility(View.VISIBLE);
        }else {

            FolderActivity.shareButton.setVisibility(View.GONE);
            FolderActivity.deleteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty and gives 0 rows.
        return (mModelList == null) ? 0 : mModelList.size();
    }
}
