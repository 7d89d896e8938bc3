/*
 * Gson target for a result list of status, message and balances; the balances stay strings as the
 * server sends them, for example "500".
 */
package com.landerio.sitaralotto.model;

import java.util.List;

/**
 * Answer of the wallet, join and deposit calls.
 */
public class CustomerModel {

    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        /**
         * The tests answer 200 for an accepted join and 401 for a refused one, whose msg is then
         * shown.
         */
        private int success;
        private String msg;
        private String cur_balance;
        private String bonus_balance;

        public int getSuccess() {
            return success;
        }

        public String getMsg() {
            return msg;
        }

        public String getCur_balance() {
            return cur_balance;
        }

        public String getBonus_balance() {
            return bonus_balance;
        }
    }
}
