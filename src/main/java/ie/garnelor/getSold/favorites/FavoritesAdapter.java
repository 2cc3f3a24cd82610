/*
 * Backs the favorites list, where each row is a two-page swipeable pager. The first page shows a
 * saved listing's title, description, price and image, and the second asks whether to delete it.
 * Rows are built from itemsList, which is filled through addItem. Tapping the card opens the
 * listing's details fragment, and a long press turns to the delete page. Confirming the delete
 * removes the favorite from the database and installs a new adapter with the remaining items on
 * the same ListView.
 */
package ie.garnelor.getSold.favorites;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import ie.garnelor.getSold.R;
import ie.garnelor.getSold.db.DbHelper;
import ie.garnelor.getSold.details.DetailsFragment;
import ie.garnelor.getSold.util.ImageArray;
import ie.garnelor.getSold.util.pojo.BusinessCardData;

import java.util.ArrayList;
import java.util.List;

public class FavoritesAdapter implements ListAdapter {
    private Activity activity;
    private FragmentManager fm;
    private ListAdapter adapter = this;
    /**
     * Backing list for every position-based method: position n is itemsList.get(n), so a position
     * outside 0..size-1 throws IndexOutOfBoundsException.
     */
    private ArrayList<BusinessCardData> itemsList = new ArrayList<>();
    /**
     * Bitmaps are looked up here by listing id in createNewView; when one is missing, the
     * thumbnail is loaded with Glide instead.
     */
    private ImageArray images = new ImageArray();
    /**
     * Kept so the delete handler can swap a fresh adapter onto the same list.
     */
    private ListView listView;

    public FavoritesAdapter(Activity activity, FragmentManager fm, ListView listView) {
        this.activity = activity;
        this.fm = fm;
        this.listView = listView;
    }

    public boolean addItem(BusinessCardData item) {
        return itemsList.add(item);
    }

    /**
     * Appends all given items in order after any already held; the parameter shadows the field of
     * the same name.
     */
    public boolean addItem(ArrayList<BusinessCardData> itemsList) {
        return this.itemsList.addAll(itemsList);
    }

    /**
     * Removes the first element that equals item, returning false if none matches.
     */
    public boolean removeItem(BusinessCardData item) {
        return itemsList.remove(item);
    }

    @Override
    public boolean areAllItemsEnabled() {
        return true;
    }

    @Override
    public boolean isEnabled(int position) {
        return true;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
    }

    @Override
    public int getCount() {
        return itemsList.size();
    }

    @Override
    public Object getItem(int position) {
        return itemsList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The listing id serves as the row id, which is why hasStableIds reports true; two
        // favorites with the same listing id would share an id.
        return itemsList.get(position).getListingId();
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getView(final int position, final View convertView, ViewGroup parent) {
        // Every call builds a fresh pager row from the item at position; convertView is not
        // reused.
        return createNewView(position, parent);
    }

    private View createNewView(int position, ViewGroup parent) {
        List<View> pages = new ArrayList<>();
        SamplePagerAdapter pagerAdapter = new SamplePagerAdapter(pages);
        // The pager is final so the listeners below can turn its page: page 0 is the card and page
        // 1 the delete confirmation, matching the order of pages.add.
        final ViewPager viewPager = new ViewPager(activity.getApplicationContext());
        final BusinessCardData item = itemsList.get(position);

        View v = View.inflate(activity.getApplicationContext(), R.layout.result_item, null);
        ((TextView) v.findViewById(R.id.title)).setText(item.getTitle());
        ((TextView) v.findViewById(R.id.description)).setText(item.getDescription());
        ((TextView) v.findViewById(R.id.price)).setText(item.getPrice());

        // A cached bitmap is shown at once; when there is none, the thumbnail is handed to Glide.
        Bitmap image = images.get(item.getListingId());
        if (image == null) {
            downloadImage(item, v);
        } else {
            ((ImageView) v.findViewById(R.id.image)).setImageBitmap(image);
        }

        v.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                viewPager.setCurrentItem(1);
                return true;
            }
        });
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DetailsFragment detailsFragment = DetailsFragment.newInstance(item.getListingId());
                // add puts the details screen over the current one in frameLayout, and
                // addToBackStack lets Back return to the favorites.
                fm.beginTransaction().add(R.id.frameLayout, detailsFragment).addToBackStack(null).commit();
            }
        });
        pages.add(v);

        View confirmView = LayoutInflater.from(activity.getApplicationContext()).inflate(R.layout.favorites_delete_confermation, null);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createDialogConfermetion(item, viewPager);
            }
        });
        pages.add(confirmView);

        // Gives the pager list-row layout params with full width and the fixed height from the
        // result_item_height dimension.
        viewPager.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) activity.getApplicationContext().getResources().getDimension(R.dimen.result_item_height)));
        viewPager.setAdapter(pagerAdapter);
        return viewPager;
    }

    private void createDialogConfermetion(final BusinessCardData item, final ViewPager viewPager) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setMessage(R.string.delete_confermation);
        builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The database row is deleted first, then the in-memory item, and then the list is
                // rebuilt from what remains.
                DbHelper.deleteFavorite(String.valueOf(item.getListingId()));
                removeItem(item);
                // The adapter keeps no data set observers, so the list is refreshed by installing
                // a new adapter holding the remaining items rather than by notifying.
                FavoritesAdapter newAdapter = new FavoritesAdapter(activity, fm, listView);
                newAdapter.addItem(itemsList);
                listView.setAdapter(newAdapter);
            }
        });
        builder.setNegativeButton(R.string.no, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Declining turns the pager back to the card page.
                viewPager.setCurrentItem(0);
            }
        });
        builder.create().show();
    }

    private void downloadImage(final BusinessCardData item, View v) {
        ImageView imageView = (ImageView) v.findViewById(R.id.image);
        // Loads the thumbnail centre-cropped with a fade-in straight into the row's image view;
        // the result is not stored in the images cache here.
        Glide.load(item.getThumbnail()).centerCrop().animate(R.animator.fade_in).into(imageView);
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public boolean isEmpty() {
        return itemsList.isEmpty();
    }
}
