/*
 * Request that reports a member card lost. It sends the card number as the memberCard parameter
 * and yields no parsed result on success.
 */
package com.obrolor.app.dibabo;

import com.obrolor.app.dibabo.api.base.HttpAPI;
import com.obrolor.app.dibabo.api.base.HttpConfig;

import org.json.JSONObject;

/**
 * 挂失会员卡
 */
public class CardReportLossAPI extends HttpAPI<Void> {

	public CardReportLossAPI() {
		super(HttpConfig.TAG_MEMBER_CARD_LOSS);
	}

	public void setRequestParams(String memberCard) {
		putRequestParam("memberCard", memberCard);
	}

	@Override
	protected Void parseResultJson(JSONObject resultJson) throws Exception {
		return null;
	}
}
