/*
 * Runs the settings screen: a support list with a daily reminder switch and time row, and an about
 * list that opens the about page, an update check or feedback. The reminder state (on and
 * mTimeSeting) is read from SharedPreferences in onCreate and written back in onPause. Turning the
 * reminder on schedules a daily RTC_WAKEUP alarm that launches AlarmAlert; turning it off cancels
 * a PendingIntent built the same way. After each change, bound() rebuilds the support adapter from
 * the current fields so the rows show the new state.
 */
package com.dorletor.jumping;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.dorletor.jumping.common.MyAdapter;
import com.dorletor.jumping.common.Update;
import com.umeng.fb.FeedbackAgent;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

/**
 * 设置
 */
public class SettingActivity extends Activity {

	// 变量声明
	private ListView mLv_support;
	private ListView mLv_about;
	private int[] mType;
	private MyAdapter mListItemAdapter;
	public TextView mSetTime;
	/**
	 * Either an "HH：MM" time joined with a full-width colon, or the placeholder shown until a time
	 * is picked; onSwitch splits on that same colon.
	 */
	public String mTimeSeting;
	public Boolean on;
	private ImageButton mSwitch;
	/**
	 * Kept so the switch-off path can cancel the alarm; it is null again once the activity is
	 * recreated.
	 */
	private PendingIntent pi;
	private AlarmManager am;
	/**
	 * Shared by setRemind and its picker callback; onSwitch replaces it with a fresh instance.
	 */
	private Calendar c = Calendar.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setting);

		findViews();

		// 1.关于list
		ListAdapter ada_about = ArrayAdapter.createFromResource(this,
				R.array.array_about, R.layout.set_list);

		mLv_about.setAdapter(ada_about);

		// 从prefs中获取数据
		setPrefs();
		bound();

		// 添加点击事件
		mLv_support.setOnItemClickListener(listener_sup);
		mLv_about.setOnItemClickListener(listener_abo);

	}

	// 获取view
	private void findViews() {
		mLv_support = (ListView) findViewById(R.id.lv_support);
		mLv_about = (ListView) findViewById(R.id.lv_about);
	}

	/**
	 * Builds two rows whose layouts come from the type array, not from the maps. The adapter's
	 * getters return the values just passed in, so the two reassignments below leave the fields
	 * unchanged.
	 */
	private void bound() {
		List<HashMap<Integer, Object>> listItem = new ArrayList<HashMap<Integer, Object>>();
		int[] type = new int[] { 0, 1 };// 0为switch,1为文本条目
		HashMap<Integer, Object> map = new HashMap<Integer, Object>();
		listItem.add(map);
		listItem.add(map);
		mListItemAdapter = new MyAdapter(this, listItem, type, on, mTimeSeting);
		on = mListItemAdapter.getSwitch();
		mTimeSeting = mListItemAdapter.getTimeSeting();
		mLv_support.setAdapter(mListItemAdapter);
	}

	// 定时提醒设置
	private void setRemind() {
		// Starts the picker at the current hour and minute.
		c.setTimeInMillis(System.currentTimeMillis());
		int mHour = c.get(Calendar.HOUR_OF_DAY);
		int mMinute = c.get(Calendar.MINUTE);
		new TimePickerDialog(SettingActivity.this,
				new TimePickerDialog.OnTimeSetListener() {
					@Override
					public void onTimeSet(TimePicker view, int hourOfDay,
							int minute) {
						// 设定警报时间
						c.set(Calendar.HOUR_OF_DAY, hourOfDay);
						c.set(Calendar.MINUTE, minute);
						c.set(Calendar.SECOND, 0);
						c.set(Calendar.MILLISECOND, 0);
						// 若设定时间已逝,加一天
						if (c.getTimeInMillis() < System.currentTimeMillis()) {
							// For example, at 20:00 a pick of 07:30 is already past today, so the
							// first alarm is 07:30 tomorrow and then repeats every 24 hours.
							timeSet = c.getTimeInMillis() + AlarmManager.INTERVAL_DAY;
						} else {
							timeSet = c.getTimeInMillis();
						}
						// 定时
						Intent intent = new Intent(SettingActivity.this,
								AlarmAlert.class);
						intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						// Uses request code 0 and the same intent as onSwitch, so the switch-off
						// path builds a matching PendingIntent that cancel() can find.
						pi = PendingIntent.getActivity(SettingActivity.this, 0,
								intent, 0);
						am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
						am.setRepeating(AlarmManager.RTC_WAKEUP, timeSet,
								AlarmManager.INTERVAL_DAY, pi);

						// format pads each part, so 7 and 5 become "07：05", the form onSwitch
						// later splits.
						mTimeSeting = format(hourOfDay) + "："
								+ format(minute);
						on = true;
						// Redraws the list with the switch on and the new time.
						bound();
						Toast.makeText(SettingActivity.this,
								"设置跳跳提醒时间为" + mTimeSeting,
								Toast.LENGTH_SHORT).show();
					}
				}, mHour, mMinute, true).show();
	}

	// 点击支持的点击事件
	private AdapterView.OnItemClickListener listener_sup = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> av, View view, int position,
				long id) {
			mSwitch = (ImageButton) view.findViewById(R.id.ib_switch);
			// Row 0 toggles the reminder; row 1 reopens the time picker.
			if (av.getPositionForView(view) == 0) {
				try {
					onSwitch(mSwitch);
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			if (av.getPositionForView(view) == 1) {
				// A tap on the time row does nothing while the reminder is off.
				if (on) {
					setRemind();
				}
			}
		}
	};

	// 点击关于的点击事件
	private AdapterView.OnItemClickListener listener_abo = new AdapterView.OnItemClickListener() {

		@Override
		public void onItemClick(AdapterView<?> av, View view, int position,
				long id) {

			// About rows: 0 opens the about page, 1 checks for updates, 2 opens feedback.
			if (av.getPositionForView(view) == 0) {
				Intent in_about = new Intent(SettingActivity.this,
						AboutActivity.class);
				startActivity(in_about);
			}
			if (av.getPositionForView(view) == 1) {
				WifiManager wifiManager =
						(WifiManager)getSystemService(Context.WIFI_SERVICE);
				NetworkInfo network = ((ConnectivityManager) getSystemService(
						Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
				// Checks directly only when Wi-Fi is enabled and the active network is Wi-Fi;
				// otherwise a dialog asks before checking.
				if(wifiManager.getWifiState() == WifiManager.WIFI_STATE_ENABLED
						&& network != null && network.getType() == ConnectivityManager.TYPE_WIFI){
						new Update(SettingActivity.this);
				}else{
					new AlertDialog.Builder(SettingActivity.this)
					.setTitle("跳跳更新")
					.setMessage("你当前不在Wi-Fi状态，是否继续检查更新？")
					.setPositiveButton(
							"继续检查更新",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
									new Update(SettingActivity.this);
								}
							})
					.setNeutralButton(
							"取消",
							new DialogInterface.OnClickListener() {
								// The button only dismisses the dialog.
								@Override
								public void onClick(
										DialogInterface dialog,
										int which) {
								}
							}).show();
				}
			}
			if (av.getPositionForView(view) == 2) {
				FeedbackAgent agent = new FeedbackAgent(SettingActivity.this);
				agent.startFeedbackActivity();
			}
		}
	};

	// 点击返回按钮
	public void onBack(View v) {
		finish();
	}

	// 设置时间标记
	long timeSet = 0;

	// 支持列表点击switch的点击事件
	public void onSwitch(View v) throws ParseException {
		// times is indexed only in the saved-time branch, so the placeholder is never parsed.
		String[] times = mTimeSeting.split("：");// 设置时间
		// Turning on with no saved time opens the picker, which schedules the alarm and turns the
		// switch on once a time is chosen; otherwise the saved time is rescheduled from today.
		if (on == false) {
			if (mTimeSeting.equals("点击设置时间")) {
				setRemind();
				return;
			} else {
				// 获得当前时间
				c = Calendar.getInstance();

				c.set(Calendar.HOUR_OF_DAY, Integer.parseInt(times[0]));
				c.set(Calendar.MINUTE, Integer.parseInt(times[1]));
				c.set(Calendar.SECOND, 0);
				c.set(Calendar.MILLISECOND, 0);
				// 若设定时间已逝,加一天
				if (c.getTimeInMillis() < System.currentTimeMillis()) {
					timeSet = c.getTimeInMillis() + AlarmManager.INTERVAL_DAY;
				} else {
					timeSet = c.getTimeInMillis();
				}
				// 定时
				Intent intent = new Intent(this, AlarmAlert.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				pi = PendingIntent.getActivity(this, 0, intent, 0);
				AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
				am.setRepeating(AlarmManager.RTC_WAKEUP, timeSet,
						AlarmManager.INTERVAL_DAY, pi);
			}
			((ImageView) v).setImageResource(R.drawable.on);
			on = true;

		} else {// 开启后关闭定时器
			// 重启后pi为空,重新构造同一个PendingIntent以便取消
			if (pi == null) {
				Intent intent = new Intent(this, AlarmAlert.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				pi = PendingIntent.getActivity(this, 0, intent, 0);
			}
			AlarmManager am = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
			am.cancel(pi);
			((ImageView) v).setImageResource(R.drawable.off);
			on = false;
		}
		// Not reached when the picker opens instead; the picker callback calls bound() itself.
		bound();
	}

	// 存储参数
	@Override
	protected void onPause() {
		super.onPause();
		// Mode 0 is MODE_PRIVATE; saving on every pause lets the next onCreate restore the switch
		// and time.
		SharedPreferences settings = getSharedPreferences("PREF", 0);
		settings.edit().putBoolean("PREF_SWITCH", on)
				.putString("PREF_TIME", mTimeSeting).commit();
	}

	// 获取参数
	private void setPrefs() {
		SharedPreferences settings = getSharedPreferences("PREF", 0);
		on = settings.getBoolean("PREF_SWITCH", false);
		mTimeSeting = settings.getString("PREF_TIME", "点击设置时间");
	}

	// 时间格式化两位数
	private String format(int x) {
		String s = "" + x;
		if (s.length() == 1)
			s = "0" + s;
		return s;
	}

}
