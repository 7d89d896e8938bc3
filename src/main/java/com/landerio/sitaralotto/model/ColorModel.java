/*
 * Gson target for the current-round answer, a result list whose entries carry the round's id,
 * sequence number, timing and prize multiplier. The fields keep the server's snake_case names
 * because Gson maps JSON keys straight to field names.
 */
package com.landerio.sitaralotto.model;

import java.util.List;

/**
 * Answer of the current round call. diff_time is the seconds left in the round and pred_color
 * the colour this user picked in it.
 */
public class ColorModel {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private int success;
        private int id;
        /**
         * The stake is multiplied by this: in the bet test a multiplier of 2 turns a bid of 100
         * into a win of 200.
         */
        private int prize_multiplication;
        private String start_time;
        private int duration;
        private String joined_status;
        private int pred_color;
        private int diff_time;
        private int seq_no;

        public int getSuccess() {
            return success;
        }

        public int getId() {
            return id;
        }

        public int getPrize_multiplication() {
            return prize_multiplication;
        }

        public String getStart_time() {
            return start_time;
        }

        public int getDuration() {
            return duration;
        }

        public String getJoined_status() {
            return joined_status;
        }

        public int getPred_color() {
            return pred_color;
        }

        public int getDiff_time() {
            return diff_time;
        }

        public int getSeq_no() {
            return seq_no;
        }
    }
}
