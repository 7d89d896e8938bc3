/*
 * Declares the Retrofit endpoints. Each path is resolved against the base URL of the Retrofit that
 * creates the service, each field is sent as a form parameter, and Gson parses each answer into a
 * model class. Five answers wrap a result list, while history, winners and payment modes come back
 * as bare JSON arrays.
 */
package com.landerio.sitaralotto.api;

import com.landerio.sitaralotto.model.ColorModel;
import com.landerio.sitaralotto.model.Contest;
import com.landerio.sitaralotto.model.CustomerModel;
import com.landerio.sitaralotto.model.PaymentModePojo;
import com.landerio.sitaralotto.model.RulesModel;
import com.landerio.sitaralotto.model.WinnerModel;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

/**
 * The game server's calls. Every call is a form-encoded POST carrying the API key.
 */
public interface ApiCalling {

    /**
     * Paths have no leading slash, so they resolve under the base URL's own path.
     */
    @FormUrlEncoded
    @POST("getHistory")
    Call<List<Contest>> getHistory(@Field("key") String key, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("addMoney")
    Call<CustomerModel> addMoney(@Field("key") String key, @Field("user_id") String userId,
                                 @Field("payment_id") String paymentId, @Field("amount") String amount,
                                 @Field("account_name") String accountName, @Field("screenshot") String screenshot,
                                 @Field("account_number") String accountNumber);

    @FormUrlEncoded
    @POST("getUserWallet")
    Call<CustomerModel> getUserWallet(@Field("key") String key, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("getRules")
    Call<RulesModel> getRules(@Field("key") String key, @Field("id") int id);

    @FormUrlEncoded
    @POST("getTriColor")
    Call<ColorModel> getTriColor(@Field("key") String key, @Field("user_id") String userId);

    @FormUrlEncoded
    @POST("getTriColorWinner")
    Call<List<WinnerModel>> getTriColorWinner(@Field("key") String key, @Field("user_id") String userId);

    /**
     * The fields are encoded in parameter order: the bet test sees
     * user_id=7&contest_id=101&color=9&fee=100.
     */
    @FormUrlEncoded
    @POST("joinContest")
    Call<CustomerModel> joinContest(@Field("key") String key, @Field("user_id") String userId,
                                    @Field("contest_id") int contestId, @Field("color") int color,
                                    @Field("fee") int fee);

    /**
     * Sends only the key; the answer is the list that PaymentModeAdapter shows.
     */
    @FormUrlEncoded
    @POST("getPaymentMode")
    Call<List<PaymentModePojo>> getPaymentMode(@Field("key") String key);
}
