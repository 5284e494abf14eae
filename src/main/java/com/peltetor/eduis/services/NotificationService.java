package com.peltetor.eduis.services;

import com.peltetor.eduis.beans.notification.Notification;

import java.util.List;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * REST interface for notification requests
 */
public interface NotificationService {
    /**
     * Method for getting notifications from remote API
     * @param studentId id of student for which notifications are requested
     * @param size number of elements needed to fill request
     * @param lang language id used in localization
     * @return object with parsed response
     */
    @GET("Notification")
    public Call<List<Notification>> getNotifications(@Query("studentId") int studentId, @Query("size") int size, @Query("lang") int lang);

    /**
     *
     * @param studentId id of student for which updated notification is requested
     * @param notificationId id of notification which is updated
     * @param seen status of notification
     * @return object with parsed response
     */
    @POST("Notification")
    public Call<Void> postNotificationSeen(@Query("studentId") int studentId, @Query("notificationId") int notificationId, @Query("seen") boolean seen);

    /**
     * Method for getting number of unread notifications from remote API
     * @param studentId id of student for which number of unread notifications is requested
     * @return object with parsed response
     */
    @GET("Notification")
    public Call<Integer> getNumOfUnreadNotifications(@Query("studentId") int studentId);

    /**
     *
     * @param studentId id of student for which notification status is requested
     * @param notificationId id of notification for which status is requested
     * @return object with parsed response
     */
    @GET("Notification")
    public Call<Boolean> getStatus(@Query("studentId") int studentId, @Query("notificationId") int notificationId);

    /**
     *
     * @param studentId id of student for which notification is requested
     * @param notificationId id of notification which is requested
     * @param lang language id used in localization
     * @return object with parsed response
     */
    @GET("Notification")
    public Call<String> getNotificationText(@Query("studentId") int studentId, @Query("notificationId") int notificationId, @Query("lang") int lang);

    /**
     *
     * @param studentId id of student for which notification is requested
     * @param fileId id of file in notification
     * @return the file's content, unparsed
     */
    @GET("Notification")
    public Call<ResponseBody> getNotificationFile(@Query("studentId") int studentId, @Query("fileId") int fileId);
}
