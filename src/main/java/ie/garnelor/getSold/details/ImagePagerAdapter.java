/*
 * Supplies one FullScreenImageFragment per URL, in array order, and reports no pages when the
 * array is null.
 */
package ie.garnelor.getSold.details;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

public class ImagePagerAdapter extends FragmentPagerAdapter {

    private String[] urlArray;

    public ImagePagerAdapter(FragmentManager fm, String[] urlArray) {
        super(fm);
        this.urlArray = urlArray;
    }

    @Override
    public int getCount() {
        return urlArray == null ? 0 : urlArray.length;
    }

    @Override
    public Fragment getItem(int i) {
        return FullScreenImageFragment.newInstance(urlArray[i]);
    }

}
