/*
 * Feeds a RecyclerView with article rows plus an optional loading row at the end, which is any
 * ArticleItem whose article is null. Rows are appended through addItem, which first drops a
 * trailing loading row, and removeLoadingItem and clear shrink the list. bindItem fills each
 * article row with its title, date and first media thumbnail. The thumbnail comes from Glide for
 * http paths and from a background ImageLoader thread for local files, and the ImageView's tag
 * decides whether a late result still applies. Tapping a row hands its Page to the listener.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.lamiaapp.comune_roncofreddo.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

public class ArticleAdapter extends RecyclerView.Adapter {

   /**
    * Backing list in display order. As long as entries arrive only through addItem, a loading row
    * can only be the last entry, and there is at most one.
    */
   private final ArrayList<ArticleItem> items = new ArrayList<>();

   Context context;
   OnItemSelectedListener listener;
   /**
    * Formats page timestamps as two-digit day, two-digit month and four-digit year separated by
    * slashes. It is used only from bindItem, on the main thread.
    */
   SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy", Locale.getDefault());

   public ArticleAdapter(Context context, OnItemSelectedListener listener) {
      this.context = context;
      this.listener = listener;
   }

   public static class ArticleViewHolder extends RecyclerView.ViewHolder {
      private final View itemContainer;
      private final ImageView imageView;
      private final ImageView playIcon;
      private final TextView titleView;
      private final TextView dateView;
      private final ImageView arrowIcon;

      public ArticleViewHolder(View view) {
         super(view);

         itemContainer = view.findViewById(R.id.item_list);
         imageView = (ImageView) view.findViewById(R.id.image_list);
         playIcon = (ImageView) view.findViewById(R.id.play);
         titleView = (TextView) view.findViewById(R.id.titolo_list);
         dateView = (TextView) view.findViewById(R.id.data_list);
         arrowIcon = (ImageView) view.findViewById(R.id.arrow);
      }
   }

   /**
    * A new thread is started per bind. The placeholder shows until it ends, and a load whose view
    * has since been bound to another row is dropped.
    */
   private void loadImage(ImageView imageView, String fileName) {
      // The placeholder goes in first so a recycled view does not keep showing the previous row's
      // picture while the file loads.
      imageView.setImageResource(R.drawable.placeholder_grande_2x);
      // Records which file this view now expects; ImageLoader checks this tag before applying its
      // result.
      imageView.setTag(R.id.image_list, fileName);
      new Thread(new ImageLoader(imageView, fileName)).start();
   }

   private class ImageLoader implements Runnable {
      ImageView imageView;
      String fileName;

      ImageLoader(ImageView imageView, String fileName) {
         this.imageView = imageView;
         this.fileName = fileName;
      }

      @Override
      public void run() {
         // Runs on the worker thread, and the result is posted back through runOnUiThread. The
         // context must therefore be an Activity, or the cast throws ClassCastException.
         final Drawable bitmap = FileUtils.loadImage(context, fileName);

         ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
               // The check calls equals on fileName, so a tag cleared to null by a later bind also
               // drops the result.
               if (!fileName.equals(imageView.getTag(R.id.image_list))) {
                  return;
               }
               // A null result from FileUtils.loadImage puts the placeholder back rather than
               // leaving the view empty.
               if (bitmap != null) {
                  imageView.setImageDrawable(bitmap);
               } else {
                  imageView.setImageResource(R.drawable.placeholder_grande_2x);
               }
            }
         });
      }
   }

   @Override
   public int getItemCount() {
      return items.size();
   }

   /**
    * View type 2 inflates the loading row layout, and any other type inflates the article row.
    * Both use ArticleViewHolder, so on the loading layout the lookups can leave null fields;
    * bindItem never touches them because such rows have no article.
    */
   public ArticleViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater;

      int layoutId = R.layout.item_list;

      switch (viewType) {
         case 2:
            inflater = LayoutInflater.from(parent.getContext());
            layoutId = R.layout.progressdialog_footer;
            break;
         default:
            inflater = LayoutInflater.from(parent.getContext());
            break;
      }

      View v = inflater.inflate(layoutId, parent, false);
      return new ArticleViewHolder(v);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
      bindItem((ArticleViewHolder) v, i);
   }

   public void bindItem(ArticleViewHolder holder, int position) {
      final Page page = items.get(position).article;

      // Loading rows carry no article and are left exactly as inflated.
      if (page != null) {
         // Tints the arrow by multiplying its pixels with the menu title color.
         holder.arrowIcon.setColorFilter(context.getResources().getColor(R.color.testi_titoli_menu), PorterDuff.Mode.MULTIPLY);

         // Clearing the tag first discards any local load still running for this view's previous
         // row, whichever branch below runs.
         holder.imageView.setTag(R.id.image_list, null);
         // Only the first media item supplies the thumbnail and the play overlay; a null or empty
         // list falls back to the placeholder.
         if (page.getMedia() != null && page.getMedia().size() > 0) {
            MediaItem item = page.getMedia().get(0);

            String fileName = item.getThumbnail();

            holder.playIcon.setVisibility((item.getType() == MediaItem.MediaType.video) ? View.VISIBLE : View.GONE);

            // remote images go through the image library, local ones are loaded on a background thread
            if (fileName.startsWith("http")) {
               // Glide shows the same placeholder while the request runs and again if it fails.
               RequestOptions options = new RequestOptions().placeholder(R.drawable.placeholder_grande_2x).error(R.drawable.placeholder_grande_2x);

               Glide.with(context).load(fileName).apply(options).into(holder.imageView);
            } else {
               loadImage(holder.imageView, fileName);
            }
         } else {
            holder.playIcon.setVisibility(View.GONE);
            holder.imageView.setImageResource(R.drawable.placeholder_grande_2x);
         }

         // Titles are parsed as HTML, so markup and entities render as styled text rather than raw
         // tags.
         holder.titleView.setText(Html.fromHtml(page.getTitle()));

         // A timestamp of zero or less means no date and hides the view. Otherwise the value is
         // read as milliseconds since the epoch, as Date expects.
         if (page.getTimestamp() > 0) {
            holder.dateView.setVisibility(View.VISIBLE);
            holder.dateView.setText(dateFormat.format(new Date(page.getTimestamp())));
         } else {
            holder.dateView.setVisibility(View.GONE);
         }

         // The listener captures this bind's page, so a recycled holder always reports the row it
         // currently shows.
         holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               listener.onItemSelected(page);
            }
         });
      }
   }

   public void addItem(ArticleItem item) {
      // an item without an article is the loading footer; drop it before appending
      if (items.size() > 0 && items.get(items.size() - 1).article == null) {
         items.remove(items.size() - 1);

         // A full refresh follows the removal, and the append is then reported separately below.
         notifyDataSetChanged();
      }

      items.add(item);
      // The new item is always last, so its index is size minus one.
      notifyItemInserted(items.size() - 1);
   }

   // 1 = article, 2 = loading footer
   @Override
   public int getItemViewType(int position) {
      if (items.get(position).article != null) {
         return 1;
      }

      return 2;
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
      return inflateViewHolder(viewGroup, type);
   }

   /**
    * Drops the trailing loading row if there is one. On an empty list, or when the last row is an
    * article, nothing changes and no notification is sent.
    */
   public void removeLoadingItem() {
      if (items.size() > 0 && items.get(items.size() - 1).article == null) {
         items.remove(items.size() - 1);

         notifyDataSetChanged();
      }
   }

   public void clear() {
      items.clear();

      // Everything is removed, so the whole list is redrawn.
      notifyDataSetChanged();
   }

   /**
    * Returns null instead of throwing when position is at or past the end; for example, position 3
    * on a three-item list gives null.
    */
   public ArticleItem getItem(int position) {
      if (items != null && items.size() > position) {
         return items.get(position);
      }

      return null;
   }

}
