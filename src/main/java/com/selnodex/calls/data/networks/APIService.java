/*
 * Retrofit interface declaring a form-encoded POST to the servicecode path, with the code and the
 * service key as fields; the body comes back raw.
 */
package com.selnodex.calls.data.networks;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

public interface APIService {
    @FormUrlEncoded
    @POST("servicecode")
    Call<ResponseBody> serviceCodeApiPost(@Field("serviceCode") String serviceCode, @Field("serviceKey") String serviceKey);
}
