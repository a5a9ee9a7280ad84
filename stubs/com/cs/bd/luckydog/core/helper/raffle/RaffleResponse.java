package com.cs.bd.luckydog.core.helper.raffle;

import com.cs.bd.luckydog.core.http.bean.RewardInfo;

/**
 * Stand-in for the lucky-dog game server's raffle answer: success with the reward won, or failure
 * with the server's message.
 */
public class RaffleResponse {
    public String msg;
    public Resp resp;
    private final boolean success;

    public RaffleResponse(boolean success, String msg, RewardInfo reward) {
        this.success = success;
        this.msg = msg;
        this.resp = new Resp(reward);
    }

    public boolean isSuccess() {
        return success;
    }

    /** The answer's body. */
    public static class Resp {
        private final RewardInfo reward;

        Resp(RewardInfo reward) {
            this.reward = reward;
        }

        public RewardInfo getReward() {
            return reward;
        }
    }
}
