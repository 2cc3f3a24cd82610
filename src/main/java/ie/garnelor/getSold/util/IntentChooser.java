/*
 * Lists the installed apps that can receive a plain-text ACTION_SEND, for display as rows in a
 * list. The constructor queries the package manager once and builds applicationInfo in step with
 * the resolveInfo query result, dropping any package whose details cannot be loaded. getCount and
 * getItem read applicationInfo. getView takes each row's label from that ApplicationInfo and its
 * icon from the matching ResolveInfo's package, so both lists must stay index-aligned. The lists
 * are never refreshed after construction, so apps installed later do not appear.
 */
package ie.garnelor.getSold.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import ie.garnelor.getSold.R;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class IntentChooser extends BaseAdapter {

    /**
     * Parallel to resolveInfo: entry i describes the package of resolveInfo entry i, an invariant
     * kept by removing from the query list whenever a lookup fails.
     */
    protected List<ApplicationInfo> applicationInfo = new ArrayList<ApplicationInfo>();
    protected List<ResolveInfo> resolveInfo = null;
    private final Context mContext;
    private final LayoutInflater inflater;

    public IntentChooser(Context ctx) {
        mContext = ctx;
        inflater = LayoutInflater.from(ctx);

        // Matches activities accepting a send of MIME type text/plain in the default category;
        // flag 0 applies no extra filtering to the query.
        Intent sendIntent = new Intent(Intent.ACTION_SEND, null);
        sendIntent.addCategory(Intent.CATEGORY_DEFAULT);
        sendIntent.setType("text/plain");
        PackageManager pm = ctx.getPackageManager();
        resolveInfo = pm.queryIntentActivities(sendIntent, 0);
        // An explicit Iterator is used instead of a for-each loop because entries are removed
        // during the walk, which a for-each loop would reject with
        // ConcurrentModificationException.
        for (Iterator<ResolveInfo> it = resolveInfo.iterator(); it.hasNext();) {
            ResolveInfo currentResolveInfo = it.next();
            Log.v(this.getClass().getName(), currentResolveInfo.activityInfo.name + "/" + currentResolveInfo.activityInfo.packageName);

            // A package that cannot be resolved is logged and left out of both lists, so
            // getCount counts only the resolved entries and each row keeps its own app.
            try {
                ApplicationInfo ai = pm.getApplicationInfo(currentResolveInfo.activityInfo.packageName, PackageManager.GET_META_DATA);
                applicationInfo.add(ai);
            } catch (PackageManager.NameNotFoundException n) {
                n.printStackTrace();
                it.remove();
            }
        }


    }

    @Override
    public int getCount() {
        return applicationInfo.size();
    }

    @Override
    public ApplicationInfo getItem(int position) {

        return applicationInfo.get(position);
    }
    /**
     * Indexes the query result, which holds the same entries as applicationInfo.
     */
    public ResolveInfo getResolveInfo(int position) {

        return resolveInfo.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Rows have no stable identity beyond their index, so the position doubles as the id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view;
        // Reuses a recycled row when the list supplies one and inflates the layout only for a new
        // row.
        if (convertView == null) {
            view = inflater.inflate(R.layout.intentchooserlayout, null);
        } else {
            view = convertView;
        }
        TextView tv = (TextView) view.findViewById(android.R.id.text1);
        ImageView iv = (ImageView) view.findViewById(R.id.imageViewIcon);
        ApplicationInfo ai = getItem(position);
        tv.setText(mContext.getPackageManager().getApplicationLabel(ai));
        // The icon is looked up again by package name here. If that package is no longer found,
        // the exception is only printed and the ImageView keeps whatever drawable it already held.
        try {
            Drawable d = mContext.getPackageManager().getApplicationIcon(resolveInfo.get(position).activityInfo.packageName);
            iv.setImageDrawable(d);
        } catch (PackageManager.NameNotFoundException m) {
            m.printStackTrace();
        }
        return view;

    }
}
