/*
 * Shows the details of one listing. The fragment receives a listing id in its arguments, downloads
 * the details in the background, and then fills in the title, price, description, location, action
 * buttons and an image gallery. Clicks on the call, message, share and favorite buttons all go to
 * onClick, which logs an analytics event and then starts the matching intent or saves the listing
 * through DbHelper. Sharing to Facebook goes through the SDK's authorize step and then its feed
 * dialog. The nested ChooseIntentDialogFragment lists share targets from the static IntentChooser
 * adapter built in onCreate, and it calls back into a DetailsFragment held in a static field.
 */
package ie.garnelor.getSold.details;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;

import ie.garnelor.getSold.MyApp;
import ie.garnelor.getSold.R;
import ie.garnelor.getSold.db.DbHelper;
import ie.garnelor.getSold.network.tasks.DownloadDetailTask;
import ie.garnelor.getSold.util.Const;
import ie.garnelor.getSold.util.IntentChooser;
import ie.garnelor.getSold.util.pojo.Details;
import ie.garnelor.getSold.util.pojo.MenuItem;

import java.util.ArrayList;
import java.util.List;

public class DetailsFragment extends Fragment implements View.OnClickListener {

	private static final String FACEBOOK_PERMISSION = "publish_stream";
	private static final String FACEBOOK_APPID = "YOUR_FACEBOOK_APP_ID";

	/**
	 * Static so that the nested dialog fragment can use it. Each new DetailsFragment replaces it,
	 * so the dialog always sees the adapter of the most recently created one.
	 */
	protected static IntentChooser intentChooserAdapter = null;

	private int listingId;
	private View rootView;
	/**
	 * Stays null until the download result arrives; the click handlers read it, so they depend on
	 * that result.
	 */
	private Details details;
	private LayoutInflater inflater;
	private ProgressBar progressBar;

	public Facebook facebookConnector;

	/**
	 * Lets the anonymous download callback reach this fragment instance for the isAdded check.
	 */
	private DetailsFragment thisFragment() {
		return this;
	}

	/**
	 * Puts the id in the arguments bundle so the framework restores it when it recreates the
	 * fragment; onCreateView reads it back.
	 */
	public static DetailsFragment newInstance(int listingId) {

		DetailsFragment f = new DetailsFragment();
		Bundle args = new Bundle();
		args.putInt(Const.LISTING_ID, listingId);
		f.setArguments(args);

		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Built here, before any share dialog exists, because ChooseIntentDialogFragment reads
		// this static adapter when it builds its list.
		intentChooserAdapter = new IntentChooser(getActivity().getBaseContext());
		facebookConnector = new Facebook(FACEBOOK_APPID);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Inflated with a null parent, so the layout is not attached to the container here; the
		// fragment framework adds the returned view.
		rootView = inflater.inflate(R.layout.details_screen, null);
		listingId = getArguments().getInt(Const.LISTING_ID);
		progressBar = (ProgressBar) rootView.findViewById(R.id.progressBar);
		this.inflater = inflater;
		return rootView;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Runs once the activity exists, because loadDetails needs getActivity for the application
		// context. The buttons get their listeners at once, even before the details arrive.
		loadDetails();
		setButtons();
	}

	private void loadDetails() {

		DownloadDetailTask detailTask = new DownloadDetailTask(getActivity().getApplicationContext(),
				listingId, new DownloadDetailTask.OnResult() {
					@Override
					public void run(Details details) {
						// The result can arrive after the user has left the screen. Skipping it
						// when the fragment is no longer added avoids touching views and resources
						// of a fragment that is not shown.
						if ((thisFragment().isAdded()) && (rootView != null)) {
							setDetails(details);
							displayInfo(details);
							progressBar.setVisibility(View.GONE);
						}
					}
				});
		detailTask.execute();

	}

	/**
	 * With a null result nothing is filled in and the main layout stays hidden, although the
	 * caller still hides the progress bar.
	 */
	private void displayInfo(final Details details) {
		if (details != null) {
			((TextView) rootView.findViewById(R.id.title)).setText(details.getListingData().getTitle());

			TextView priceLabel = ((TextView) rootView.findViewById(R.id.priceLabel));
			// Appends to the label's existing text, so the text set in the layout acts as a
			// prefix, for example a price label followed by the price.
			priceLabel.setText(priceLabel.getText() + details.getListingData().getPrice());

			((TextView) rootView.findViewById(R.id.description)).setText(details.getListingData()
					.getDescription());

			TextView locationLabel = ((TextView) rootView.findViewById(R.id.near));
			locationLabel.setText(locationLabel.getText() + details.getLocation().toString());

			// set both buttons
			List<MenuItem> actions = new ArrayList<MenuItem>();
			// The call button's label is the seller's phone number itself.
			actions.add(new MenuItem(R.drawable.call_icon, details.getSeller().getPhone(),
					R.id.call_button));
			actions.add(new MenuItem(R.drawable.sendmessage_icon, getResources().getString(
					R.string.message_label), R.id.send_email_button));
			createActionMenu(actions);

			LinearLayout gallery = (LinearLayout) rootView.findViewById(R.id.imageGallery);
			for (int i = 0; i < details.getImages().size(); i++) {
				addImageToMyGallery(gallery, details, i);
			}

			rootView.findViewById(R.id.mainLayout).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Lays out the actions two per horizontal row, building size/2 rows; the two actions built in
	 * displayInfo give one row holding both buttons. Each button's view id is set to its item id
	 * so that onClick can tell the buttons apart.
	 */
	private void createActionMenu(List<MenuItem> actions) {
		LinearLayout menu = (LinearLayout) rootView.findViewById(R.id.detailActionslayout);
		for (int i = 0; i < actions.size() / 2; i++) {
			LinearLayout linearLayout = new LinearLayout(getActivity().getApplicationContext());
			linearLayout.setOrientation(LinearLayout.HORIZONTAL);
			linearLayout.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL);

			// The inner loop stops at 2 or at the number of items left, so row i uses the items at
			// positions 2i and 2i+1.
			for (int j = 0; (j < actions.size() - i * 2) && (j < 2); j++) {

				MenuItem item = actions.get(i * 2 + j);
				View v = View.inflate(getActivity().getApplicationContext(), R.layout.details_button_item, null);
				// An image id of 0 means no icon, so the inflated layout keeps its default icon.
				if (item.getImageId() != 0) {
					Drawable image = getResources().getDrawable(item.getImageId());
					((ImageView) v.findViewById(R.id.itemIcon)).setImageDrawable(image);
				}
				((TextView) v.findViewById(R.id.itemLabel)).setText(item.getLabel());
				v.setId(item.getItemId());
				v.setOnClickListener(this);
				linearLayout.addView(v);
			}
			menu.addView(linearLayout);
		}
	}

	/**
	 * Each thumbnail opens ImagePagerActivity with the full URL array and its own index. The index
	 * travels under Const.LISTING_ID, and ImagePagerActivity reads it back as the starting page.
	 */
	private void addImageToMyGallery(ViewGroup parent, final Details details, final int position) {
		final Details.ImageData imageData = details.getImages().get(position);
		View image = inflater.inflate(R.layout.gallery_item, null);

		image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity().getApplicationContext(), ImagePagerActivity.class);
				intent.putExtra(Const.IMAGE_URL, details.getImageUrlsArray());
				intent.putExtra(Const.LISTING_ID, position);
				startActivity(intent);
			}
		});

		ImageView imageView = (ImageView) image.findViewById(R.id.image);
		parent.addView(image);

		// Glide loads the thumbnail URL asynchronously into a view that has already been added to
		// the gallery.
		Glide.load(imageData.getImageThumb()).animate(R.animator.slide_left).into(imageView);

	}

	private void setButtons() {
		rootView.findViewById(R.id.add_fav_button).setOnClickListener(this);
		rootView.findViewById(R.id.send_button).setOnClickListener(this);
	}

	private void setDetails(Details details) {
		this.details = details;
	}

	/**
	 * The call and message buttons use ids set in createActionMenu, while the favorite and send
	 * buttons come from the layout. Any other id shows an error toast.
	 */
	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
			case R.id.call_button:
				((MyApp) getActivity().getApplication()).analyticsSendEvent("Details Page",
						"Call Seller", details.getListingData().getId());
				startCallIntent();
				break;
			case R.id.send_email_button:
				((MyApp) getActivity().getApplication()).analyticsSendEvent("Details Page",
						"Send email to Seller", details.getListingData().getId());
				startEmailIntent();
				break;
			case R.id.send_button:
				((MyApp) getActivity().getApplication()).analyticsSendEvent("Details Page",
						"Send to Friend", details.getListingData().getId());
				sendToFriend();
				break;
			case R.id.add_fav_button:
				((MyApp) getActivity().getApplication()).analyticsSendEvent("Details Page",
						"Add to favorites", details.getListingData().getId());
				saveToFavorites();

				break;
			default:
				Toast.makeText(v.getContext(), R.string.id_error, Toast.LENGTH_SHORT).show();
				break;
		}
	}

	private void sendToFriend() {
		// Builds a plain-text share with the title in the subject and the description plus price
		// in the body, then lets the user pick the target app.
		Intent i = new Intent(Intent.ACTION_SEND);
		i.setType("text/plain");
		i.putExtra(Intent.EXTRA_SUBJECT, "classifieds.example: '" + details.getListingData().getTitle() + "'");
		i.putExtra(
				Intent.EXTRA_TEXT,
				getResources().getString(R.string.email_message) + details.getListingData().getDescription()
						+ "\n" + getResources().getString(R.string.price_label)
						+ details.getListingData().getPrice());
		startActivity(Intent.createChooser(i, "Send ..."));
	}

	private void saveToFavorites() {
		// The return value is ignored, so the confirmation toast also appears when the listing was
		// already saved and addFavorite returned -2.
		DbHelper.addFavorite(details);
		Toast.makeText(getActivity().getApplicationContext(), R.string.added_to_fav_text,
				Toast.LENGTH_LONG).show();
	}

	private void startEmailIntent() {
		// A mailto URI with the seller's email means only email apps can handle ACTION_SENDTO.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", details.getSeller()
				.getEmail(), null));
		intent.putExtra(Intent.EXTRA_SUBJECT, "classifieds.example: '" + details.getListingData().getTitle() + "'");
		startActivity(Intent.createChooser(intent, "Send Email"));
	}

	private void startCallIntent() {
		// ACTION_VIEW with a tel: URI opens the dialer with the number filled in; it does not
		// place the call.
		Intent callIntent = new Intent(Intent.ACTION_VIEW);
		callIntent.setData(Uri.parse("tel:" + details.getSeller().getPhone()));
		startActivity(callIntent);
	}

	/**
	 * Function to login into facebook
	 * */
	@SuppressWarnings("deprecation")
	protected void postMessageOnFacebook() {

		// Asks for the publish permission. Only a completed login leads on to the feed post;
		// errors and cancellation are only logged.
		facebookConnector.authorize(getActivity(), new String[] { FACEBOOK_PERMISSION },
				new Facebook.DialogListener() {
					@Override
					public void onComplete(Bundle values) {
						postMessageOnFacebookWall();
					}

					@Override
					public void onFacebookError(FacebookError error) {
						Log.e("FacebookError", error.toString());
					}

					@Override
					public void onError(DialogError e) {
						Log.e("DialogError", e.toString());
					}

					@Override
					public void onCancel() {
						Log.e("Facebook", "Login cancelled");
					}
				});

	}

	@SuppressWarnings("deprecation")
	private void postMessageOnFacebookWall() {
		// Parameters for the SDK feed dialog; the description uses the same message-and-price text
		// as sendToFriend.
		Bundle params = new Bundle();
		params.putString("name", "GetSold - Ireland Best place For Free Classifed Ads");
		params.putString("caption", "Build great social apps and get more installs.");
		params.putString("description", getResources().getString(R.string.email_message)
				+ details.getListingData().getDescription() + "\n"
				+ getResources().getString(R.string.price_label) + details.getListingData().getPrice());
		params.putString("link", getResources().getString(R.string.get_sold_URL));
		params.putString("picture",
				"https://lh3.googleusercontent.com/-H4SpIF9Z8Hc/U_WfkcP0kTI/AAAAAAAAAAg/GX35WBcPwos/s72/ic_launcher.png");

		facebookConnector.dialog(getActivity(), "feed", params, new DetailsFragment.PostDialogListener());
	}

	/**
	 * The feed dialog's result carries a post_id when a post was made, so its absence is reported
	 * as nothing posted.
	 */
	@SuppressWarnings("deprecation")
	public class PostDialogListener implements Facebook.DialogListener {
		@Override
		public void onComplete(Bundle values) {
			final String postId = values.getString("post_id");
			if (postId != null) {
				Toast.makeText(getActivity(), "Message posted on your wall.", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getActivity(), "No message posted on your wall.", Toast.LENGTH_SHORT).show();
			}
		}

		@Override
		public void onFacebookError(FacebookError e) {
			Log.e("FacebookError", e.toString());
		}

		@Override
		public void onError(DialogError e) {
			Log.e("DialogError", e.toString());
		}

		/**
		 * Cancelling the feed dialog shows no message.
		 */
		@Override
		public void onCancel() {

		}
	}

	/**
	 * Share chooser dialog. newInstance stores the title, description and price in the arguments,
	 * and onCreateDialog lists the entries of the static intentChooserAdapter.
	 */
	public static class ChooseIntentDialogFragment extends DialogFragment {
		/**
		 * Static, so every instance shares it and it holds the last DetailsFragment passed to
		 * newInstance.
		 */
		static DetailsFragment outer;

		public static ChooseIntentDialogFragment newInstance(final DetailsFragment outer,
				final String title, final String description, final String price) {
			ChooseIntentDialogFragment frag = new ChooseIntentDialogFragment();
			ChooseIntentDialogFragment.outer = outer;

			Bundle args = new Bundle();
			args.putString("title", title);
			args.putString("desc", description);
			args.putString("price", price);
			frag.setArguments(args);
			return frag;
		}

		@Override
		public Dialog onCreateDialog(Bundle savedInstanceState) {
			super.onCreateDialog(savedInstanceState);

			Bundle args = getArguments();

			final String listingTitleStr = args.getString("title");
			final String description = args.getString("desc");
			final String price = args.getString("price");

			return new AlertDialog.Builder(getActivity())
					.setTitle(R.string.share)
					.setAdapter(intentChooserAdapter, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface d, int choice) {
							try {
								final String intentName = intentChooserAdapter
										.getResolveInfo(choice).activityInfo.name;
								final String intentPackageName = intentChooserAdapter
										.getResolveInfo(choice).activityInfo.packageName;

								// Targets whose class name starts with com.facebook go through the
								// SDK login and feed flow instead of a send intent.
								if (intentName.startsWith("com.facebook")) {
									outer.postMessageOnFacebook();

								} else {
									Intent i = new Intent(Intent.ACTION_SEND);
									i.setType("text/plain");
									// setClassName sends the intent straight to the chosen
									// activity without a second chooser.
									i.setClassName(intentPackageName, intentName);
									i.putExtra("picture", R.drawable.logo);
									i.putExtra(Intent.EXTRA_SUBJECT, "classifieds.example: '" + listingTitleStr + "'");
									i.putExtra(android.content.Intent.EXTRA_TEXT,
											getResources().getString(R.string.email_message) + description
													+ "\n" + getResources().getString(R.string.price_label)
													+ price);
									startActivity(i);
								}
							} catch (Exception e) {
								// Any failure while resolving or launching the target is only
								// printed.
								e.printStackTrace();
							}
						}
					}).create();

		}
	}
}
