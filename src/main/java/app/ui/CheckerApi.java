package app.ui;

import java.util.Map;

import retrofit2.Call;

public interface CheckerApi {

    @FormEncoded
    @PostUrl(value = "https://api.example/checker/v1/analyze")
    Call<CheckerResult> analyze(@QueryParam(value = "vs") int version, @FormFields Map<String, Object> params);
}
