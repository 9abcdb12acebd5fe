/*
 * Sets up two reporting pipelines and exposes static calls that feed them. init configures
 * EventStatistic with a send interval, common parameters and a RemoteService that posts
 * synchronously through Volley, then initStatistics configures UserInfoStatistic with base
 * parameters, full user info, a version check and a second RemoteService. The static fields
 * triggerType and extraParams are shared between the public setters and the provider callbacks,
 * and are each consumed once by the callbacks. init must run first: event and user-info calls made
 * before it are dropped, not queued.
 */
package com.tallara.common.statistic;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleySingleton;
import com.android.volley.toolbox.RequestFuture;
import com.android.volley.toolbox.StringRequest;
import com.pdragon.common.BaseActivityHelper;
import com.pdragon.common.UserApp;
import com.pdragon.common.newstatistic.DeviceInfoCollector;
import com.pdragon.common.newstatistic.EventStatistic;
import com.pdragon.common.newstatistic.UserInfoStatistic;
import com.pdragon.common.newstatistic.utils.JsonUtils;
import com.pdragon.common.newstatistic.utils.RemoteService;
import com.pdragon.common.newstatistic.utils.StatLogger;
import com.pdragon.common.utils.AdvertisingIdHelper;
import com.pdragon.common.utils.ChannelConfigLoader;
import com.pdragon.common.utils.CryptUtils;
import com.pdragon.common.utils.NumberUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.net.ssl.SSLSocketFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class StatisticHelper {
	/**
	 * Set only at the end of initStatistics; setTriggerAndFlush and setTriggerAndExtras return
	 * early while it is false.
	 */
	static boolean initialized = false;
	/**
	 * 0 by default, 1 when no version was saved yet, 5 when the saved version differs, or the
	 * value a caller passes; read and reset by getBaseParams.
	 */
	private static int triggerType = 0;
	/**
	 * Set between EventStatistic.init and initStatistics; trackEvent and trackEventWithParams
	 * discard events while it is false.
	 */
	private static boolean initStarted = false;
	/**
	 * Opened lazily by the first saveVersion or loadSavedVersion call.
	 */
	private static SharedPreferences prefs;

	public static void init(final Context context) {
		logDebug("初始化SDK");
		StatLogger.setEnabled(UserApp.isShowLog());
		EventStatistic.getInstance().setIntervalProvider(new EventStatistic.IntervalProvider(){

			@Override
			public int getSendInterval() {
				// The online config value is read again every time the provider is asked, so a
				// changed config takes effect without re-init.
				String strInterval = BaseActivityHelper.getOnlineConfigParams("ndstatistics_send_interval");
				return NumberUtils.parseInt(strInterval,20000);
			}
			
		});
		
		// Built once, so the device fields are a snapshot from init time, while the date and ad
		// ids below are recomputed on every getCommonParams call.
		final JSONObject deviceObj = buildDeviceParams(context);

		EventStatistic.getInstance().init(context, new EventStatistic.CommonParamsProvider() {
			@Override
			public JSONObject getCommonParams() {
				// Pinning the zone makes _date the Shanghai calendar day: 23:30 UTC on one day is
				// 07:30 the next day in Shanghai, so the later date is sent.
				TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
				final SimpleDateFormat sdf_date = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
				sdf_date.setTimeZone(tz);
				final String dateNow = sdf_date.format(new Date());

				SimpleDateFormat sdf_datetime = new SimpleDateFormat("yyyyMMdd HH:mm:ss", Locale.CHINA);
				long firstInstallTime = UserApp.getFirstInstallTime();
				sdf_datetime.setTimeZone(tz);
				String strFirstInstallTime = sdf_datetime.format(new Date(firstInstallTime));

				String oaid = BaseActivityHelper.getOAID();
				// An empty string keeps the key in the payload; Android's org.json put with a null
				// value would remove it instead.
				if(oaid == null)
					oaid = "";
				
				String gaid = AdvertisingIdHelper.getInstance(UserApp.curApp()).getAdvertisingId();
				if(gaid == null)
					gaid = "";
				
				JSONObject paramsObj = new JSONObject();
				try {
					JsonUtils.merge(deviceObj,paramsObj);
                    paramsObj.put("_date", dateNow);
                    paramsObj.put("_oaid",oaid);
                    paramsObj.put("_inst_ver", BaseActivityHelper.getInstallVersion(context));
                    paramsObj.put("_fst_time",strFirstInstallTime);
                    paramsObj.put("_gaid",gaid);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				
				return paramsObj;
			}
		},new RemoteService(){

			@Override
			public String performRequest(String apiUrl, String params, boolean bInnerService, SSLSocketFactory sslFactory) throws IOException, JSONException, RemoteService.ServiceUnavailableException {
				logDebug("Current request url is =="+apiUrl+",param is =="+params);
				// future.get inside postApiV2Request blocks this call until the response arrives
				// or all retries fail.
				Object objRet = postApiV2Request(context,apiUrl, params);
				if (objRet != null) {
					if(objRet instanceof String){
						String strRet = (String) objRet;
						// Codes 0, -1, -2 and -3 all count as delivered and are reported as
						// "{code:0}"; any other value throws, so the caller treats the send as
						// failed.
						int code_int = NumberUtils.parseInt(strRet, 10);

						switch (code_int) {
							case 0:
							case -1:
							case -2:
							case -3:
								logDebug("Request successful res code is=="+code_int);
								return "{code:0}";
							default:
								logDebug("request successful， but code is not valid");
								throw new ServiceUnavailableException("Service unavailable");
						}
					}else {
						logDebug("Request successful but res fail");
					}
				}else {
					logDebug("Bad Request");
				}

				// A null result, meaning the request failed, also ends here as
				// ServiceUnavailableException.
				throw new ServiceUnavailableException("Service unavailable");
			}
		});
		// Set only after EventStatistic.init returns, so events tracked during that call are still
		// discarded.
		initStarted = true;

		initStatistics(context);
	}

	private static JSONObject buildDeviceParams(final Context context){
		Map<String,Object> deviceinfo = DeviceInfoCollector.getInstance(context).getDeviceInfo();
		String strMac = UserApp.getLocalMacAddress(context);
		String strAndrId = UserApp.getAndroidId();
		String strImei = UserApp.getIMEI();
		String strImsi = UserApp.getIMSI();
		String strCpuId = UserApp.getCpuId();

		JSONObject obj = new JSONObject();
		try {
			// Keys whose value is null, such as a device info entry the collector lacks, are
			// dropped by org.json put; _user_id is always sent as an empty string.
			obj.put("_dbt_id",UserApp.curApp().getUmengAppKey())
					.put("_dev_id",UserApp.getDeviceId(false))
					.put("_user_id","")
					.put("_mfr",deviceinfo.get("_mfr"))
					.put("_brand",deviceinfo.get("_brand"))
					.put("_ori_chnl",UserApp.curApp().getUmengChannel())
					.put("_chnl",UserApp.getAppChannelStatic())
					.put("_pkg", UserApp.getAppPkgName(context))
					.put("_mac",strMac)
					.put("_ad_id",getAdzAppId())
					.put("_imei",strImei)
					.put("_imsi",strImsi)
					.put("_devsn",strCpuId)
					.put("_andr_id",strAndrId)
					.put("_chnl_flag",getChannelFlag())
					.put("_chnl_country",getChannelCountry())
					.put("_chnl_azb",getChannelAzb())
					.put("_chnl_ab",getChannelAb());
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	/**
	 * Puts _day and _app_ver first, then merges the caller's event fields into the same object
	 * when they are present.
	 */
	private static JSONObject buildLaunchParams(Context context,JSONObject eventParam){
		int launcherDays = BaseActivityHelper.getLauncherDays(context);

		JSONObject obj = new JSONObject();
		try {
			obj.put("_day",launcherDays)
					.put("_app_ver", UserApp.getVersionName(context));
			if(eventParam != null)
				JsonUtils.merge(eventParam,obj);

		} catch (JSONException e) {
			e.printStackTrace();
		}
		return obj;
	}

	public static void trackEvent(String eventName){
		if(!initStarted){
			logDebug("统计SDK未初始化，丢弃传入事件"+eventName);
			StatLogger.log("DBT-NDStatisticHelper","");
			return;
		}

		// Plain events still carry _day and _app_ver, with no caller fields.
		JSONObject eventParam = buildLaunchParams(UserApp.curApp(),null);

		EventStatistic.getInstance().trackEvent(eventName,eventParam);
	}

	public static void trackEventWithParams(String eventName, String params) {
		if(!initStarted){
			logDebug("统计SDK未初始化，丢弃传入事件"+eventName);
			StatLogger.log("DBT-NDStatisticHelper","");
			return;
		}

		try {
			// params must be the text of a JSON object; malformed text is logged and the event is
			// dropped.
			JSONObject extrainfo = new JSONObject(params);
			JSONObject eventParam = buildLaunchParams(UserApp.curApp(),extrainfo);

			EventStatistic.getInstance().trackEvent(eventName,eventParam);
		} catch (JSONException e) {
			e.printStackTrace();
			logDebug("Json Format Error!");
		}
	}

	private static Object postApiV2Request(Context context, final String url, final String params) {
		RequestFuture<String> future = RequestFuture.newFuture();
		// The same future serves as listener and error listener, so future.get returns the body or
		// throws the failure.
		StringRequest request = new StringRequest(Request.Method.POST,url,future,future){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// Volley calls getParams when it builds the form body, so encryption and signing
				// happen at send time.
				return buildApiParams(params);
			}

		};

		// Initial timeout is 5000 ms with 3 retries. Volley adds timeout × multiplier per retry,
		// so each attempt waits twice as long as the one before.
		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				3,// 重试次数
				1));
		VolleySingleton.getInstance(context).addToRequestQueue(request);

		try {
			// No timeout is given to get, so it waits through every retry; any failure or
			// interrupt yields null.
			return future.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static Map<String,String> buildApiParams(String encData){
		Map<String,String> postParam = new HashMap<String, String>();
		// Each field is form-encoded; if signing throws, the request is still sent without a
		// "sign" field.
		postParam.put("apiVer","2.2");
		postParam.put("ENCODE_DATA",CryptUtils.encryptData(encData));
		try {
			postParam.put("sign",CryptUtils.sign(encData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postParam;
	}

	static void logDebug(String logMsg){
		UserApp.LogD("DBT-NDStatisticHelper", logMsg);
	}
	static void logUserInfo(String logMsg){
		UserApp.LogD("DBT-NDStatisticHelper【User Info】", logMsg);
	}


	//////////////////////////////////////////////////////// 用户信息统计 ////////////////////////////////////////////////

	static void initStatistics(final Context context){

		// Enabled before init so the provider callbacks below are active from the first flush.
		UserInfoStatistic.getInstance().setEnabled(true);

		// 初始化用户信息统计
		UserInfoStatistic.getInstance().init(context, new UserInfoStatistic.BaseParamsProvider() {
			@Override
			public JSONObject getBaseParams() {
				JSONObject jo = new JSONObject();
				try {
					jo.put("_dev_id", UserApp.getDeviceId(false));
					jo.put("_dbt_id",UserApp.curApp().getUmengAppKey());
					jo.put("apiver","3.1");
					// Read and then reset, so a trigger set by the version check or a setter is
					// reported in only one upload.
					jo.put("_trigger_type", triggerType);

					// 触发类型取用一次后重置
					resetTriggerType();
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return jo;
			}
		}, new UserInfoStatistic.UserInfoProvider() {
			@Override
			public JSONObject getUserInfo() {
				// 构造用户信息参数
				JSONObject jo = new JSONObject();

				// nullIfEmpty turns "" into null, and org.json put with a null value drops the
				// key, so empty identifiers are left out rather than sent as blanks.
				String macAddress = nullIfEmpty(UserApp.getLocalMacAddress(context));
				String imeiStr = nullIfEmpty(UserApp.getIMEI());
				String imsiStr = nullIfEmpty(UserApp.getIMSI());
				String afid = nullIfEmpty(UserApp.getAppsflyerId());
				String afSourceId = nullIfEmpty(UserApp.getAppsflyerMedia());
				String afCampaignId = nullIfEmpty(UserApp.getAppsflyerCamp());
				String gaid = nullIfEmpty(AdvertisingIdHelper.getInstance(UserApp.curApp()).getAdvertisingId());
				String chnlFlag = nullIfEmpty(getChannelFlag());
				String chnlCountry = nullIfEmpty(getChannelCountry());
				String chnlAzb = nullIfEmpty(getChannelAzb());
				String chnlAb = nullIfEmpty(getChannelAb());
				String oaid = nullIfEmpty(BaseActivityHelper.getOAID());

				TimeZone tz = TimeZone.getTimeZone("Asia/Shanghai");
				SimpleDateFormat sdf_datetime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
				long firstInstallTime = UserApp.getFirstInstallTime();
				sdf_datetime.setTimeZone(tz);
				String strFirstInstallTime = sdf_datetime.format(new Date(firstInstallTime));
				Map<String,Object> deviceinfo = DeviceInfoCollector.getInstance(context).getDeviceInfo();

				try {
					jo.put("_pkg", UserApp.getAppPkgName(context))
							.put("_app_version", UserApp.getVersionName(context))
							.put("_chnl", UserApp.getAppChannelStatic())
							.put("_manufacturer", deviceinfo.get("_mfr"))
							.put("_brand", deviceinfo.get("_brand"))
							.put("afid", afid)
							.put("afsource", afSourceId)
							.put("afcampaign", afCampaignId)
							.put("lang", UserApp.getOsLanguage(context))
							.put("zone", UserApp.getOsTimeZone(context))
							.put("_ad_id", getAdzAppId())
							.put("_andr_id", UserApp.getAndroidId())
							.put("_dev_model", deviceinfo.get("_dev_model"))
							.put("_imei", imeiStr)
							.put("_imsi", imsiStr)
							.put("_inst_time", strFirstInstallTime)
							.put("_inst_ver", BaseActivityHelper.getInstallVersion(context))
							.put("_mac", macAddress)
							.put("_ori_chnl", UserApp.curApp().getUmengChannel())
							.put("_os_type", 1)
							.put("_dev_type", 1)
							.put("_os_version", deviceinfo.get("_os_ver"))
							.put("_region", UserApp.getOsCountryCode(context))
							.put("_gaid", gaid)
							.put("_chnl_flag", chnlFlag)
							.put("_chnl_country", chnlCountry)
							.put("_chnl_azb", chnlAzb)
							.put("_chnl_ab", chnlAb)
							.put("_oaid", oaid);

					// extraParams begins as an empty object, so nothing merges until
					// setTriggerAndExtras fills it; after one merge it becomes null and stays
					// skipped.
					if(extraParams != null && extraParams.length() > 0) {
						JsonUtils.merge(extraParams, jo);
						clearExtraParams();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

				return jo;
			}
		}, new UserInfoStatistic.VersionChecker() {
			@Override
			public boolean isVersionChanged() {
				// Besides the answer, this call sets triggerType to 1 or 5 when the version is
				// new.
				return StatisticHelper.isVersionChanged(context);
			}

			@Override
			public void saveVersion() {
				// 保存当前版本号
				updateSavedVersion(context);
			}
		},new RemoteService(){

			@Override
			public String performRequest(String apiUrl, String params, boolean bInnerService, SSLSocketFactory sslFactory) throws IOException, JSONException, RemoteService.ServiceUnavailableException {
				logUserInfo("Current request url is =="+apiUrl+",param is =="+params);
				// Uses postRequest, whose form body has no apiVer field, unlike the event
				// pipeline.
				Object objRet = postRequest(context,apiUrl, params);
				if (objRet != null) {
					if(objRet instanceof String){
						String strRet = (String) objRet;

						JSONObject retJson = null;
						try {
							retJson = new JSONObject(strRet);
						} catch (JSONException e) {
							logUserInfo("request successful， but response is not valid date format.");
							throw new ServiceUnavailableException("Service unavailable");
						}

						// getString throws JSONException when "code" is missing, and
						// performRequest passes that exception to its caller.
						String code = retJson.getString("code");

						// "0000", "3001", "3009" and "9999" count as delivered; every other code
						// is treated as a failure.
						switch (code) {
							case "0000":
							case "3001":
							case "3009":
							case "9999":
								logUserInfo("Request successful res code is=="+code);
								return "{code:0}";
							default:
								logUserInfo("request successful， but code is not valid");
								throw new ServiceUnavailableException("Service unavailable");
						}
					}else {
						logUserInfo("Request successful but res fail");
					}
				}else {
					logUserInfo("Bad Request");
				}

				throw new ServiceUnavailableException("Service unavailable");
			}
		});

		// Set only after UserInfoStatistic.init returns, which unblocks the trigger setters.
		initialized = true;

	}

	private static String nullIfEmpty(String s) {
		if(s == null || s.equals(""))
			return null;
		return s;
	}

	/**
	 * The version name stored here decides the next isVersionChanged result.
	 */
	private static final String KEY_REQUEST_VERSION = "Request_Version_Key";
	private static void saveVersion(Context context, String ver){
		if(prefs == null)
			prefs = context.getSharedPreferences("NSStatistics_StatisticHelper", Context.MODE_PRIVATE);

		prefs.edit().putString(KEY_REQUEST_VERSION,ver).apply();
	}

	private static String loadSavedVersion(Context context) {
		if(prefs == null)
			prefs = context.getSharedPreferences("NSStatistics_StatisticHelper", Context.MODE_PRIVATE);
		return prefs.getString(KEY_REQUEST_VERSION,null);
	}

	/**
	 * No saved version gives true with trigger 1; saved "1.2" with current "1.3" gives true with
	 * trigger 5; equal versions give false and leave triggerType untouched.
	 */
	private static boolean isVersionChanged(Context context) {
		String strPrevVersion = loadSavedVersion(context);
		String strCurVersion = UserApp.getVersionName(context);

		if(strPrevVersion == null) {
			triggerType = 1;
			return true;
		}

		if(!strPrevVersion.equals(strCurVersion)) {
			triggerType = 5;
			return true;
		}

		return false;
	}

	/**
	 * Writes only when the stored value differs and never touches triggerType.
	 */
	private static void updateSavedVersion(Context context) {
		String strPrevVersion = loadSavedVersion(context);
		String strCurVersion = UserApp.getVersionName(context);

		if(strPrevVersion == null || !strPrevVersion.equals(strCurVersion))
			saveVersion(context, strCurVersion);
	}

	private static void resetTriggerType() {
		triggerType = 0;
	}

	/**
	 * Non-null but empty at start; null after the first merge or after a failed parse.
	 */
	private static JSONObject extraParams = new JSONObject();
	private static void clearExtraParams() {
		extraParams = null;
	}

	/**
	 * Same blocking Volley flow as postApiV2Request, but the body comes from buildParams, without
	 * apiVer.
	 */
	private static Object postRequest(Context context, final String url, final String params) {
		RequestFuture<String> future = RequestFuture.newFuture();
		StringRequest request = new StringRequest(Request.Method.POST,url,future,future){

			@Override
			protected Map<String, String> getParams() throws AuthFailureError {
				// buildParams here means the static StatisticHelper.buildParams(String), not a
				// Volley method.
				return buildParams(params);
			}

		};

		request.setRetryPolicy(new DefaultRetryPolicy(5000,
				3,// 重试次数
				1));
		VolleySingleton.getInstance(context).addToRequestQueue(request);

		try {
			return future.get();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	private static Map<String,String> buildParams(String encData){
		Map<String,String> postParam = new HashMap<String, String>();
		postParam.put("ENCODE_DATA",CryptUtils.encryptData(encData));
		try {
			postParam.put("sign",CryptUtils.sign(encData));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return postParam;
	}

	/**
	 * The new trigger stays in triggerType until getBaseParams reads and resets it during the
	 * flush.
	 */
	public static void setTriggerAndFlush(int newTriggerType) {
		if(!initialized) {
            logUserInfo("SDK 未初始化，请检查SDK是否已经初始化或者调用【flushCurrentUserInfo(triggerType)】过早");
            return;
        }

		triggerType = newTriggerType;
		UserInfoStatistic.getInstance().flush();
	}

	public static void setTriggerAndExtras(int newTriggerType, String otherParams) {
		if(!initialized) {
			logUserInfo("SDK 未初始化，请检查SDK是否已经初始化或者调用【flushCurrentUserInfo(triggerType)】过早");
			return;
		}

		triggerType = newTriggerType;
		try {
			// If otherParams is not a JSON object, the catch resets both trigger and extras and no
			// flush happens.
			extraParams = new JSONObject(otherParams);
			UserInfoStatistic.getInstance().flush();
		} catch (JSONException e) {
			resetTriggerType();
			clearExtraParams();
			e.printStackTrace();
		}
	}

	/**
	 * No initialized check here, unlike the setters.
	 */
	public static void flush() {
		UserInfoStatistic.getInstance().flush();
	}

	/**
	 * Flushes once for each new value per id: reportOnce("x","a") flushes and stores "a", a repeat
	 * with "a" does nothing, then "b" flushes again. An empty val is stored as empty and therefore
	 * flushes on every call.
	 */
	public static void reportOnce(String id, String val) {
		if(val == null || TextUtils.isEmpty(id))
			return ;

		String setId = "ND_INFO_FETCHED_"+id;

		// Stored under "ND_INFO_FETCHED_" plus the id.
		String prev = UserApp.curApp().getSharePrefParamValue(setId,null);
		if(TextUtils.isEmpty(prev) || !prev.equals(val)) {
			UserApp.LogD("满足"+id+"上报条件，即将开始上报");
			flush();

			UserApp.curApp().setSharePrefParamValue(setId,val);
		}
	}


	private static String adzAppId = null;
	/**
	 * Cached after the first non-null result; a null result is looked up again on the next call.
	 */
	private static String getAdzAppId(){
		if(adzAppId == null) {
			adzAppId = BaseActivityHelper.getAdzConfigAppId();
		}

		return adzAppId;
	}

	private static String channelFlag = null;
	private static String getChannelFlag() {
		if(channelFlag == null){
			// The first value seen is persisted, and later calls return it rather than the current
			// channel flag.
			String pre = UserApp.curApp().getSharePrefParamValue("ND_CHNL_FLAG",null);
			if(pre == null) {
				pre = UserApp.curApp().getChannelFlag();
				UserApp.curApp().setSharePrefParamValue("ND_CHNL_FLAG", pre);
			}
			channelFlag = pre;
		}
		return channelFlag;
	}

	private static String channelCountry = null;
	private static String getChannelCountry() {
		if(channelCountry == null){
			// Same persist-first pattern as getChannelFlag, with the value taken from
			// getChannelLocal.
			String pre = UserApp.curApp().getSharePrefParamValue("ND_CHNL_COUNTRY",null);
			if(pre == null) {
				pre = UserApp.curApp().getChannelLocal();
				UserApp.curApp().setSharePrefParamValue("ND_CHNL_COUNTRY", pre);
			}
			channelCountry = pre;
		}
		return channelCountry;
	}

	private static String channelAzb = null;
	private static String getChannelAzb(){
		if(channelAzb == null){
			// -9999 marks a value not yet stored; resolveChannelIds then fills channelAzb and
			// channelAb together and persists both.
			int pre_int_azb = UserApp.curApp().getSharePrefParamIntValue("ND_CHNL_AZB",-9999);
			if(-9999 == pre_int_azb) {
				resolveChannelIds();
			}else{
				channelAzb = pre_int_azb+"";
			}
		}
		return channelAzb;
	}


	private static String channelAb = null;
	private static String getChannelAb(){
		if(channelAb == null){
			// Shares the -9999 marker and resolveChannelIds with getChannelAzb, so either getter
			// can fill both fields.
			int pre_int_ab = UserApp.curApp().getSharePrefParamIntValue("ND_CHNL_AB",-9999);
			if(-9999 == pre_int_ab) {
				resolveChannelIds();
			}else{
				channelAb = pre_int_ab+"";
			}
		}
		return channelAb;
	}

	/**
	 * With appModeChannel 0 or -1, azb is 9 if adModeChannel is 1 and 0 otherwise; any other
	 * appModeChannel, such as 5, is used as azb directly. ab is always appModeChannel, even -1.
	 */
	private static void resolveChannelIds(){
		int appModeChannel = UserApp.curApp().getAppChannelId(); // 应用市场渠道号
		int adModeChannel = UserApp.curApp().getAdChannelId(); // 投放类型渠道号

		// An ad channel of -1 triggers one config reload, and both ids are read again before they
		// are used.
		if (adModeChannel == -1) {
			ChannelConfigLoader.getInstance().reload();
			appModeChannel = UserApp.curApp().getAppChannelId(); // 应用市场渠道号
			adModeChannel = UserApp.curApp().getAdChannelId(); // 投放类型渠道号
		}

		int azbContent = 0;
		if(appModeChannel == 0 || appModeChannel == -1)
			if(adModeChannel == 1){
				azbContent = 9;
			}
			else
				azbContent = 0;
		else
			azbContent = appModeChannel;

		channelAzb = azbContent+"";
		channelAb = appModeChannel+"";
		// Persisting both values makes later getter calls skip resolution, even when the stored ab
		// is -1.
		UserApp.curApp().setSharePrefParamIntValue("ND_CHNL_AZB",azbContent);
		UserApp.curApp().setSharePrefParamIntValue("ND_CHNL_AB",appModeChannel);
	}
}
