/*
 * Retrofit interface that posts form-encoded purchase fields to a checker address given per call,
 * with the version sent as the vs query parameter.
 */
package app.ui;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface CheckerApi {

    /** url: the checker's ".../checker/v1/analyze" address, a setting. */
    @FormUrlEncoded
    @POST
    Call<CheckerResult> analyze(@Url String url, @Query(value = "vs") int version, @FieldMap Map<String, Object> params);
}
