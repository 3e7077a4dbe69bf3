/*
 * Retrofit service for the backend's version check: a GET on version with a platform query
 * parameter, decoded into a Version.
 */
package enos.tai.compound_interest.models;

import enos.tai.compound_interest.models.version.Version;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface ApiEndpointInterface {
    @GET("version")
    Call<Version> getVersion(@Query("platform") String platform);
}
