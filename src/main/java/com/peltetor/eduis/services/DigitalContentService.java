package com.peltetor.eduis.services;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;

/**
 * REST interface for digital content request
 */
public interface DigitalContentService {
    /**
     * Method for getting digital content links from remote API
     *
     * @return object with parsed response
     */
    @GET("DigitalContent")
    public Call<Map<String,String>> getDigitalContent();
}
