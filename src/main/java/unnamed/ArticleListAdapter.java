/*
 * Feeds a RecyclerView from a list of SectionWrapper entries. addItem appends entries and notifies
 * the view. getItemViewType chooses type 1 or 2, and onCreateViewHolder inflates the row or footer
 * layout for that type. Binding fills a row's colour, title and logo from its section and forwards
 * taps on the row to the listener. Footer entries are left as inflated.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.lamiaapp.comune_roncofreddo.R;

import java.util.ArrayList;

/**
 * Adapter that lists items with an image and a title; an empty entry shows a loading footer.
 */

public class ArticleListAdapter extends RecyclerView.Adapter<ArticleListAdapter.ItemViewHolder> {

    Context context;
    OnItemSelectedListener listener;
    /**
     * Holds entries in display order. When entries are added only through addItem, a null-section
     * entry can sit only at the end, because each add first drops a trailing one.
     */
    private final ArrayList<SectionWrapper> items = new ArrayList<>();

    /**
     * @param context the context used to load the images.
     */
    public ArticleListAdapter(Context context, OnItemSelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public ArticleListAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layoutId = R.layout.item_list_app;
        switch (viewType) {
            case 2:
                layoutId = R.layout.progressdialog_footer;
                break;
        }

        View itemView = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ArticleListAdapter.ItemViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ArticleListAdapter.ItemViewHolder baseHolder, final int i) {
        final Section section = items.get(i).section;
        // Footer entries have no data to bind, so their views keep the state they were inflated
        // with.
        if (section == null)
            return;

        // getLogoBackgroundColor() must be a colour string that Color.parseColor accepts, such as "#RRGGBB";
        // otherwise it throws.
        baseHolder.imageContainer.setBackgroundColor(Color.parseColor(section.getLogoBackgroundColor()));
        baseHolder.titleText.setText(section.getTitle());
        // Glide loads the logo into the recycled image view using the adapter's context, not the
        // holder's.
        Glide.with(context).load(section.getAppLogo()).into(baseHolder.imageView);
        baseHolder.itemLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The section captured at bind time is sent, so the listener gets the item this
                // row showed when it was bound.
                listener.onItemSelected(section);
            }
        });
    }

    public void addItem(SectionWrapper listItem) {
        // A trailing footer is removed before appending. Adding a real item therefore replaces the
        // loading indicator, and adding a second footer still leaves only one.
        if (items.size() > 0 && items.get(items.size() - 1).section == null) {
            items.remove(items.size() - 1);
            // The full refresh after removal is followed by an insert notification for the new
            // last index.
            notifyDataSetChanged();
        }

        items.add(listItem);
        notifyItemInserted(items.size() - 1);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns 1 for an item and 2 for the footer, matching the switch in onCreateViewHolder.
        if (items.get(position).section != null)
            return 1;
        else
            return 2;
    }

    public void removeLoadingItem() {
        if (items.size() > 0 && items.get(items.size() - 1).section == null) {
            items.remove(items.size() - 1);
            notifyDataSetChanged();
        }
    }

    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    public SectionWrapper getItem(int position) {
        // Returns null for any position at or past the size. A negative position is not checked
        // and reaches items.get.
        if (items == null || !(items.size() > position))
            return null;
        return items.get(position);
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder {

        private final View itemLayout;
        private final ImageView imageView;
        private final TextView titleText;
        private final View imageContainer;

        public ItemViewHolder(View view) {
            super(view);
            // The same holder serves both layouts. Footer rows return before any of these fields
            // are used, so a lookup that finds nothing there does no harm.
            itemLayout = view.findViewById(R.id.item_list);
            imageView = view.findViewById(R.id.image_list);
            titleText =  view.findViewById(R.id.titolo_list);
            imageContainer = view.findViewById(R.id.layout_image);
        }
    }
}
