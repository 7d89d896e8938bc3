package com.landerio.sitaralotto.model;

/**
 * One way to deposit: the account to pay to, the labels of the deposit form and its description
 * as HTML. The field names are the server's.
 */
public class PaymentModePojo {

    private String account_name;
    private String account_number;
    private String lable_trans_no;
    private String lable_trans_proof;
    private String lable_trans_amt;
    private String title;
    /**
     * Gson matches JSON keys to these exact names. Renaming any field leaves that field null after
     * parsing.
     */
    private String desctiption;

    public String getAccount_name() {
        return account_name;
    }

    public String getAccount_number() {
        return account_number;
    }

    public String getLable_trans_no() {
        return lable_trans_no;
    }

    public String getLable_trans_proof() {
        return lable_trans_proof;
    }

    public String getLable_trans_amt() {
        return lable_trans_amt;
    }

    public String getTitle() {
        return title;
    }

    public String getDesctiption() {
        return desctiption;
    }
}
