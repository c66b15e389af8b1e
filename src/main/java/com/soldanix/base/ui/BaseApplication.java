package com.soldanix.base.ui;

import android.app.Activity;
import android.app.Application;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用基类: keeps the open activities (BaseActivity adds itself in onCreate and removes itself in
 * onDestroy).
 */
public class BaseApplication extends Application {

	private List<Activity> activities;

	@Override
	public void onCreate() {
		super.onCreate();
		activities = new ArrayList<Activity>();
	}

	public void addActivity(Activity activity) {
		activities.add(activity);
	}

	public void removeActivity(Activity activity) {
		activities.remove(activity);
	}
}
