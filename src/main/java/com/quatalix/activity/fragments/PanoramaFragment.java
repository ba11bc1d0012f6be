package com.quatalix.activity.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatalix.R;
import com.quatalix.function.GlobalVariables;

// 360° street panorama of the city: a WebView on the panorama page; the map (OsmActivityMap) points it at the street
// nearest to its centre.
public class PanoramaFragment extends Fragment {

    public static WebView webView;
    // rel_id of the street shown first
    public static int with;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_panorama, container, false);
        webView = view.findViewById(R.id.panoramaWeb);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(GlobalVariables._Panorama + "index.html?layer=street&rel_id=" + with);
        return view;
    }

    @Override
    public void onDestroyView() {
        webView = null;
        super.onDestroyView();
    }
}
