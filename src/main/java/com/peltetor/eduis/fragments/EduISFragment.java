/*
 * Lets a host ask a screen to load or refresh its data.
 */
package com.peltetor.eduis.fragments;

public interface EduISFragment {

    void loadData();

}
