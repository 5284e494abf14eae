package com.peltetor.eduis.services;

import com.peltetor.eduis.beans.schedule.Schedule;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * REST interface for timetable request
 */
public interface ScheduleService {
    /**
     * Method for getting schedule from remote API
     * @param studentId id of student for which schedule is requested
     * @param termId id of term for which schedule is requested
     * @param dateFrom start date format
     * @param dateTo end date format
     * @param lang language id used in localization
     * @return object with parsed response
     */
    @GET("Schedule")
    public Call<List<Schedule>> getSchedule(@Query("studentId") int studentId, @Query("termId") int termId, @Query("dateFrom") String dateFrom, @Query("dateTo") String dateTo, @Query("lang") int lang);
}
