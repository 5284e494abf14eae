package com.peltetor.eduis.services;

import com.peltetor.eduis.beans.home.Event;

import java.util.List;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * REST interface for calendar request
 */
public interface CalendarService {
    /**
     * Method for getting calendar events from remote API
     *
     * @param studentId id of student for which calendar is requested
     * @param month month for which calendar is requested
     * @param year year for which calendar is requested
     * @param lang language id used in localization
     * @return object with parsed response
     */
    @GET("Calendar")
    public Call<List<Event>> getAllEvents(@Query("studentId") int studentId, @Query("month") int month, @Query("year") int year, @Query("lang") int lang);
}
