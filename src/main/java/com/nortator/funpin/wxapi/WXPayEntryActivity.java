/*
 * Receives WeChat SDK callbacks for payment results. onCreate shows the reward-complete layout and
 * passes the launching intent to IWXAPI.handleIntent, which calls back onReq or onResp. Only a
 * response of type 5 is acted on: errCode 0 posts a sticky RewardEvent, and the activity finishes
 * whatever the code.
 */
package com.nortator.funpin.wxapi;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.nortator.funpin.R;
import com.nortator.funpin.event.RewardEvent;
import com.nortator.utils.EventBusUtils;
import com.nortator.utils.Logger;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends AppCompatActivity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_profile_reward_complete);

        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        api.handleIntent(getIntent(), this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Responses of any other type leave the activity open. The post is sticky, so a subscriber
        // that registers later still receives the event.
        if (baseResp.getType() == 5) {
            if (Logger.isDebug()) {
                Logger.log("code:" + baseResp.errCode + "errstr:" + baseResp.errStr);
            }
            if (baseResp.errCode == 0) {
                RewardEvent event = new RewardEvent();
                EventBusUtils.getInstance().postSticky(event);
            }
            finish();
        }
    }

}
