/*
 * Shows a links screen with the shared header, a row of application icons and a list of URL links
 * that stays hidden until a digital-content request completes. onCreateView inflates the layout,
 * hides the icon row, its border and office365UrlLink when the stored children list is non-empty,
 * and then calls callApi. callApi requests a string map; on HTTP 200 its "url" entry goes to the
 * digital content link, and on any other status or a failure that link is hidden. In every outcome
 * the list is shown and the progress bar is hidden.
 */
package com.peltetor.eduis.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;

import com.peltetor.eduis.R;
import com.peltetor.eduis.services.RetrofitClient;
import com.peltetor.eduis.utils.StaticData;
import com.peltetor.eduis.views.EduISHeader;
import com.peltetor.eduis.views.UrlLink;

import java.util.Map;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LinkFragment extends Fragment implements EduISFragment {

    private EduISHeader eduISHeader;
    private LinearLayout applicationIconsLinearLayout;
    private LinearLayout borderBetweenIcons;
    private UrlLink office365UrlLink;
    private LinearLayout linkList;
    private ProgressBar loadingMoreProgressBar;
    private UrlLink digitalContent;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewContainer,
                             Bundle savedInstanceState) {

        ViewGroup viewGroup = (ViewGroup) layoutInflater.inflate(R.layout.fragment_links,
                viewContainer, false);

        eduISHeader = viewGroup.findViewById(R.id.eduISHeader);
        eduISHeader.setActivity(getActivity());
        eduISHeader.setSize(EduISHeader.EduISHeaderSize.SMALL);

        applicationIconsLinearLayout = viewGroup.findViewById(R.id.applicationIconsLinearLayout);
        borderBetweenIcons = viewGroup.findViewById(R.id.borderBetweenIcons);
        office365UrlLink = viewGroup.findViewById(R.id.office365UrlLink);

        // When the children list is null or empty, the icons, border and office365UrlLink stay
        // visible.
        if (StaticData.getChildren(getContext()) != null && StaticData.getChildren(getContext()).size() > 0) {
            applicationIconsLinearLayout.setVisibility(View.GONE);
            borderBetweenIcons.setVisibility(View.GONE);
            office365UrlLink.setVisibility(View.GONE);
        }

        linkList = viewGroup.findViewById(R.id.urlLinksLinearLayout);
        loadingMoreProgressBar = viewGroup.findViewById(R.id.loadingMoreProgressBar);

        // Kept hidden so that only the progress bar shows until one of callApi's callbacks reveals
        // the list.
        linkList.setVisibility(View.GONE);

        digitalContent = viewGroup.findViewById(R.id.id_digital_content);
        callApi();
        return viewGroup;
    }


    @Override
    public void loadData() {
        if (eduISHeader != null) {
            eduISHeader.initData4Header();
        }
    }

    private void callApi() {
        Call<Map<String, String>> call =
                RetrofitClient
                        .getInstance(getContext())
                        .getDigitalContentApi()
                        .getDigitalContent();
        call.enqueue(new Callback<Map<String, String>>() {
            @Override
            public void onResponse(Call<Map<String, String>> call, Response<Map<String, String>> apiResponse) {
                // When the map has no "url" key, Map.get yields null and that null is stored as
                // the link's url.
                if (apiResponse.code() == 200) {
                    digitalContent.url = apiResponse.body().get("url");
                    linkList.setVisibility(View.VISIBLE);
                    loadingMoreProgressBar.setVisibility(View.GONE);
                } else {
                    // Apart from the url, the list and progress bar are handled as in the success
                    // branch, but the digital content link is hidden because it has no url.
                    linkList.setVisibility(View.VISIBLE);
                    loadingMoreProgressBar.setVisibility(View.GONE);
                    digitalContent.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(Call<Map<String, String>> call, Throwable t) {
                linkList.setVisibility(View.VISIBLE);
                loadingMoreProgressBar.setVisibility(View.GONE);
                digitalContent.setVisibility(View.GONE);
            }
        });
    }
}
