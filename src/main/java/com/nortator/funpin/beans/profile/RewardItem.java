/*
 * Reward entry bean with two int display values, an int amount, and string tip and target, filled
 * field by field through setters.
 */
package com.nortator.funpin.beans.profile;

import android.support.annotation.Keep;

@Keep
public class RewardItem {
    /**
     * 图标
     */
    public int image;

    /**
     * 文字
     */
    public int text;

    /**
     * 金额
     */
    public int money;

    /**
     * 提示
     */
    public String tip;

    /**
     * 链接地址
     */
    public String target;

    /**
     * Icon and text are set together, with the first argument going to image.
     */
    public void setImage(int iRes, int tRes) {
        image = iRes;
        text = tRes;
    }

    public void setMoney(int money) {
        this.money = money;
    }

    public void setTip(String tip) {
        this.tip = tip;
    }

    public void setTarget(String target) {
        this.target = target;
    }
}
