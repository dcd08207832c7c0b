/*
 * Replacement for the maker's more-apps library (not served by any registry): the list adapter
 * whose rows show an icon, the title and the description.
 */
package badabing.lib.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import badabing.lib.model.MoreAppsModel;

import java.util.ArrayList;

public class MoreAppsAdapter extends BaseAdapter {

	private final Context context;
	private final int iconRes;
	private ArrayList<MoreAppsModel> apps;
	private int colorTitle = 0xFF000000;
	private int colorDescription = 0xFF000000;

	public MoreAppsAdapter(Context context, ArrayList<MoreAppsModel> apps, int iconRes) {
		this.context = context;
		this.apps = apps;
		this.iconRes = iconRes;
	}

	public void setColorTitle(int color) {
		colorTitle = color;
	}

	public void setColorDescription(int color) {
		colorDescription = color;
	}

	public void updateList(ArrayList<MoreAppsModel> apps) {
		this.apps = apps;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return apps.size();
	}

	@Override
	public MoreAppsModel getItem(int position) {
		return apps.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LinearLayout row = new LinearLayout(context);
		ImageView icon = new ImageView(context);
		icon.setImageResource(iconRes);
		row.addView(icon);

		LinearLayout texts = new LinearLayout(context);
		texts.setOrientation(LinearLayout.VERTICAL);
		TextView title = new TextView(context);
		title.setText(getItem(position).getTitle());
		title.setTextColor(colorTitle);
		TextView description = new TextView(context);
		description.setText(getItem(position).getDescription());
		description.setTextColor(colorDescription);
		texts.addView(title);
		texts.addView(description);
		row.addView(texts);
		return row;
	}
}
