package com.peltetor.eduis.services;

import com.peltetor.eduis.beans.absences.AbsenceDetails;
import com.peltetor.eduis.utils.RecycleViewAbsencesItem;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * REST interface for absence request
 */
public interface AbsenceService {
    /**
     * Method for getting absence info from remote API
     * @param studentId id of student for which absence details are requested
     * @param termId id of term for which absence details are requested
     * @param lang language id used in localization
     * @return object with parsed response
     */
    @GET("Absence")
    public Call<RecycleViewAbsencesItem> getAbsencesInfo(@Query("studentId") int studentId,@Query("termId") int termId,@Query("absenceType") Integer absenceType,@Query("month") Integer month,@Query("lang") int lang);

    /**
     * Same "Absence" endpoint as getAbsencesInfo; only the query parameters differ, so this
     * returns a plain list of details for one day. The date string is sent exactly as given.
     */
    @GET("Absence")
    public Call<List<AbsenceDetails>> getAbsencesDate(@Query("studentId") int studentId, @Query("termId") int termId, @Query("lang") int lang, @Query("date") String date);
}
