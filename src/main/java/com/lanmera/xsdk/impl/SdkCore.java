/*
 * Singleton front end of the SDK that bridges the platform IGPApi and the game server reached
 * through ServerApi. Public calls start platform or server requests with observer and callback
 * objects that hold this instance; those objects report back through the static dispatch methods,
 * which post result tasks to the main looper so listeners run on the UI thread. Login state lives
 * in package fields filled by LoginCallback and cleared by resetSession, and a successful login
 * starts a heartbeat on its own HandlerThread. Calls that need the platform api are skipped when
 * it is null.
 */
package com.lanmera.xsdk.impl;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.veltevio.sdk.access.IGPApi;
import com.lanmera.xsdk.ExitListener;
import com.lanmera.xsdk.InitListener;
import com.lanmera.xsdk.LoginChangeListener;
import com.lanmera.xsdk.LoginListener;
import com.lanmera.xsdk.OpenCertWindowListener;
import com.lanmera.xsdk.PayListener;
import com.lanmera.xsdk.PayParam;
import com.lanmera.xsdk.QueryCertInfo;
import com.lanmera.xsdk.QueryCertInfoListener;
import com.lanmera.xsdk.QueryCertInfoMessage;
import com.lanmera.xsdk.RoleInfo;
import com.lanmera.xsdk.SdkInterface;
import com.lanmera.xsdk.SetRoleInfoListener;

import java.lang.reflect.Method;
import java.util.Map;

public class SdkCore implements SdkInterface
{
	/**
	 * Created by whichever getInstance overload runs first; a later getInstance(api) returns the
	 * existing instance and ignores its argument.
	 */
	private static SdkInterface instance;

	/**
	 * Replaced on each startHeartBeat and quit by stopHeartBeat.
	 */
	private HandlerThread heartBeatThread;

	/**
	 * Null when the instance was created by the no-argument getInstance.
	 */
	IGPApi api;

	/**
	 * Bound to the main looper, so every posted result task runs on the UI thread.
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * Session values written by LoginCallback after a successful server login and reset to empty
	 * strings by resetSession.
	 */
	String loginUin = "";

	String accountName = "";

	String loginToken = "";

	/**
	 * Static entry points for the observer and callback classes; each forwards to the private post
	 * method of the given owner.
	 */
	static void dispatchExit(SdkCore owner, ExitListener listener, int err)
	{
		owner.postExit(listener, err);
	}

	static void dispatchInit(SdkCore owner, InitListener listener, int err)
	{
		owner.postInit(listener, err);
	}

	static void dispatchLogin(SdkCore owner, LoginListener listener, int err)
	{
		owner.postLogin(listener, err);
	}

	static void dispatchOpenCertWindow(SdkCore owner, OpenCertWindowListener listener, int err)
	{
		owner.postOpenCertWindow(listener, err);
	}

	static void dispatchPay(SdkCore owner, PayListener listener, int err)
	{
		owner.postPay(listener, err);
	}

	static void dispatchSetRoleInfo(SdkCore owner, SetRoleInfoListener listener, int err)
	{
		owner.postSetRoleInfo(listener, err);
	}

	public static SdkInterface getInstance()
	{
		// Outer check skips locking once created; the inner check stops two threads that both saw
		// null from each creating an instance.
		if (instance == null)
		{
			synchronized (SdkCore.class)
			{
				if (instance == null)
				{
					instance = new SdkCore();
				}
			}
		}

		return instance;
	}

	public static SdkInterface getInstance(IGPApi api)
	{
		if (instance == null)
		{
			synchronized (SdkCore.class)
			{
				if (instance == null)
				{
					instance = new SdkCore(api);
				}
			}
		}

		return instance;
	}

	private SdkCore()
	{
	}

	private SdkCore(IGPApi api)
	{
		this.api = api;
	}

	/**
	 * Each post wraps the result in a task and queues it, so the caller returns before the
	 * listener runs.
	 */
	private void postInit(final InitListener listener, final int err)
	{
		mainHandler.post(new InitResultTask(this, listener, err));
	}

	private void postLogin(final LoginListener listener, final int err)
	{
		mainHandler.post(new LoginResultTask(this, listener, err));
	}

	private void postPay(final PayListener listener, final int err)
	{
		mainHandler.post(new PayResultTask(this, listener, err));
	}

	private void postSetRoleInfo(final SetRoleInfoListener listener, final int err)
	{
		mainHandler.post(new SetRoleInfoResultTask(this, listener, err));
	}

	private void postExit(final ExitListener listener, final int err)
	{
		mainHandler.post(new ExitResultTask(this, listener, err));
	}

	private void postOpenCertWindow(final OpenCertWindowListener listener, final int err)
	{
		mainHandler.post(new OpenCertWindowResultTask(this, listener, err));
	}

	/**
	 * Unlike the other post methods this is package-visible and carries the query message and info
	 * objects instead of an error code.
	 */
	final void postQueryCertInfo(final QueryCertInfoListener listener, final QueryCertInfoMessage qcim, final QueryCertInfo qci)
	{
		mainHandler.post(new QueryCertInfoResultTask(this, listener, qcim, qci));
	}

	final void startHeartBeat()
	{
		// Quits the previous heartbeat looper before a new thread is started, so repeated logins
		// do not keep old heartbeat threads looping.
		stopHeartBeat();

		LogUtil.log("","startHeartBeat");

		heartBeatThread = new HandlerThread("heartBeat");
		heartBeatThread.start();

		// first heartbeat message after 8 seconds
		new HeartBeatHandler(this, heartBeatThread.getLooper()).sendEmptyMessageDelayed(101, 8000L);
	}

	private void stopHeartBeat()
	{
		// A null or terminated thread is skipped; quitSafely, available from API 18, still handles
		// messages already due, while quit drops all pending ones.
		if (heartBeatThread != null && heartBeatThread.getState() != Thread.State.TERMINATED)
		{
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2)
			{
				heartBeatThread.quitSafely();

				Log.i("", "stopHeartBeat quitSafely: ");
			}
			else
			{
				heartBeatThread.quit();

				Log.i("", "stopHeartBeat quit: ");
			}
		}
	}

	@Override
	public void initSdk(Context context, InitListener listener)
	{
		ApplicationInfo info;
		try
		{
			// Reads the manifest meta-data; a missing own package, absent meta-data or any absent
			// key posts init code 2.
			info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
		}
		catch (PackageManager.NameNotFoundException e)
		{
			e.printStackTrace();
			postInit(listener, 2);
			return;
		}

		if (info.metaData == null)
		{
			postInit(listener, 2);
			return;
		}

		int openId = info.metaData.getInt("xsdk_open_id", 0);
		String appKey = info.metaData.getString("xsdk_app_key", "");
		int channelId = info.metaData.getInt("xsdk_channel_id", 0);
		
		// Zero and empty are the defaults read above, so any absent key fails this check.
		if (openId == 0 || channelId == 0 || TextUtils.isEmpty(appKey))
		{
			postInit(listener, 2);
			return;
		}

		// The server init result goes to InitCallback together with this context and listener.
		ServerApi.init(context, openId, appKey, channelId,
				new InitCallback(this, context, listener));
	}

	@Override
	public boolean isLogin()
	{
		return api != null && api.isLogin();
	}

	@Override
	public void login(Context context, LoginListener listener)
	{
		// Clears any previous session and heartbeat before the platform login starts.
		resetSession();
		
		if (api != null)
		{
			api.login(context, new LoginObserver(this, context, listener));
		}
	}

	@Override
	public void logout()
	{
		if (api != null)
		{
			// Platform logout runs first, then the local session, server session and heartbeat are
			// cleared.
			api.logout();
		}
		
		resetSession();
	}

	/**
	 * Shared by login and logout: empties the three session fields, clears the ServerApi session
	 * and quits the heartbeat thread.
	 */
	final void resetSession()
	{
		loginUin = "";
		accountName = "";
		loginToken = "";
		ServerApi.clearSession();
		stopHeartBeat();
	}

	@Override
	public void pay(final PayParam param, final PayListener listener)
	{
		// The server order comes first; PayResultHandler moves on to the platform purchase only
		// after the server replies with err 0.
		ServerApi.pay(param.activity, param, new PayResultHandler(this, param, listener));
	}

	@Override
	public void setRoleInfo(final RoleInfo roleInfo, final SetRoleInfoListener listener)
	{
		// Role info goes to the server and, when api exists, to the platform independently; only
		// the platform observer receives the listener.
		ServerApi.submitRoleInfo(AppContext.get(), roleInfo, new RoleInfoSubmitCallback(this));
		
		if (api != null)
		{
			api.uploadPlayerInfo(RoleInfoJson.toJson(roleInfo), new PlayerInfoUploadObserver(this, listener));
		}
	}

	@Override
	public void exit(ExitListener listener)
	{
		if (api != null)
		{
			api.exit(new ExitObserver(this, listener));
		}
	}

	@Override
	public void setLoginChangeListener(LoginChangeListener listener)
	{
		// A null listener or missing api registers nothing.
		if (listener != null && api != null)
		{
			api.setSDKInnerEventObserver(new InnerEventObserver(this, listener));
		}
	}

	@Override
	public void queryCertInfo(QueryCertInfoListener listener)
	{
		if (api != null)
		{
			api.queryCertInfo(new QueryCertInfoObserver(this, listener));
		}	
	}

	@Override
	public void openCertWindow(OpenCertWindowListener listener)
	{
		if (api != null)
		{
			api.openCertWindow(new OpenCertWindowObserver(this, listener));
		}
	}

	@Override
	public String getLoginUin()
	{
		// The session getters return the values copied from the server login reply, or empty
		// strings before login and after resetSession.
		return loginUin;
	}

	@Override
	public String getAccountName()
	{
		return accountName;
	}

	@Override
	public String getLoginToken()
	{
		return loginToken;
	}
	
	@SuppressWarnings("rawtypes")
	final Map getLoginExtendInfo()
	{
		// Invokes a public getLoginExtendInfo method on the api's runtime class by reflection and
		// returns its Map; any exception, such as a missing method, yields null.
		try
		{
			Class clazz = api.getClass();
			LogUtil.log("", clazz.getName());
			
			Method method = clazz.getMethod("getLoginExtendInfo");
			method.setAccessible(true);
			return (Map) method.invoke(api != null ? api : this);
		}
		catch (Exception e)
		{
			e.printStackTrace();
			return null;
		}
	}
}
