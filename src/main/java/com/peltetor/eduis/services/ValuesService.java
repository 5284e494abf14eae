package com.peltetor.eduis.services;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * REST interface for values request
 */
public interface ValuesService {
    /**
     * Method for getting values from remote API
     *
     * @return object with parsed response
     */
    @GET("values")
    public Call<String> getValues();
}
