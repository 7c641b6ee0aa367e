/*
 * Shows a reward page with one button per amount, and a click starts a WeChat Pay request. The
 * fragment listens on the event bus only between onStart and onStop. Because the RewardEvent
 * subscription is sticky, an event that came while the page was stopped is still delivered when it
 * registers again; that delivery records the reward state and switches the title to thanks.
 */
package com.nortator.funpin.activity.profile;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.nortator.base.fragment.BaseFragment;
import com.nortator.funpin.R;
import com.nortator.funpin.beans.profile.RewardItem;
import com.nortator.funpin.event.RewardEvent;
import com.nortator.utils.AppPrefs;
import com.nortator.utils.EventBusUtils;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.Subscribe;

/**
 * The reward page: one WeChat Pay request per reward; WXPayEntryActivity posts RewardEvent once one is paid.
 */
public class ProfileHomeFragment extends BaseFragment implements View.OnClickListener {

    private TextView titleView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ViewGroup view = (ViewGroup) inflater.inflate(R.layout.fragment_profile_reward, container, false);
        titleView = (TextView) view.findViewById(R.id.base_title);
        // A reward state above 2 means a reward was recorded; onReward stores 3, so the page
        // reopens with the thanks title.
        titleView.setText(AppPrefs.getRewardState() > 2 ? R.string.reward_thanks : R.string.reward_title);
        int[] texts = {R.string.reward_candy, R.string.reward_coffee, R.string.reward_lunch};
        // Amounts pair with texts by index: candy 1, coffee 5, lunch 10.
        int[] money = {1, 5, 10};
        for (int i = 0; i < texts.length; i++) {
            RewardItem item = new RewardItem();
            item.setImage(R.drawable.ic_profile_reward, texts[i]);
            item.setMoney(money[i]);
            Button button = new Button(getActivity());
            button.setText(item.text);
            button.setCompoundDrawablesWithIntrinsicBounds(item.image, 0, 0, 0);
            button.setTag(item);
            button.setOnClickListener(this);
            view.addView(button);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        EventBusUtils.getInstance().register(this);
    }

    @Override
    public void onStop() {
        EventBusUtils.getInstance().unregister(this);
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        PayReq req = new PayReq();
        req.appId = "YOUR_WECHAT_APP_ID";
        // The amount travels in extData as text, e.g. "5" for coffee.
        req.extData = String.valueOf(((RewardItem) v.getTag()).money);
        if (!WXAPIFactory.createWXAPI(getActivity(), req.appId).sendReq(req)) {
            Toast.makeText(getActivity(), R.string.reward_unpaid, Toast.LENGTH_SHORT).show();
        }
    }

    @Subscribe(sticky = true)
    public void onReward(RewardEvent event) {
        // Removed so the same payment is not handled again at the next registration in onStart.
        EventBusUtils.getInstance().removeStickyEvent(event);
        AppPrefs.setRewardState(3);
        titleView.setText(R.string.reward_thanks);
    }
}
