/*
 * Shows one image address full screen: newInstance stores the address in the fragment's arguments,
 * and onCreateView builds a plain ImageView and has Glide load the image into it with a fade-in.
 */
package ie.garnelor.getSold.details;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

import ie.garnelor.getSold.R;
import ie.garnelor.getSold.util.Const;

/**
 * One image of the pager, full screen.
 */
public class FullScreenImageFragment extends Fragment {

	public static FullScreenImageFragment newInstance(String url) {
		FullScreenImageFragment f = new FullScreenImageFragment();
		Bundle args = new Bundle();
		args.putString(Const.IMAGE_URL, url);
		// The platform keeps arguments when it recreates the fragment through the no-argument
		// constructor, so the address survives.
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		ImageView imageView = new ImageView(getActivity());
		Glide.load(getArguments().getString(Const.IMAGE_URL)).animate(R.animator.fade_in).into(imageView);
		return imageView;
	}
}
