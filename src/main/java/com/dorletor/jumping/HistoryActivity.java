/*
 * Lists saved jump records from JumpingDAO in a swipe-aware list and deletes a row on a fling. The
 * fling point is mapped to a row, that row slides off screen, and when the slide ends the record's
 * id is read from the row, deleted, and bound() rebuilds cursor and adapter.
 */
package com.dorletor.jumping;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.dorletor.jumping.common.FilpperListview;
import com.dorletor.jumping.dao.JumpingDAO;

public class HistoryActivity extends Activity {
	private JumpingDAO mJumpingDAO;

	private FilpperListview mLv_history;
	private SimpleCursorAdapter mAdapter;
	private Cursor mCursor;
	private DisplayMetrics mDMetrics;
	private int mWidth;
	private TranslateAnimation mTranAnimation;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_history);
		mJumpingDAO = new JumpingDAO(this);
		mDMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(mDMetrics);
		// Full screen width in pixels, the distance a deleted row slides so it leaves the screen
		// entirely.
		mWidth = mDMetrics.widthPixels;

		mLv_history = (FilpperListview) findViewById(R.id.lv_history);
		bound();

		mLv_history.setFilpperDeleteListener(new FilpperListview.FilpperDeleteListener() {

			@Override
			public void filpperDelete(float xPosition, float yPosition) {
				if (0 != mLv_history.getChildCount()) {
					// pointToPosition returns an adapter position, or a negative value when the
					// point hits no row, which the next check filters out.
					int index = mLv_history.pointToPosition((int) xPosition,
							(int) yPosition);
					if (index >= 0) {
						final int first = mLv_history.getFirstVisiblePosition();
						// getChildAt indexes visible children, so the adapter position is shifted
						// by the first visible one, e.g. position 12 with first visible 10 is
						// child 2.
						final View view = mLv_history
								.getChildAt(index - first);
						// The static direction flag on FilpperListview picks the slide: true moves
						// right by mWidth, false moves left.
						if (FilpperListview.direction) {
							mTranAnimation = new TranslateAnimation(0, mWidth,
									0, 0);
						} else {
							mTranAnimation = new TranslateAnimation(0,
									-mWidth, 0, 0);
						}
						mTranAnimation.setDuration(500);
						// setFillAfter keeps the row off screen after the 500 ms slide until
						// bound() replaces the adapter.
						mTranAnimation.setFillAfter(true);

						view.startAnimation(mTranAnimation);
						mTranAnimation
								.setAnimationListener(new Animation.AnimationListener() {

									@Override
									public void onAnimationStart(
											Animation animation) {
									}

									@Override
									public void onAnimationRepeat(
											Animation animation) {
									}

									@Override
									public void onAnimationEnd(
											Animation animation) {
										TextView tv_id = (TextView) view
												.findViewById(R.id.db_id);
										// db_id is filled from the _id column by the adapter, so
										// its text parses as the record's key.
										Integer del_id = Integer.valueOf(tv_id.getText().toString());
										JumpingDAO jumpingDAO = new JumpingDAO(
												HistoryActivity.this);
										jumpingDAO.deleteData(del_id);
										mAdapter.notifyDataSetChanged();
										// bound() queries again and sets a new adapter, which is
										// what removes the deleted row from the list.
										bound();
									}
								});

					}
				}

			}
		});
	}

	/**
	 * This rebuilds the cursor and adapter each time it is called, closing the previous cursor.
	 * SimpleCursorAdapter needs the cursor to contain an "_id" column.
	 */
	private void bound() {
		if (mCursor != null) {
			mCursor.close();
		}
		mCursor = mJumpingDAO.getData();
		mAdapter = new SimpleCursorAdapter(this, R.layout.history_list,
				mCursor, new String[] { "_id", "now", "time", "score" },
				new int[] { R.id.db_id, R.id.db_now, R.id.db_time, R.id.db_score });
		mLv_history.setAdapter(mAdapter);
	}

	@Override
	protected void onDestroy() {
		mCursor.close();
		super.onDestroy();
	}

	public void onBack(View v) {
		finish();
	}

}
