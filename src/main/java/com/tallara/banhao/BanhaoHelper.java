/*
 * Opens a feedback activity on a server URL that carries this app's identifiers, and reads a
 * bundled text asset for display. openFeedback calls buildBanhaoUrl, which serializes the
 * buildParams map with Gson, encrypts it with CryptUtils and appends it as ENCODE_DATA to a host
 * chosen by HostResolver. readBanhaoText is independent: it joins the non-empty asset lines and
 * places line breaks by screen orientation.
 */
package com.tallara.banhao;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.google.gson.Gson;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.R;
import com.pdragon.common.UserApp;
import com.pdragon.common.net.HostResolver;
import com.pdragon.common.utils.CryptUtils;
import com.tallara.feedback.FeedBackAct;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public class BanhaoHelper {
	
	/**
	 * 打开版号信息页面
	 */
	public static void openFeedback(Context context){
		// The cast means callers must pass an Activity; any other Context fails here with a
		// ClassCastException.
		Activity activity = (Activity)context;
		
		Intent feedback = new Intent(activity, FeedBackAct.class);
		
		// One URL fills both the online and offline extras, so the activity receives no separate
		// fallback address.
		String url = buildBanhaoUrl(context);
		feedback.putExtra("onlineUrl",url);
		feedback.putExtra("offlineUrl",url);
		feedback.putExtra("title", context.getResources().getString(R.string.banhaotitle));
		activity.startActivity(feedback);
	}	
	
	/**
	 * 构造请求版号信息的url地址
	 */
	private static String buildBanhaoUrl(Context context) {
		Map<String, String> params = buildParams(context);
		String paramsJson = new Gson().toJson(params);
		UserApp.LogD("DBT-Banhao", "paramsJson："+paramsJson);
		// The first log shows the plain JSON and the second the encrypted form, which is the only
		// form that goes into the URL.
		paramsJson = CryptUtils.encryptUrlParam(paramsJson);
		UserApp.LogD("DBT-Banhao", "paramsJson："+paramsJson);
		
		String opsServer = HostResolver.resolveHost("http://ops.example");
		String url = opsServer + "/OpsServ/getBanhao.do"
				+ "?" + "ENCODE_DATA=" + paramsJson + "&scVer=4";
		UserApp.LogD("DBT-Banhao", "URL："+url);
		return url;
	}
	
	/**
	 * 构造请求参数
	 */
	private static Map<String, String> buildParams(Context context){
		// HashMap gives no fixed key order, so field order in the JSON may vary.
		Map<String, String> params = new HashMap<String, String>();
		params.put("umengId",UserApp.curApp().getUmengAppKey());
		params.put("appVer",UserApp.getVersionName(context));
		params.put("pkg",UserApp.getAppPkgName(context));
		params.put("chnl",UserApp.getAppChannelStatic());
		return params;
	}
	
	
	/**
	 * 读取assets目录下banhao.txt的文本信息。<br/>
	 * 竖屏时在第2、4个非空行后换行，横屏时在第3个非空行后换行
	 */
	public static String readBanhaoText(Activity context) {
		StringBuffer sb = new StringBuffer();
		
		InputStreamReader isr;
		try {
			isr = new InputStreamReader(context.getAssets().open("banhao.txt"),
					"UTF-8");
			BufferedReader br = new BufferedReader(isr);
			String line;
			int count = 0;
			// Empty lines are skipped before counting, but whitespace-only lines count and append
			// nothing after trim. In portrait, lines A, (blank), B, C, D, E give "AB\nCD\nE"; in
			// landscape the same lines give "ABC\nDE".
			while ((line = br.readLine()) != null) {
				if (line.length() != 0) {
					count++;
					sb.append(line.trim());
					if (BaseActivityHelper.isPortrait(context)) {
						if (count == 2 || count == 4)
							sb.append("\n");
					} else {
						if (count == 3)
							sb.append("\n");
					}
				}
			}
			br.close();
		} catch (Exception e) {
			UserApp.LogD("版号文件未配置,或者读取错误。");
		}
		return sb.toString();
	}
}
