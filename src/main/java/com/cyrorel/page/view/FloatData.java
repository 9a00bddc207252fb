/*
 * Builds the list of floating-menu entries from the flag arrays in the cached user-center extras,
 * and acts on a tap on one of them. The constructor turns each visible slot into a map of resource
 * key names, so text and urls are only resolved when an entry is clicked. onClick picks a path
 * from the entry's click value: it opens the user center page, or it resolves a title and url and
 * passes them to openUrl. openUrl then opens the url in an external browser or in the in-app web
 * page.
 */
package com.cyrorel.page.view;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Toast;

import com.cyrorel.BillingActivity;
import com.cyrorel.data.DataCache;
import com.cyrorel.os.MyEngine;
import com.cyrorel.page.abroad.UserCenterPage;
import com.cyrorel.page.abroad.WebViewPage;
import com.cyrorel.util.Res;
import com.cyrorel.utils.LogUtil;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FloatData {

  public static final String FLOAT_ICON = "icon";
  public static final String FLOAT_TEXT = "text";
  public static final String FLOAT_CLICK = "click";
  public static final String FLOAT_URL = "url";
  public static final String FLOAT_IN_BROWSER = "in.browser";

  /**
   * Per-slot flags from the extras bundle: a slot is listed only when its visible entry is 1, and
   * its link opens outside the app only when its browser entry is 1.
   */
  private int[] visibles;
  private int[] browsers;

  /**
   * One map per visible slot, in slot order, each holding resource key names rather than resolved
   * text.
   */
  private List<Map<String, String>> data = new ArrayList<Map<String, String>>();

  public FloatData() {
    Bundle bundle = DataCache.getInstance().userCenterParams.extra;
    visibles = bundle.getIntArray("extra.key.is.float.button.visible");
    browsers = bundle.getIntArray("extra.key.is.float.url.in.browser");
    int length = visibles.length;
    if (length < 1) return;
    for (int i = 0; i < length; i++) {
      if (visibles[i] == 1) {
        int browser;
        // browsers may be shorter than visibles or absent; any failure reading it falls back to 0,
        // which means the in-app page.
        try {
          browser = browsers[i];
        } catch (Exception e) {
          browser = 0;
          LogUtil.w("@CyroRel.FloatData", "float url in browser undefine");
        }
        // Slot 0 is always the user-center entry with no url. Slots 1 to 3 get click "1" and slots
        // 4 and up get click "2", which differ only in how onClick looks up the title. For
        // example, slot 2 yields float_icon2, float_text2 and float_url2.
        if (i == 0)
          data.add(newMap(
            "float_icon_user_center",
            "float_text_user_center",
            "0", "", 0
          ));
        else if (i >= 1 && i <= 3)
          data.add(newMap(
            "float_icon" + i,
            "float_text" + i,
            "1",
            "float_url" + i,
            browser
          ));
        else
          data.add(newMap(
            "float_icon" + i,
            "float_text" + i,
            "2",
            "float_url" + i,
            browser
          ));
      }
    }
  }

  private Map<String, String> newMap(
    String iconKey, String textKey, String clickKey, String urlKey, int browser) {
    Map<String, String> map = new HashMap<String, String>();
    map.put(FLOAT_ICON, iconKey);
    map.put(FLOAT_TEXT, textKey);
    map.put(FLOAT_CLICK, clickKey); // 0 to user center
    map.put(FLOAT_URL, urlKey);
    // Stored as a string so the map stays String to String; openUrl compares it to "1".
    map.put(FLOAT_IN_BROWSER, browser + "");
    return map;
  }

  public List<Map<String, String>> getData() {
    return data;
  }

  /**
   * position indexes data, not the original slot: with visibles {0,1,1}, position 0 is slot 1. Any
   * exception from lookup or launch is caught and printed, so a bad entry makes the click do
   * nothing.
   */
  public void onClick(int position) {
    Map<String, String> map = data.get(position);
    try {
      if (map.get(FLOAT_CLICK).equals("1"))
        // title is looked up through Res, url through ResUtil
        openUrl(Res.getString(map.get(FLOAT_TEXT)),
          ResUtil.getString("cyrorel_" + map.get(FLOAT_URL)),
          map.get(FLOAT_IN_BROWSER));
      else if (map.get(FLOAT_CLICK).equals("2"))
        // title and url are both looked up through ResUtil
        openUrl(
          ResUtil.getString("cyrorel_" + map.get(FLOAT_TEXT)),
          ResUtil.getString("cyrorel_" + map.get(FLOAT_URL)),
          map.get(FLOAT_IN_BROWSER));
      else if (map.get(FLOAT_CLICK).equals("0")) {
        // click value is "0", open to user center
        BillingActivity.startPage(UserCenterPage.class);
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * An empty resolved url ends the call with no feedback. In sandbox mode the url is toasted
   * first. "1" then opens it through an ACTION_VIEW intent, and any other value opens WebViewPage
   * with the title and url in a bundle.
   */
  private void openUrl(String title, String url, String inBrowser) {
    if (TextUtils.isEmpty(url)) return;
    if (DataCache.getInstance().isSandbox) {
      Toast.makeText(MyEngine.getEngine().getActivity(), url, Toast.LENGTH_LONG).show();
    }
    if (inBrowser.equals("1")) {
      Uri uri = Uri.parse(url);
      Intent intent = new Intent(Intent.ACTION_VIEW, uri);
      MyEngine.getEngine().getActivity().startActivity(intent);
    } else {
      Bundle bundle = new Bundle();
      bundle.putString("title", title);
      bundle.putString("url", url);
      BillingActivity.startPage(WebViewPage.class, bundle);
    }
  }

}
