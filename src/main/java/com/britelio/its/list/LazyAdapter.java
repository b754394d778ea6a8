/*
 * Adapts a list of row maps, keyed by the KEY constants of ActivityPendingUploads, to list_row
 * views. Each row shows a title, description and time stamp, plus a thumbnail decoded from the
 * file path stored under KEY_THUMBNAIL_URL.
 */
package com.britelio.its.list;

import android.app.Activity;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.britelio.its.activities.ActivityPendingUploads;
import com.britelio.its.activities.R;
import com.britelio.its.library.ResizeImage;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * The rows of the pending uploads list: thumbnail, title, description and time (list_row).
 */
public class LazyAdapter extends BaseAdapter {

	private Activity activity;
	private ArrayList<HashMap<String, String>> data;
	private LayoutInflater inflater;

	public LazyAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		this.activity = activity;
		this.data = data;
		inflater = LayoutInflater.from(activity);
	}

	public int getCount() {
		return data.size();
	}

	public Object getItem(int position) {
		return data.get(position);
	}

	public long getItemId(int position) {
		// Positions double as ids, so an item's id changes when rows before it are added or
		// removed.
		return position;
	}

	/**
	 * Empties the list that the adapter shows, which is the caller's own list.
	 */
	public void clearData() {
		data.clear();
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled row views are reused. Every field is set again below, so nothing from a
		// previous row remains.
		View view = convertView != null ? convertView : inflater.inflate(R.layout.list_row, parent, false);
		HashMap<String, String> row = data.get(position);
		((TextView) view.findViewById(R.id.title)).setText(row.get(ActivityPendingUploads.KEY_TITLE));
		((TextView) view.findViewById(R.id.description)).setText(row.get(ActivityPendingUploads.KEY_DESCRIPTION));
		((TextView) view.findViewById(R.id.timeStamp)).setText(row.get(ActivityPendingUploads.KEY_TIME_STAMP));
		// The thumbnail is decoded from its file on every getView call, on the calling thread,
		// through ResizeImage. A file that can't be decoded gives null, which leaves the image
		// empty.
		Resources resources = activity.getResources();
		((ImageView) view.findViewById(R.id.thumbnail)).setImageBitmap(new ResizeImage(row.get(ActivityPendingUploads.KEY_THUMBNAIL_URL),
				resources.getInteger(R.integer.maxWidthPendingImage), resources.getInteger(R.integer.maxHeightPendingImage),
				resources.getInteger(R.integer.sampleSizePendingImage)).resize());
		return view;
	}
}
