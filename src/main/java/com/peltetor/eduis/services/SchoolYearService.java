package com.peltetor.eduis.services;

import com.peltetor.eduis.beans.settings.SchoolYear;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * REST interface for school year request
 */
public interface SchoolYearService {
    /**
     * Method for getting school years and terms for logged user or user's student
     *
     * @param studentId user's student id
     * @return object with parsed response
     */
    @GET("school-year")
    public Call<List<SchoolYear>> getSchoolYearsAndTermsForStudent(@Query("studentId") long studentId, @Query("lang") int lang);
}
