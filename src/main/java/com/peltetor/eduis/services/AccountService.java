package com.peltetor.eduis.services;

import com.peltetor.eduis.beans.Account;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * REST interface for account request
 */
public interface AccountService {
    /**
     * Method for getting logged user info from remote API
     *
     * @return object with parsed response
     */
    @GET("account")
    public Call<Account> getAccount(@Query("lang") int lang);
}
