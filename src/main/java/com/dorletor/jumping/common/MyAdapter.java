/*
 * Supplies the two rows of the settings support list. type[position] picks the layout: 0 gives a
 * switch row whose image follows on, and any other value gives a text row showing timeSeting. The
 * state is fixed when the adapter is built, so callers build a new adapter to show changes. The
 * row count comes from the list, so type needs at least that many entries.
 */
package com.dorletor.jumping.common;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.dorletor.jumping.R;

import java.util.HashMap;
import java.util.List;

public class MyAdapter extends BaseAdapter {
	private int[] type;
	private List<HashMap<Integer, Object>> list;
	private Context context;
	private Boolean on;
	private String timeSeting;

	public MyAdapter(Context context,List<HashMap<Integer, Object>> list,int[] type,Boolean on, String timeSeting) {
		this.context = context;
		this.list = list;
		this.type = type;
		this.on = on;
		this.timeSeting = timeSeting;
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view;
		LayoutInflater inflater = LayoutInflater.from(context);
		// A new view is inflated on every call, and convertView is not reused.
		if (type[position]==0) {
			view = inflater.inflate(R.layout.set_list1, null);
			ImageButton ib_switch = (ImageButton)view.findViewById(R.id.ib_switch);
			if (on) {
				ib_switch.setImageResource(R.drawable.on);
			} else {
				ib_switch.setImageResource(R.drawable.off);
			}
		} else {
			view = inflater.inflate(R.layout.set_list2,null);
			TextView tv_remind = (TextView)view.findViewById(R.id.tv_remind2);
			tv_remind.setText(timeSeting);
		}
		return view;
	}

	public Boolean getSwitch() {
		return on;
	}
	
	public String getTimeSeting() {
		return timeSeting;
	}
}
