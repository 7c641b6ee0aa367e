package com.nortator.funpin.event;

import android.support.annotation.Keep;

/**
 * Posted when a reward payment went through.
 */
@Keep
public class RewardEvent {
}
