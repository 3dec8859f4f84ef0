package com.galvivo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.dzxk.android.R;
import com.galvivo.adv.event.DownloadEvent;
import com.galvivo.base.BaseActivity;
import com.galvivo.base.BaseFragment;
import com.galvivo.event.TabColorChangeEvent;
import com.galvivo.event.TabEvent;
import com.galvivo.net.event.NetExceptionEvent;
import com.galvivo.player.FloatPlayEvent;
import com.galvivo.user.event.UserEvent;
import com.galvivo.views.TabButtonLayout;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import np.dcc.protect.EntryPoint;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen with a bottom tab bar; most behaviour, including the lifecycle and event handlers,
 * is implemented natively.
 */
public class MainTabActivity extends BaseActivity implements TabButtonLayout.OnTabSelectedListener {


	private long lastBackPressTime;
	private ViewHolder viewHolder;

	/**
	 * Tags of fragments already added, so a tab is not attached twice.
	 */
	private HashSet<String> fragmentTags=new HashSet<>();
	/**
	 * Fragment cache keyed by tab tag, reused on tab switches instead of being recreated.
	 */
	private Map<String, BaseFragment> fragmentMap=new HashMap<>();
	private BaseFragment currentFragment;
	/**
	 * Tab shown first when no other tab is chosen; tags take the form f plus the tab index.
	 */
	private String currentTag="f0";

	// 方法实现位于native库中，由此处注册
	static {
		// Registers the native methods below. It must run before any of them is called, so it sits
		// in the static initialiser.
		EntryPoint.stub(20);
	}

	private native void B(String value);

	private native void C();

	private native void F();

	private native void H();

	private native void M(String value);

	public static native void N(Context context);

	public native void G();

	protected native void I(Bundle bundle);

	public native void K(String value);

	@Override
	public native boolean n(TabButtonLayout tabButtonLayout);

	@Override
	protected native void onActivityResult(int requestCode, int resultCode, Intent data);

	@Override
	public native void onConfigurationChanged(Configuration newConfig);

	@Override
	protected native void onDestroy();

	/**
	 * Handlers marked MAIN run on the UI thread and may touch views. onNetExceptionEvent uses the
	 * default mode, so it runs on the poster's thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public native void onDownloadEvent(DownloadEvent event);

	@Subscribe(threadMode = ThreadMode.MAIN)
	public native void onFloatPlayEvent(FloatPlayEvent event);

	@Override
	public native boolean onKeyDown(int keyCode, KeyEvent event);

	@Subscribe
	public native void onNetExceptionEvent(NetExceptionEvent event);

	@Override
	protected native void onNewIntent(Intent intent);

	@Override
	protected native void onResume();

	@Override
	public native void onSaveInstanceState(Bundle outState);

	@Subscribe(threadMode = ThreadMode.MAIN)
	public native void onTabColorChangeEvent(TabColorChangeEvent event);

	@Subscribe(threadMode = ThreadMode.MAIN)
	public native void onTabEvent(TabEvent event);

	@Subscribe(threadMode = ThreadMode.MAIN)
	public native void onUserEvent(UserEvent event);

	@Override
	protected native void w(Bundle savedInstanceState);

	@Override
	protected native int x();

	/**
	 * Finds the views only after the layout is set, so it must be built after setContentView.
	 */
	static class ViewHolder {
		RelativeLayout rootLayout;
		FrameLayout contentLayout;
		LinearLayout tabsLayout;

		ViewHolder(MainTabActivity activity) {
			contentLayout =  activity.findViewById(R.id.layout_content);
			tabsLayout = activity.findViewById(R.id.layout_tabs);
			rootLayout =  activity.findViewById(R.id.layout_root);

		}
	}
}
