/*
 * Shows each product's HTML in its own WebView card inside a list, and turns a user's tap on a
 * card into an outside visit. Every bind sets up the holder's WebView afresh: JavaScript and
 * script-opened windows are enabled, and a touch listener and a WebViewClient share a one-element
 * flag. The HTML string is loaded last. When a resource starts loading while the flag is clear and
 * the last tap hit some element, the client logs a Firebase Analytics event, hands the URL to an
 * ACTION_VIEW intent and stops the WebView's own load.
 */
package com.valtadex.nexigoal.ui.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.recyclerview.widget.RecyclerView;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.valtadex.nexigoal.R;

import java.util.ArrayList;

public class StoreProductsRecyclerAdapter extends RecyclerView.Adapter<StoreProductsRecyclerAdapter.ViewHolder> {

    private Context context;
    /**
     * One HTML string per card; its size is the item count, and the adapter position indexes it
     * directly.
     */
    private ArrayList<String> productsHTML;
    private boolean firstLoad = false;
    public static long currentPressed=-1;
    StoreProductsRecyclerAdapter adapter= this;

    public StoreProductsRecyclerAdapter(Context context, ArrayList<String> productsHTML) {
        this.context = context;
        this.productsHTML = productsHTML;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View storeCardView = LayoutInflater.from(context).inflate(R.layout.item_product, parent, false);
        return new ViewHolder(storeCardView);
    }


    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        String html = productsHTML.get(position);

        holder.webView.setWebChromeClient(new WebChromeClient());
        holder.webView.setWebViewClient(new WebViewClient());

        holder.webView.getSettings().setJavaScriptEnabled(true);
        holder.webView.getSettings().setSupportMultipleWindows(true);
        holder.webView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        // The hit-test result stays after a tap, so one tap sends one load outside; the next tap
        // (its touch ending on the card) allows another.
        final boolean[] tapHandled = {false};
        // Returning false below lets the WebView still handle every touch; the listener only
        // watches for the finger lifting.
        holder.webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    tapHandled[0] = false;
                }
                return false;
            }
        });

        holder.webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);


            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

            }

            @Override
            public void onPageCommitVisible(WebView view, String url) {
                super.onPageCommitVisible(view, url);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                return super.shouldOverrideUrlLoading(view, request);

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {



                return super.shouldOverrideUrlLoading(view, url);
            }

            // A resource loaded after a user tap is treated as a product click: log it and open it externally
            @Override
            public void onLoadResource(final WebView view, final String url) {
                // A hit-test type above zero means the last tap landed on some element
                // (UNKNOWN_TYPE is 0), so loads the page makes on its own before any tap pass
                // through untouched.
                if (!tapHandled[0] && view.getHitTestResult().getType() > 0) {
                        tapHandled[0] = true;
                        String[] splitRes = url.split("=");
                        if(splitRes.length>0) {
                            Bundle bundle = new Bundle();
                            String eventName = String.format("AmazonAffiliationClick_ASIN_%s", splitRes[splitRes.length - 1]);

                            FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(view.getContext());
                            firebaseAnalytics.logEvent(eventName, bundle);
                        }
                        // The same URL goes to whatever app handles ACTION_VIEW for it, and
                        // stopLoading then halts the load inside the card.
                        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        view.getContext().startActivity(browserIntent);
                        view.stopLoading();
                }

            }
        });

        // Called after the listener and client are attached, so the first resources of this HTML
        // already pass through onLoadResource.
        holder.webView.loadData(html, "text/html", null);
    }

    @Override
    public int getItemCount() {
        return productsHTML.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        public WebView webView;
        private StoreProductsRecyclerAdapter mAdapter;

        public ViewHolder(View itemView) {
            super(itemView);
            // Each item_product layout must hold a WebView with id webview; each bind reconfigures
            // this same view.
            webView = itemView.findViewById(R.id.webview);
        }


    }

}
