/*
 * Lists customer-service options and opens an email composer when the email entry is tapped.
 * onCreate fills two lists, userCenterTypes and data, so that each index holds an option's type
 * and its AdapterData. onItemClick relies on this to map a tapped position back to a type. Only
 * SERVICE_EMAIL is added, so the list has exactly one row.
 */
package com.cyrorel.page.abroad;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.cyrorel.page.view.UserCenterAdapter;
import com.cyrorel.page.view.UserCenterAdapter.AdapterData;
import com.cyrorel.util.BillingStringUtil;
import com.cyrorel.util.Res;
import com.cyrorel.utils.ResUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * ======客服页======
 */
public class ServicePage extends AbstractDialogPage implements
		OnClickListener, OnItemClickListener {
	/**
	 * Type code stored in userCenterTypes. onItemClick checks for it to decide whether to open
	 * email.
	 */
	public static final int SERVICE_EMAIL = 1;

	private TextView textTitle;
	private View buttonBack;
	private View buttonClose;
	private ListView listView;
	private List<Integer> userCenterTypes;
	private UserCenterAdapter adapter;
	// 储存adapterdata数据
	private List<AdapterData> data;

	@Override
    public int createLayoutId() {
	    return Res.getLayoutId("service_activity");
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		textTitle = (TextView) findViewById(Res.getViewId("title_text"));
		textTitle.setText(Res.getString("service_title"));
		buttonBack = findViewById(Res.getViewId("title_button_back"));
		buttonBack.setOnClickListener(this);
		buttonClose = findViewById(Res.getViewId("title_button_close"));
		buttonClose.setOnClickListener(this);
		listView = (ListView) findViewById(Res.getViewId("service_list_view"));
		listView.setOnItemClickListener(this);
		userCenterTypes = new ArrayList<Integer>();
		// 展现选项 目前只有"email"的选项
		userCenterTypes.add(SERVICE_EMAIL);
		data = new ArrayList<AdapterData>();
		// 判断是否需要的类型
		for (int i = 0; i < userCenterTypes.size(); i++) {
			if (userCenterTypes.get(i) == SERVICE_EMAIL) {
				AdapterData adapterData = new AdapterData();
				adapterData.imageId = Res
						.getDrawableId("icon_service_email");
				// 竖屏只显示图片，不显示text
				boolean isPortrait = BillingStringUtil.isPortrait(getActivity());
				if (isPortrait) {
					adapterData.textId = 0;
				} else {
					adapterData.textId = Res
							.getStringId("service_text_email");
				}
				// The second line shows the configured service address, which is read through the
				// cyrorel_ prefix helper below.
				adapterData.text2 = getString("config_service");
				data.add(adapterData);
			}
		}
		adapter = new UserCenterAdapter(data);
		listView.setAdapter(adapter);
	}

	@Override
	public void onClick(View v) {
		if (v.equals(buttonBack)) {
			getPageManager().backward();
		} else if (v.equals(buttonClose)) {
			getActivity().finish();
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// position indexes userCenterTypes directly, because both lists are filled in the same
		// loop and the same order.
		int type = userCenterTypes.get(position);
		if (type == SERVICE_EMAIL) {
			try {
				String config_service = getString("config_service");
				// ACTION_SENDTO with a mailto URI opens an email app addressed to the configured
				// address. If no activity can handle it, startActivity throws, and the catch shows
				// an error toast.
				Uri uri = Uri.parse("mailto:" + config_service);
				Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
				getContext().startActivity(intent);
			} catch (Exception e) {
				Toast.makeText(getContext(), Res.getString("service_text_email_error"), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Config strings are looked up with the cyrorel_ prefix. For example, config_service
	 * becomes cyrorel_config_service.
	 */
	private String getString(String key) {
		return ResUtil.getString("cyrorel_" + key);
	}
}
