/*
 * Feeds a RecyclerView menu built from CategoryItem rows of four kinds: page rows, name or section
 * headings, a social links row and a footer. getItemViewType and bindItem each pick the kind from
 * which fields are set, and name rows share the page-row layout. selectedPosition is state shared
 * across binds. The first page row with a type claims it while being bound, and tapping such a row
 * moves it and redraws every row. Taps on page rows go to the hosting context, which must
 * implement OnItemSelectedListener.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lamiaapp.comune_roncofreddo.R;

import java.util.ArrayList;

public class CategoryAdapter extends RecyclerView.Adapter {

   private final ArrayList<CategoryItem> items = new ArrayList<>();

   /**
    * -1 means nothing is selected yet. The field is public, but only setSelectedPosition also
    * redraws the list.
    */
   public int selectedPosition = -1;

   Context context;

   public CategoryAdapter(Context context) {
      this.context = context;
   }

   public static class CategoryViewHolder extends RecyclerView.ViewHolder {
      private final View itemContainer;
      private final TextView nameView;
      private final View facebookView;
      private final View twitterView;
      private final View instagramView;
      private final View googleView;
      private final View youtubeView;
      private final View linkedinView;
      private final View tripadvisorView;
      private final View sectionContainer;
      private final TextView sectionView;
      private final TextView footerView;

      public CategoryViewHolder(View view) {
         super(view);

         itemContainer = view.findViewById(R.id.item_categoria);
         nameView = (TextView) view.findViewById(R.id.nome_categoria);

         facebookView = view.findViewById(R.id.facebook);
         twitterView = view.findViewById(R.id.twitter);
         instagramView = view.findViewById(R.id.instagram);
         googleView = view.findViewById(R.id.google);
         youtubeView = view.findViewById(R.id.youtube);
         linkedinView = view.findViewById(R.id.linkedin);
         tripadvisorView = view.findViewById(R.id.tripadvisor);

         sectionContainer = view.findViewById(R.id.item_section);
         sectionView = (TextView) view.findViewById(R.id.section);

         footerView = (TextView) view.findViewById(R.id.footer);
      }

   }

   /**
    * Fills the seven social views of the social row through ContactsBinder.
    */
   private void bindSocialLinks(CategoryViewHolder holder) {
      ContactsBinder.bindContacts(context, null, holder.facebookView, holder.twitterView, holder.instagramView, holder.googleView, holder.youtubeView, holder.linkedinView, holder.tripadvisorView);
   }

   @Override
   public int getItemCount() {
      return items.size();
   }

   /**
    * Types 2, 3 and 4 get the section, social and footer layouts; type 1 and any other value get
    * the category row layout.
    */
   public CategoryViewHolder inflateViewHolder(ViewGroup parent, int viewType) {
      LayoutInflater inflater;

      int layoutId = R.layout.item_categoria;

      switch (viewType) {


         case 2:
            inflater = LayoutInflater.from(parent.getContext());
            layoutId = R.layout.section;
            break;
         case 3:
            inflater = LayoutInflater.from(parent.getContext());
            layoutId = R.layout.social;
            break;
         case 4:
            inflater = LayoutInflater.from(parent.getContext());
            layoutId = R.layout.footer_lista;
            break;
         default:
            inflater = LayoutInflater.from(parent.getContext());
            break;
      }

      View v = inflater.inflate(layoutId, parent, false);
      return new CategoryViewHolder(v);
   }

   @Override
   public void onBindViewHolder(RecyclerView.ViewHolder v, int i) {
      bindItem((CategoryViewHolder) v, i);
   }

   public void bindItem(CategoryViewHolder holder, final int position) {
      final CategoryItem item = items.get(position);
      // Checks run footer first, then page, then name or section, so an item with several fields
      // set is bound as the first match.
      if (item.footer != null) {
         holder.footerView.setText(item.footer);
      } else if (item.page != null) {
         Page.PageType type = item.page.getType();

         // the first page with a type becomes the selected one
         if (type != null && selectedPosition == -1) {
            // This depends on bind order. With rows [heading, page without type, page with type],
            // position 2 becomes selected when first bound. It then stays selected, because this
            // check only fires while the value is -1.
            selectedPosition = position;
         }

         holder.nameView.setText(item.page.getNavbarTitle());

         // setBackground exists from API 16; older versions use setBackgroundDrawable with the
         // same drawable.
         if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            holder.itemContainer.setBackground(selectedPosition == position ? DrawableUtils.createColorStateDrawable(AppTheme.getInstance(context).getPrimaryColor()) : DrawableUtils.createPrimaryStateDrawable(context));
         } else {
            holder.itemContainer.setBackgroundDrawable(selectedPosition == position ? DrawableUtils.createColorStateDrawable(AppTheme.getInstance(context).getPrimaryColor()) : DrawableUtils.createPrimaryStateDrawable(context));
         }

         // Unselected rows are white.
         holder.nameView.setTextColor(selectedPosition == position ? Color.parseColor(AppTheme.getInstance(context).getPrimaryTextColor()) : Color.WHITE);

         // Every tap on a page row reaches the listener, but only rows whose page has a type move
         // the highlight.
         holder.itemContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ((OnItemSelectedListener) context).onItemSelected(item);

               if (item.page.getType() != null) {
                  setSelectedPosition(position);
               }
            }
         });
      } else {
         // With page, footer, name and section all null, this is the social row, view type 3.
         if (item.name == null && item.section == null) {
            bindSocialLinks(holder);
         } else {
            if (item.name != null) {
               // A name row may reuse a page row's holder: its click and highlight go.
               holder.itemContainer.setOnClickListener(null);
               // Resource id 0 removes the background.
               holder.itemContainer.setBackgroundResource(0);
               holder.nameView.setTextColor(Color.WHITE);
            }
            ((item.name != null) ? holder.nameView : holder.sectionView).setText((item.name != null) ? item.name : item.section);
         }
      }
   }

   /**
    * Appends at the end and reports just that insertion.
    */
   public void addItem(CategoryItem item) {
      items.add(item);
      notifyItemInserted(items.size() - 1);
   }

   // 1 = category, 2 = section header, 3 = social links, 4 = footer
   @Override
   public int getItemViewType(int position) {
      if (items.get(position).page == null && items.get(position).name == null) {
         if (items.get(position).section != null) {
            return 2;
         } else if (items.get(position).footer != null) {
            return 4;
         }

         return 3;
      } else {
         return 1;
      }
   }

   @Override
   public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int type) {
      return inflateViewHolder(viewGroup, type);
   }

   /**
    * Returns the backing list itself, so changes made through it skip the adapter's notifications.
    */
   public ArrayList<CategoryItem> getItems() {
      return items;
   }

   /**
    * A full refresh is used because both the old and the new highlighted rows must be rebound.
    */
   public void setSelectedPosition(int position) {
      selectedPosition = position;
      notifyDataSetChanged();
   }

}
