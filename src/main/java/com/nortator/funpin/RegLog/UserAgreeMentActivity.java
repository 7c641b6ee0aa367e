/*
 * Web page activity whose only job is to give LoadWebActivity the user agreement address to load.
 */
package com.nortator.funpin.RegLog;

import com.nortator.funpin.base.LoadWebActivity;

/**
 * 加载用户协议页面
 */
public class UserAgreeMentActivity extends LoadWebActivity{

	@Override
	protected String getUrl() {
		return "http://agreement.example/policy/";
	}

}
