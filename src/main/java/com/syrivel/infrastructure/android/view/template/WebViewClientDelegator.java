/*
 * Lets several WebViewClient instances share one WebView by forwarding callbacks to each in the
 * order they were added. Every client receives page-finished events. Interception and override
 * queries stop at the first client that returns a response or true, and fall back to the default
 * WebViewClient behavior otherwise.
 */
package com.syrivel.infrastructure.android.view.template;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.ArrayList;
import java.util.List;

public class WebViewClientDelegator extends WebViewClient {
    /**
     * Only grows; there is no removal, and duplicates are kept.
     */
    private List<WebViewClient> clients;

    public WebViewClientDelegator(){
        clients = new ArrayList<WebViewClient>();
    }

    public void addClient(WebViewClient client){
        clients.add(client);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        for (WebViewClient client : clients) {
            client.onPageFinished(view, url);
        }
        super.onPageFinished(view, url);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse resourceResponse;
        for (WebViewClient client : clients) {
            resourceResponse = client.shouldInterceptRequest(view,url);
            if(resourceResponse != null){
                return resourceResponse;
            }
        }
        resourceResponse = super.shouldInterceptRequest(view, url);
        return resourceResponse;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        WebResourceResponse resourceResponse;
        for (WebViewClient client : clients) {
            // Forwards the request-based variant through each client's URL-string variant, so
            // clients only need to override that method.
            resourceResponse = client.shouldInterceptRequest(view, request.getUrl().toString());
            if(resourceResponse != null){
                return resourceResponse;
            }
        }
        resourceResponse = super.shouldInterceptRequest(view, request);
        return resourceResponse;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        boolean result;
        for (WebViewClient client : clients) {
            result = client.shouldOverrideUrlLoading(view,url);
            // The first client returning true claims the URL, and later clients are not asked.
            if(result){
                return true;
            }
        }
        result = super.shouldOverrideUrlLoading(view, url);
        return result;
    }
}
