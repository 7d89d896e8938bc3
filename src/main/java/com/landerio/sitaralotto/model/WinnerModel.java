/*
 * Gson target for one entry of the bare winners array. It pairs the round's winning colour and
 * winner count with this user's pick, status, prize and fees.
 */
package com.landerio.sitaralotto.model;

/**
 * One settled round: its winners, the won colour and this user's prediction and outcome.
 */
public class WinnerModel {

    private int seq_no;
    private int total_winner;
    private String updated_at;
    private int won_color;
    private int pred_color;
    /**
     * Status, prize and fees follow Contest, where status 1 means won and 2 means lost.
     */
    private int status;
    private int prize;
    private int fees;

    public int getSeq_no() {
        return seq_no;
    }

    public int getTotal_winner() {
        return total_winner;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getWon_color() {
        return won_color;
    }

    public int getPred_color() {
        return pred_color;
    }

    public int getStatus() {
        return status;
    }

    public int getPrize() {
        return prize;
    }

    public int getFees() {
        return fees;
    }
}
