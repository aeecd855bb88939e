package com.brarotra.ragdollblaster.customise;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows each IconifiedText as its label with the icon above it. The item id is the position, which
 * HeadChooseActivity uses as the list index.
 */
public class IconifiedTextListAdapter extends BaseAdapter {
	private Context context;
	private List<IconifiedText> items = new ArrayList<IconifiedText>();

	public IconifiedTextListAdapter(Context context) {
		this.context = context;
	}

	public void setListItems(List<IconifiedText> items) {
		this.items = items;
	}

	public int getCount() {
		return items.size();
	}

	public Object getItem(int position) {
		return items.get(position);
	}

	public long getItemId(int position) {
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
		IconifiedText item = items.get(position);
		view.setText(item.getText());
		view.setCompoundDrawablesWithIntrinsicBounds(null, item.getIcon(), null, null);
		return view;
	}
}
