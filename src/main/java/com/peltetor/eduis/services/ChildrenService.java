package com.peltetor.eduis.services;

import com.peltetor.eduis.beans.Student;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * REST interface for children request
 */
public interface ChildrenService {
    /**
     * Method for getting logged user children from remote API
     *
     * @return object with parsed response
     */
    @GET("children")
    public Call<List<Student>> getChildren(@Query("lang") int lang);
}
