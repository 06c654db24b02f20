/*
 * Counts rope jumps from the accelerometer, times the session, estimates calories and stores
 * finished sessions through JumpingDAO. onBegin toggles between running and paused: running
 * registers shakeListener and starts a once-per-second handler tick that advances mTimeUsedInsec.
 * Counter, clock and calorie text are saved to the "PREF" preferences in onPause and restored by
 * setPrefs in onCreate, and onRestart re-registers the sensor if a session was running. onRecord
 * saves the session and resets everything; other buttons open the strategy, history and settings
 * screens or the share panel.
 */
package com.dorletor.jumping;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mobads.AdView;
import com.dorletor.jumping.dao.JumpingDAO;
import com.umeng.analytics.MobclickAgent;
import com.umeng.fb.FeedbackAgent;
import com.umeng.socialize.controller.RequestType;
import com.umeng.socialize.controller.UMServiceFactory;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.UMSsoHandler;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.sso.QZoneSsoHandler;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.TencentWBSsoHandler;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

public class JumpingActivity extends Activity {
	private Context mContext;
	private Activity mActivity;

	private ImageButton mSound,mStrategy,mHistory,mSet;
	private TextView mShakeCount;//跳绳次数

	private TextView mMinText, mSecText;//时间计时
	private TextView mCalorie;//卡路里计算

	private ImageView mBegin;

	private SoundPool mSPool;
	private Map<Integer, Integer> mSPMap;

	/**
	 * Latch for one jump: set when a low-acceleration sample is counted, cleared by a high one, so
	 * each jump counts once.
	 */
	private boolean mJumpCounted = false;
	/**
	 * When true the tick still reposts but no longer advances the clock.
	 */
	private boolean mIsPaused = false;

	private SensorManager mSensorManager;

	private int mTimeUsedInsec = 0;//绳子已跳时间，以秒为单位

	private LinearLayout ad;
	private AdView adView;
	
	private Handler uiHandle = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				// The tick reposts itself every second even while paused, so the clock resumes
				// without a new post; onBegin removes pending ticks before posting so two chains
				// never run at once.
				if (!mIsPaused) {
					mTimeUsedInsec += 1;
					mMinText.setText(getMin()+":");
					mSecText.setText(getSec());
				}
				uiHandle.sendEmptyMessageDelayed(1, 1000);
				break;
			default:
				break;
			}
		}
	};
	
	/**
	 * true means not running, so the next onBegin starts; false means a session is running.
	 * Persisted as PREF_BEGIN.
	 */
	private boolean beginsettings = true;
	
	private UMSocialService mController;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_jumping);
		findViews();
		//友盟更新
		UmengUpdateAgent.update(this);
		//友盟统计
		MobclickAgent.updateOnlineConfig(mContext);
		//友盟分享
		mController = UMServiceFactory.getUMSocialService("com.umeng.share",
				RequestType.SOCIAL);
		//友盟反馈
		FeedbackAgent agent = new FeedbackAgent(this);
		agent.sync();
		//友盟分享
		String shareUrl = MobclickAgent.getConfigParams(mContext, "storeAddress");
		mController.getConfig().supportQQPlatform(mActivity, shareUrl);
		//友盟分享
		mController.getConfig().setSsoHandler(new QZoneSsoHandler(mActivity));
		mController.getConfig().setSsoHandler(new SinaSsoHandler());
		mController.getConfig().setSsoHandler(new TencentWBSsoHandler());
		//屏幕常亮
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		//计算时调用音效
		initSoundPool();
		mSensorManager = (SensorManager) getBaseContext().getSystemService(Context.SENSOR_SERVICE);
		ad=(LinearLayout)findViewById(R.id.ad);
		adView = new AdView(this); 
		ad.addView(adView);
		setPrefs();
		
	}

	private void findViews() {
		// mContext and mActivity are assigned here, so findViews must run before the SDK calls in
		// onCreate that pass them.
		mContext = this;
		mActivity = this;
		mShakeCount = (TextView) findViewById(R.id.tv_count);
		mSound = (ImageButton) findViewById(R.id.img_sound);
		mStrategy = (ImageButton) findViewById(R.id.img_strategy);
		mSet = (ImageButton) findViewById(R.id.img_set);
		mHistory = (ImageButton) findViewById(R.id.img_history);
		mBegin = (ImageView) findViewById(R.id.iv_begin);
		// setAlpha(100) on the 0 to 255 scale shows the start image semi-transparent while idle;
		// onBegin sets 0 to hide it while running.
		mBegin.setAlpha(100);

		mMinText = (TextView) findViewById(R.id.tv_min);
		mSecText = (TextView) findViewById(R.id.tv_sec);
		mCalorie = (TextView) findViewById(R.id.tv_calorie);
		mMinText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mSecText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		mCalorie.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
	}

	public void initSoundPool() {
		// Up to 5 simultaneous streams on the music stream; the one loaded sound is stored under
		// key 1, which playSound(1, ...) uses.
		mSPool = new SoundPool(5, AudioManager.STREAM_MUSIC, 0);
		mSPMap = new HashMap<Integer, Integer>();
		mSPMap.put(1, mSPool.load(this, R.raw.tiao, 1));
		
	}

	public void playSound(int sound, int number) {
		AudioManager am = (AudioManager) this.getSystemService(AUDIO_SERVICE);
		float audioMaxVolumn = am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		float audioCurrentVolumn = am.getStreamVolume(AudioManager.STREAM_MUSIC);
		// Scales playback to the current music volume, e.g. volume 6 of max 15 plays at 0.4 on
		// both channels.
		float volumnRatio = audioCurrentVolumn / audioMaxVolumn;
		// number is SoundPool's loop count, so 0 plays the sound once.
		mSPool.play(mSPMap.get(sound), volumnRatio, volumnRatio, 1, number,
				1.0f);
	}

	public void onBegin(View target) {
		if(beginsettings){
			mBegin.setAlpha(0);
			mSensorManager.registerListener(shakeListener,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME);
			uiHandle.removeMessages(1);
			uiHandle.sendEmptyMessageDelayed(1, 1000);
			mIsPaused = false;
			beginsettings = false;
		}else{
			// Pausing unregisters the sensor but leaves the tick running; mIsPaused stops it
			// advancing the clock.
			mSensorManager.unregisterListener(shakeListener);
			mBegin.setAlpha(100);
			mIsPaused = true;
			beginsettings = true;
		}
	}
	
	private boolean soundSettings;		
	/**
	 * Toggles whether a counted jump plays the sound; the icon shows the new state.
	 */
	public void onSound(View target) {
		if(soundSettings){
			mSound.setImageResource(R.drawable.offsound);
			soundSettings = false;
		}else{
			mSound.setImageResource(R.drawable.sound);
			soundSettings = true;
		}
	}

	public void onRecord(View target) {
		// The score is parsed from the counter text rather than kept in a field, so the display
		// holds the count.
		int score=Integer.valueOf(mShakeCount.getText().toString());
		if(score==0){
			Toast.makeText(this, "你还没开始哦〜", Toast.LENGTH_SHORT).show();
		}else{
			// getMinUnpadded gives minutes without padding, for example 125 seconds gives "2分05秒".
			String time = getMinUnpadded()+"分"+getSec()+"秒";

			JumpingDAO jumpingDAO = new JumpingDAO(this);
			jumpingDAO.addData(time, score);

			Toast.makeText(this, "记录成功！", Toast.LENGTH_SHORT).show();
			
			// If running, onBegin pauses the session first so the sensor stops before the counters
			// reset.
			if(!beginsettings){
				onBegin(target);
			}
			
			//记录成功后，时间清零，计数清零
			mMinText.setText("00:");
			mSecText.setText("00");
			mTimeUsedInsec = 0;
			mShakeCount.setText("0");
			// getCalorie(0) renders "000000", the same form as the preferences default.
			mCalorie.setText(getCalorie(0));
		}
	}
	
	//分享
	public void onShare(View target){	
		String score=mShakeCount.getText().toString();
		share(score);
	}

	public void share(String score) {
		String shareText = MobclickAgent.getConfigParams(mContext, "shareText");
		// The ${score} placeholder in the online share text is replaced with the current count.
		shareText = shareText.replace("${score}", score);
		mController.setShareContent(shareText);
		mController.setShareMedia(new UMImage(mContext, R.drawable.share_ic));
		mController.openShare(mActivity, false);
	}
	
	public void onStrategy(View target) {
		// The button shows its pressed image until onRestart restores the normal images on return.
		mStrategy.setImageResource(R.drawable.onstrategy);
		Intent intent = new Intent();
		intent.setClass(this, StrategyActivity.class);
		startActivity(intent);
	}
	
	public void onHistory(View target) {
		mHistory.setImageResource(R.drawable.onhistory);
		Intent intent = new Intent();
		intent.setClass(this, HistoryActivity.class);
		startActivity(intent);
	}
	public void onSet(View target) {
		mSet.setImageResource(R.drawable.onset);
		Intent intent = new Intent();
		intent.setClass(this, SettingActivity.class);
		startActivity(intent);
	}

	public CharSequence getMin() {
		int min = mTimeUsedInsec / 60;
		// Zero-padded to two digits for the clock, e.g. 125 seconds gives "02".
		return min < 10 ? "0" + min : String.valueOf(min);
	}
	
	public CharSequence getMinUnpadded() {
		int min = mTimeUsedInsec / 60;
		return String.valueOf(min);
	}

	public CharSequence getSec() {
		int sec = mTimeUsedInsec % 60;
		// Seconds within the minute, padded, e.g. 125 gives "05".
		return sec < 10 ? "0" + sec : String.valueOf(sec);
	}
	
	public CharSequence getCalorie(int calorie){ 
		String cal=""+calorie;
		String kong = ""; 
		// Left-pads with zeros to six characters, e.g. 45 becomes "000045"; six or more digits get
		// no padding.
		for(int i = 0; i < 6 - cal.length(); i++){
			kong += "0";
		}
		return kong + cal;
	}

	private void setPrefs() {
		// Mode 0 is MODE_PRIVATE. Defaults match a fresh session: count 0, clock 00:00, calorie
		// 000000.
		SharedPreferences settings = getSharedPreferences("PREF", 0);
		//铃声
		soundSettings = settings.getBoolean("PREF_SOUND", true);
		//跳绳次数
		mShakeCount.setText(settings.getString("PREF_COUNT", "0"));
		//时间
		mMinText.setText(settings.getString("PREF_MIN", "00:"));
		mSecText.setText(settings.getString("PREF_SEC", "00"));
		//卡路里
		mCalorie.setText(settings.getString("PREF_CALORIE", "000000"));
		//记录已跳时间
		mTimeUsedInsec = settings.getInt("PREF_TIMEUSEDINSEC", 0);							
	}

	@Override
	protected void onStart() {
		super.onStart();
		//如果声音关闭，更改UI
		if(!soundSettings){
			mSound.setImageResource(R.drawable.offsound);
		}		
	}

	@Override	
	protected void onRestart() {
		//判断是否在跳绳
		beginsettings = getSharedPreferences("PREF", 0).getBoolean("PREF_BEGIN", true);
		//如果正在跳绳，则重新注册传感器监听
		if(!beginsettings){
			mSensorManager.registerListener(shakeListener,
					mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
					SensorManager.SENSOR_DELAY_GAME);
		}
		super.onRestart();
		//更新按钮UI
		mStrategy.setImageResource(R.drawable.strategy);
		mHistory.setImageResource(R.drawable.history);
		mSet.setImageResource(R.drawable.set);
	}

	
	@Override
	/** 使用SSO授权必须添加如下代码 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Passes the login result to the SSO handler registered for this request code, if any.
		UMSsoHandler ssoHandler = mController.getConfig().getSsoHandler(
				requestCode);
		if (ssoHandler != null) {
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}
  
	@Override
	protected void onPause() {
		super.onPause();
		SharedPreferences settings = getSharedPreferences("PREF", 0);
		// Saved on every pause so the session survives the activity being stopped or killed;
		// commit writes synchronously.
		settings.edit()
				.putBoolean("PREF_SOUND", soundSettings)   //铃声
				.putBoolean("PREF_BEGIN", beginsettings)	 //是否跳绳
				.putString("PREF_COUNT", mShakeCount.getText().toString())						//跳绳次数		
				.putString("PREF_MIN", getMin()+":")
				.putString("PREF_SEC", mSecText.getText().toString())					//时间，分钟，秒
				.putString("PREF_CALORIE", mCalorie.getText().toString())	//卡路里计算
				.putInt("PREF_TIMEUSEDINSEC", mTimeUsedInsec)								//记录已跳多少秒。
				.commit();	
	}

	@Override
	protected void onStop() {
		// Clearing the latch lets the first low sample after return count a jump.
		mJumpCounted = false;
		mSensorManager.unregisterListener(shakeListener);
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		// The tick reposts itself, so it is removed here with the sound pool's native resources.
		uiHandle.removeMessages(1);
		mSPool.release();
		super.onDestroy();
	}

	private final SensorEventListener shakeListener = new SensorEventListener() {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}
		public void onSensorChanged(SensorEvent se) {
			float x = se.values[0];
			float y = se.values[1];
			float z = se.values[2];
			// Largest squared axis value, compared with squared thresholds so no square root is
			// needed: 5 is about 2.24 m/s² and 200 about 14.1 m/s².
			float max = x * x;
			max = max < y * y ? y * y : max;
			max = max < z * z ? z * z : max;
			// A sample with low acceleration on every axis counts one jump; the latch then blocks
			// further counts until a sample above the high threshold rearms it.
			if (!mJumpCounted && max < 5f) {
				mJumpCounted = true;
				int num = Integer.parseInt(mShakeCount.getText().toString())+1;
				mShakeCount.setText(String.valueOf(num));
				if(soundSettings){
					playSound(1, 0);
				}
				// Calorie text is recomputed from the count, e.g. 7 jumps give 105, shown as
				// "000105".
				mCalorie.setText(getCalorie(num*15));//每跳一个，计15卡路里计算
			}

			// Samples between 5 and 200 change nothing, which keeps one jump from being counted
			// twice.
			if (max > 200f) {
				mJumpCounted = false;
			}
		}
	};

}
