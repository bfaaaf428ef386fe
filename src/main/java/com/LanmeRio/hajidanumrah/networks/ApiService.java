/*
 * Retrofit definitions for three form-encoded POST calls, each carrying an action field. Paths
 * begin with a slash, so Retrofit resolves them from the host root of the base URL. getIndexList
 * discards any response body. The last two calls hit the same endpoint and differ only in the type
 * the body is parsed into.
 */
package com.LanmeRio.hajidanumrah.networks;

import com.LanmeRio.hajidanumrah.Model.EkBPModel;
import com.LanmeRio.hajidanumrah.Model.Model;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface ApiService {

    @FormUrlEncoded
    @POST("/LanmeRio/hajidanumrah_process.php")
    Call<Void> getIndexList(@Field("action") String action);

    @FormUrlEncoded
    @POST("/admin/urdu_graphical_books/urdu_gaphic_books_process.php")
    Call<ArrayList<Model>> getByteArrayData(@Field("action") String action, @Field("detail") String detail,
                                            @Field("bid") String bid, @Field("type") String type);

    @FormUrlEncoded
    @POST("/admin/urdu_graphical_books/urdu_gaphic_books_process.php")
    Call<ArrayList<EkBPModel>> getEKBPData(@Field("action") String action, @Field("detail") String detail,
                                           @Field("bid") String bid, @Field("type") String type);
}
