package com.peltetor.eduis.services;

import com.peltetor.eduis.beans.home.HomeBean;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * REST interface for home info request
 */
public interface HomeService {
    /**
     * Method for getting home info from remote API
     * @param studentId id of student for which home info is shown
     * @param termId id of term for which home info is shown
     * @param lang language id used in localization
     * @return object with parsed response
     */
    @GET("Home")
    public Call<HomeBean> getHomeInfo(@Query("studentId") long studentId, @Query("termId") long termId, @Query("lang") int lang);
}
