package app.ui;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface CheckerApi {

    @FormUrlEncoded
    @POST(value = "checker/v1/analyze")
    Call<CheckerResult> analyze(@Query(value = "vs") int version, @FieldMap Map<String, Object> params);
}
