package com.cyrorel.os;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A page shown inside a DialogPageActivity. The activity creates it by reflection (public no-arg
 * constructor), hands it the args and itself, puts onCreateView() in as its content and then
 * forwards every lifecycle call to it.
 */
public class DialogPage {

    private Activity activity;

    private Bundle pageArgs;

    /**
     * Set only by the default onCreateView; a subclass that builds its own view leaves it null, so
     * findViewById searches the activity.
     */
    private View rootView;

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public Activity getActivity() {
        return activity;
    }

    public Context getContext() {
        return activity;
    }

    /**
     * The hosting activity, which manages the page history.
     */
    public IPageManager getPageManager() {
        // Throws ClassCastException unless the hosting activity implements IPageManager.
        return (IPageManager) activity;
    }

    public void setPageArgs(Bundle args) {
        this.pageArgs = args;
    }

    /**
     * Null when the page was opened without args.
     */
    public Bundle getPageArgs() {
        return pageArgs;
    }

    /**
     * Layout resource inflated by the default onCreateView.
     */
    public int createLayoutId() {
        // 0 names no layout, so a page that keeps the default onCreateView must override this or
        // inflating fails.
        return 0;
    }

    public View onCreateView() {
        // Inflated without a parent, so the root tag's own layout_ attributes are not applied.
        rootView = LayoutInflater.from(getContext()).inflate(createLayoutId(), null);
        return rootView;
    }

    public ViewGroup.LayoutParams getLayoutParams() {
        // Full width, content height; a new object on each call.
        return new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Looks in the inflated layout, or in the activity's content when the page built its own view.
     */
    public View findViewById(int id) {
        if (rootView != null) {
            return rootView.findViewById(id);
        }
        return activity.findViewById(id);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onRestart() {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroy() {
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    public void onSaveInstanceState(Bundle outState) {
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
    }

    /**
     * The activity passes Back only to the page; by default it returns to the previous page, or
     * closes the activity when there is none.
     */
    public void onBackPressed() {
        getPageManager().backward();
    }
}
