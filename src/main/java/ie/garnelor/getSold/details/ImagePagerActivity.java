/*
 * Full-screen image pager. It takes an array of image URLs and a starting index from the launching
 * intent, shows them in a ViewPager backed by ImagePagerAdapter, and lets the arrow views step one
 * page at a time. On the first launch only, a custom toast explains swiping, and a counter in the
 * default shared preferences records that it was shown.
 */
package ie.garnelor.getSold.details;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import ie.garnelor.getSold.R;
import ie.garnelor.getSold.util.Const;

public class ImagePagerActivity extends FragmentActivity implements View.OnClickListener {
	private String[] imageUrls;
	private int current;
	private ViewPager viewPager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.image_pager);

		imageUrls = getIntent().getStringArrayExtra(Const.IMAGE_URL);
		// The starting index travels under the LISTING_ID key, where DetailsFragment puts the
		// index of the tapped thumbnail; it defaults to 0 when absent.
		current = getIntent().getIntExtra(Const.LISTING_ID, 0);

		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), imageUrls));
		viewPager.setCurrentItem(current);

		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		int splash_count = prefs.getInt("swipe_listings_splash", 0);
		// The counter goes from 0 to 1 on the first launch, so the hint does not show again unless
		// the preferences are cleared.
		if (splash_count == 0) {
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("swipe_listings_splash", splash_count + 1).commit();

			LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
			View layout = inflater.inflate(R.layout.toast_swipe, null);
			ImageView image = (ImageView) layout.findViewById(R.id.toast_image);
			image.setImageResource(R.drawable.swipe_hand);
			TextView text = (TextView) layout.findViewById(R.id.text);
			text.setText(R.string.swipe_listings_splash);

			Toast toast = new Toast(getApplicationContext());
			toast.setGravity(Gravity.FILL_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
			toast.setDuration(Toast.LENGTH_LONG);
			toast.setView(layout);
			toast.show();
		}

		findViewById(R.id.leftArrow).setOnClickListener(this);
		findViewById(R.id.rightArrow).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Both arrows move relative to the current item, so repeated taps walk through the images
		// in order.
		switch (v.getId()) {
			case R.id.leftArrow:
				if ((viewPager != null) && (viewPager.getCurrentItem() >= 0)) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
				}
				break;

			case R.id.rightArrow:
				// Requests past the last page are clamped by ViewPager.
				if ((viewPager != null) && (viewPager.getCurrentItem() < viewPager.getAdapter().getCount())) {
					viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
				}
				break;
			default:
				Log.d("myLogs", "No click id found");
				break;
		}
	}
}
