package com.landerio.sitaralotto.model;

/**
 * One contest of the user's history: status 1 is won (prize), 2 is lost (fees).
 */
public class Contest {

    /**
     * Numbers missing from the JSON parse as 0, so a row without a status shows no outcome.
     */
    private int seq_no;
    private String updated_at;
    private int status;
    private int prize;
    private int fees;

    public int getSeq_no() {
        return seq_no;
    }

    public String getUpdated_at() {
        return updated_at;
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
