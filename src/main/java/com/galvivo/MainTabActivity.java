package com.galvivo;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.dzxk.android.R;
import com.galvivo.adv.event.DownloadEvent;
import com.galvivo.base.ActivityUtils;
import com.galvivo.base.BaseActivity;
import com.galvivo.base.BaseFragment;
import com.galvivo.download.aria.AriaDownloadHandler;
import com.galvivo.event.TabColorChangeEvent;
import com.galvivo.event.TabEvent;
import com.galvivo.module.ITabFragment;
import com.galvivo.net.data.HomeTabs;
import com.galvivo.net.event.NetExceptionEvent;
import com.galvivo.player.FloatPlayEvent;
import com.galvivo.user.event.UserEvent;
import com.galvivo.utils.DefaultSPTools;
import com.galvivo.utils.utils.IntentUtils;
import com.galvivo.views.TabButtonLayout;
import com.galvivo.views.widgets.CommonToast;
import com.galvivo.views.widgets.guide.GuideBuilder;
import com.galvivo.views.widgets.guide.GuideManager;
import com.galvivo.views.widgets.guide.IGuideView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import np.dcc.protect.EntryPoint;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Main screen with a bottom tab bar: the tabs come from {@link TabHelper}, each shows its page
 * (kept by its tag, f0, f1 ...), back pressed twice leaves the app, and the app's events reach
 * the pages.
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
	/**
	 * The tabs shown in the bar.
	 */
	private List<HomeTabs> tabs = new ArrayList<>();

	/** The extra and saved-state key naming the tab to show. */
	private static final String KEY_TAB = "tab";
	private static final String KEY_TAB_GUIDE_SHOWN = "main_tab_guide_shown";
	/** Two back presses within this many milliseconds leave the app. */
	private static final long BACK_INTERVAL = 2000;

	// 保护器的入口：方法体已在本类中以Java写出，stub(20)不再注册任何方法
	static {
		// The protector's entry point; the bodies are written below, so it registers nothing.
		EntryPoint.stub(20);
	}

	/**
	 * Shows the page of the tab with this tag and hides the one shown before; a page is made the
	 * first time its tab is shown and kept for later switches.
	 */
	private void B(String value) {
		FragmentManager manager = getSupportFragmentManager();
		BaseFragment fragment = fragmentMap.get(value);
		if (fragment == null) {
			fragment = (BaseFragment) manager.findFragmentByTag(value);
		}
		if (fragment == null) {
			HomeTabs tab = findTab(value);
			if (tab == null) {
				return;
			}
			fragment = TabHelper.createTabView(tab.getType(), tab.getTabId(), tab.getParams());
			if (fragment == null) {
				return;
			}
		}
		fragmentMap.put(value, fragment);
		FragmentTransaction transaction = manager.beginTransaction();
		if (currentFragment != null && currentFragment != fragment) {
			transaction.hide(currentFragment);
			currentFragment.onHide();
		}
		if (!fragmentTags.contains(value) && !fragment.isAdded()) {
			transaction.add(R.id.layout_content, fragment, value);
			fragmentTags.add(value);
		} else {
			transaction.show(fragment);
		}
		transaction.commitAllowingStateLoss();
		if (currentFragment != fragment) {
			fragment.onShow();
		}
		currentFragment = fragment;
		currentTag = value;
	}

	/**
	 * Builds one tab button for each tab of {@link TabHelper#getTabs()}.
	 */
	private void C() {
		tabs = TabHelper.getTabs();
		viewHolder.tabsLayout.removeAllViews();
		for (HomeTabs tab : tabs) {
			TabButtonLayout button = new TabButtonLayout(this);
			button.bind(tab.getTabId(), tab.getName(), TabHelper.getTabIcon(tab.getType()));
			button.setOnTabSelectedListener(this);
			viewHolder.tabsLayout.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		}
		// A tag no tab has any more (the config changed) falls back to the first tab.
		if (findTab(currentTag) == null && !tabs.isEmpty()) {
			currentTag = tabs.get(0).getTabId();
		}
		F();
	}

	/**
	 * Gives the tab bar its height for the current screen.
	 */
	private void F() {
		ViewGroup.LayoutParams params = viewHolder.tabsLayout.getLayoutParams();
		params.height = TabHelper.getTabBarHeight(this);
		viewHolder.tabsLayout.setLayoutParams(params);
	}

	/**
	 * Shows once, on the first start, a guide to the tab bar.
	 */
	private void H() {
		if (tabs.size() < 2 || DefaultSPTools.getInstance().getInt(KEY_TAB_GUIDE_SHOWN, 0) == 1) {
			return;
		}
		DefaultSPTools.getInstance().putInt(KEY_TAB_GUIDE_SHOWN, 1);
		new GuideBuilder()
				.setMessage(getString(R.string.start_tab_guide))
				.setButtonText(getString(R.string.start_tab_guide_button))
				.setGravity(0)
				.setCornerRadius(6)
				.setKey("main_tab_guide")
				.setMargins(0, 0, 0, TabHelper.getTabBarHeight(this) + unitPx * 12)
				.setCallbackListener(new IGuideView.ICallbackListener() {
					@Override
					public void onDismiss() {
					}

					@Override
					public boolean onConfirm(@Nullable GuideManager manager) {
						// Returns false on every confirm, so the guide closes itself.
						return false;
					}
				})
				.build(this)
				.show();
	}

	/**
	 * Marks the tab button with this tag as the selected one.
	 */
	private void M(String value) {
		for (int i = 0; i < viewHolder.tabsLayout.getChildCount(); i++) {
			View child = viewHolder.tabsLayout.getChildAt(i);
			if (child instanceof TabButtonLayout) {
				child.setSelected(TextUtils.equals(((TabButtonLayout) child).getTabTag(), value));
			}
		}
	}

	/**
	 * Opens the main screen.
	 */
	public static void N(Context context) {
		IntentUtils.startActivity(context, new Intent(context, MainTabActivity.class));
	}

	/**
	 * Leaves the app: closes every screen.
	 */
	public void G() {
		ActivityUtils.finishAll();
	}

	/**
	 * Takes the tab to show from saved state or an intent's extras ("tab"), when they name one.
	 */
	protected void I(Bundle bundle) {
		if (bundle != null && !TextUtils.isEmpty(bundle.getString(KEY_TAB))) {
			currentTag = bundle.getString(KEY_TAB);
		}
	}

	/**
	 * Switches to the tab with this tag: its button is selected and its page shown.
	 */
	public void K(String value) {
		if (findTab(value) == null) {
			return;
		}
		M(value);
		B(value);
	}

	@Override
	public boolean onTabSelected(TabButtonLayout tabButtonLayout) {
		B(tabButtonLayout.getTabTag());
		return true;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A result asked for by the shown page on the activity's behalf goes to that page.
		if (currentFragment != null) {
			currentFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		F();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		EventBus.getDefault().unregister(this);
	}

	/**
	 * A download ad was clicked: its file is downloaded.
	 * Handlers marked MAIN run on the UI thread and may touch views. onNetExceptionEvent uses the
	 * default mode, so it runs on the poster's thread.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onDownloadEvent(DownloadEvent event) {
		AriaDownloadHandler.getInstance().download(event.getUrl(), event.getTitle(), "");
		CommonToast.getInstance().showToast(getString(R.string.start_download_started, event.getTitle()));
	}

	/**
	 * A video went to the floating player: the shown page stops its own playback, so two videos
	 * never play at once.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onFloatPlayEvent(FloatPlayEvent event) {
		if (currentFragment != null) {
			currentFragment.onHide();
		}
	}

	/**
	 * Back goes first to the shown page; then a first press asks for a second one, and a second
	 * press within two seconds leaves the app.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode != KeyEvent.KEYCODE_BACK) {
			return super.onKeyDown(keyCode, event);
		}
		if (currentFragment instanceof ITabFragment && ((ITabFragment) currentFragment).onBackPressed()) {
			return true;
		}
		long now = System.currentTimeMillis();
		if (now - lastBackPressTime > BACK_INTERVAL) {
			lastBackPressTime = now;
			CommonToast.getInstance().showToast(getString(R.string.start_press_back_again));
		} else {
			G();
		}
		return true;
	}

	/**
	 * A request failed with no one to handle it: the user is told.
	 */
	@Subscribe
	public void onNetExceptionEvent(NetExceptionEvent event) {
		if (!TextUtils.isEmpty(event.message)) {
			CommonToast.getInstance().showToast(event.message);
		}
	}

	/**
	 * The screen is opened again (it is single task): it shows the tab the intent names.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		I(intent.getExtras());
		K(currentTag);
	}

	@Override
	protected void onResume() {
		super.onResume();
		H();
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString(KEY_TAB, currentTag);
	}

	/**
	 * The shown page asks for a transparent tab bar (e.g. over a full screen video) or the
	 * normal one.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTabColorChangeEvent(TabColorChangeEvent event) {
		viewHolder.tabsLayout.setBackgroundColor(event.transparent ? Color.TRANSPARENT : getResources().getColor(R.color.start_tab_bar));
	}

	/**
	 * Type 0 switches to the tab named by the event's tag; other types go to the pages.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onTabEvent(TabEvent event) {
		if (event.type == 0) {
			K(event.tag);
			return;
		}
		for (BaseFragment fragment : fragmentMap.values()) {
			if (fragment instanceof ITabFragment) {
				((ITabFragment) fragment).onTabEvent(event);
			}
		}
	}

	/**
	 * The user's state changed: every page hears it.
	 */
	@Subscribe(threadMode = ThreadMode.MAIN)
	public void onUserEvent(UserEvent event) {
		for (BaseFragment fragment : fragmentMap.values()) {
			if (fragment instanceof ITabFragment) {
				((ITabFragment) fragment).onUserEvent(event);
			}
		}
	}

	@Override
	protected void initViews(Bundle savedInstanceState) {
		viewHolder = new ViewHolder(this);
		C();
		I(getIntent().getExtras());
		I(savedInstanceState);
		EventBus.getDefault().register(this);
		K(currentTag);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_main_tab;
	}

	/**
	 * The tab with this tag, or null.
	 */
	private HomeTabs findTab(String tag) {
		for (HomeTabs tab : tabs) {
			if (TextUtils.equals(tab.getTabId(), tag)) {
				return tab;
			}
		}
		return null;
	}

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
