package com.peltetor.eduis.services;

import com.peltetor.eduis.beans.home.StudentProfile;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * REST interface for student profile request
 */
public interface StudentService {
    /**
     * Method for getting profile of selected student
     *
     * @return object with parsed response
     */
    @GET("Student")
    public Call<StudentProfile> getStudent(@Query("studentId") long studentId, @Query("termId") long termId, @Query("lang") int lang);
}
