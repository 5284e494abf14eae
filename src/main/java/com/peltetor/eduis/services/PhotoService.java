package com.peltetor.eduis.services;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * REST interface for student photo request
 */
public interface PhotoService {
    /**
     * Method for getting photo of selected student
     *
     * @return object with parsed response
     */
    @GET("Photo")
    public Call<String> getPhoto(@Query("studentId") int studentId);
}
