package com.peltetor.eduis.services;

import com.peltetor.eduis.utils.RecycleViewSubjectsItem;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * REST interface for marks request
 */
public interface MarksService {
    /**
     * Method for getting marks info from remote API
     *
     * @param studentId id of student for which marks are requested
     * @param termId id of term for which marks are requested
     * @param lang language id used in localization
     * @return object with parsed response
     */
    @GET("Mark")
    public Call<RecycleViewSubjectsItem> getMarksInfo(@Query("studentId") int studentId,@Query("termId") int termId,@Query("lang") int lang);
}
