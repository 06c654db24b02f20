/*
 * Creating an instance starts a forced Umeng update check with the update popup switched on. It
 * also registers a listener that shows a toast for statuses 1 and 3 and ignores other statuses.
 */
package com.dorletor.jumping.common;

import android.content.Context;
import android.widget.Toast;

import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

public class Update{

	public Update(final Context context){
		UmengUpdateAgent.forceUpdate(context);
		UmengUpdateAgent.setUpdateAutoPopup(true);
		UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
			@Override
			public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
				// Only statuses 1 and 3 produce a toast.
				switch (updateStatus) {
		    	case 1:
		            Toast.makeText(context, "没有更新", Toast.LENGTH_SHORT)
		                    .show();
		            break;
			    case 3:
				    Toast.makeText(context, "请检查网络连接！", Toast.LENGTH_SHORT)
				            .show();
				    break;
			    default:
				    break;
				}
			}
		});
	}
	
}
