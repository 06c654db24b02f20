/*
 * Stand-in for the analytics SDK's online parameters: the values that its server would hold
 * are read from online.properties (in stubs/); an unknown key gives "".
 */
package com.umeng.analytics;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;

public class MobclickAgent {

	private static Properties params;

	public static synchronized void updateOnlineConfig(Context context) {
		params = new Properties();
		try (InputStream in = MobclickAgent.class.getResourceAsStream("/online.properties")) {
			params.load(new InputStreamReader(in, StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	public static synchronized String getConfigParams(Context context, String key) {
		if (params == null) {
			updateOnlineConfig(context);
		}
		return params.getProperty(key, "");
	}

}
