package com.dorletor.jumping.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.ListView;

/**
 * A ListView that reports a horizontal swipe over it, so that the swiped row can be deleted;
 * vertical moves and taps are left to the list's own scrolling and clicks.
 */
public class FilpperListview extends ListView {

	/** True when the last swipe went to the right, false to the left. */
	public static boolean direction;

	private FilpperDeleteListener mListener;
	private float mDownX, mDownY;

	public interface FilpperDeleteListener {
		void filpperDelete(float xPosition, float yPosition);
	}

	public FilpperListview(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setFilpperDeleteListener(FilpperDeleteListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			mDownX = ev.getX();
			mDownY = ev.getY();
		} else if (ev.getAction() == MotionEvent.ACTION_UP && mListener != null) {
			float dx = ev.getX() - mDownX;
			// A swipe runs clearly longer across than down, and further than a tap's slop.
			if (Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop()
					&& Math.abs(dx) > 2 * Math.abs(ev.getY() - mDownY)) {
				// The field is static, so every instance shares it, and it changes only on a
				// swipe.
				direction = dx > 0;
				// The point where the swipe began lies on the swiped row.
				mListener.filpperDelete(mDownX, mDownY);
			}
		}
		// Every event still goes to the list, so the swipe check only watches and never blocks
		// scrolling or clicks.
		return super.onTouchEvent(ev);
	}

}
