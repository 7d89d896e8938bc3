package com.landerio.sitaralotto.model;

import java.util.List;

/**
 * Answer of the rules call: the title and text of how to play.
 */
public class RulesModel {

    /**
     * Null when the body has no result key, so check it before reading the first entry.
     */
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public static class Result {
        private int success;
        private String title;
        private String rules;

        public int getSuccess() {
            return success;
        }

        public String getTitle() {
            return title;
        }

        public String getRules() {
            return rules;
        }
    }
}
