/*
 * Sends GET and POST requests through Apache HttpClient and turns each reply into a
 * WebServiceResponse. Each call builds a new DefaultHttpClient whose connect and socket timeouts
 * both use the stored timeout. It runs the request, has the caller's ResponseResolver build a
 * response from the status code and URL, copies any body into it, and then shuts the client down.
 * No connection state is shared between calls. URLs on the stats-import path are sent over https.
 */
package com.syrivel.android.clientcomponents.http;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.http.HttpGetService;
import com.syrivel.webservice.api.http.HttpPostService;
import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class AndroidHttpClient implements HttpGetService, HttpPostService{

    private final int timeout;

    /**
     * Reads only the timeout from the configuration.
     */
    public AndroidHttpClient(WebServiceConfiguration config){
        this(config, config.getTimeOut());
    }

    /**
     * The configuration is not kept; the timeout is used in milliseconds, and 0 means no timeout.
     */
    public AndroidHttpClient(WebServiceConfiguration config, int timeout){
        this.timeout = timeout;
    }

    @Override
    public WebServiceResponse get(String url, ResponseResolver resolver) throws IOException{
        HttpGet request = new HttpGet(getHttpsUrlForStats(url));
        request.setHeader("User-Agent", "ActivTouch-Android-Client");
        DefaultHttpClient httpClient = buildHttpClient();
        try {
            HttpContext localContext = new BasicHttpContext();
            HttpResponse httpResponse = httpClient.execute(request, localContext);
            // The body is read here, inside the try, so it is consumed before the finally block
            // shuts down the connection manager and closes the stream.
            WebServiceResponse wsResp = buildResponse(url,httpResponse, resolver);
            return wsResp;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    private WebServiceResponse buildResponse(String url, HttpResponse httpResponse, ResponseResolver resolver) throws IOException {
        // The resolver gets the caller's original URL, not the https form actually requested.
        WebServiceResponse response = resolver.build(httpResponse.getStatusLine().getStatusCode(),url);
        // A reply with no entity leaves the response without written content.
        if(httpResponse.getEntity()!=null){
            response.writeContent(httpResponse.getEntity().getContent());
        }
        return response;
    }

    private DefaultHttpClient buildHttpClient() {
        HttpParams myParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(myParams, timeout);
        HttpConnectionParams.setSoTimeout(myParams, timeout);
        return new DefaultHttpClient(myParams);
    }


    @Override
    public WebServiceResponse post(String url, String mediaType, InputStream streamContent, ResponseResolver resolver) throws IOException {
        HttpPost request = new HttpPost(getHttpsUrlForStats(url));
        // The one mediaType is used for both the Accept and Content-Type headers.
        request.setHeader("Accept",mediaType);
        request.setHeader("Content-Type",mediaType);
        request.setHeader("User-Agent", "ActivTouch-Android-Client");
        // The declared length is whatever available() returns at this moment; the stream itself is
        // read only when the request executes.
        HttpEntity entity = new InputStreamEntity(streamContent, streamContent.available());
        request.setEntity(entity);
        DefaultHttpClient httpClient = buildHttpClient();
        try {
            HttpContext localContext = new BasicHttpContext();
            HttpResponse httpResponse = httpClient.execute(request, localContext);
            WebServiceResponse wsResp = buildResponse(url,httpResponse, resolver);
            return wsResp;
        } finally {
            httpClient.getConnectionManager().shutdown();
        }
    }

    private String getHttpsUrlForStats(String url) {
        String resultUrl = url;
        final String rightUrlPrefix = "/json-services/data-import/import-new-stats/";
        if (url.contains(rightUrlPrefix)) {
            resultUrl = url.replace("http://", "https://");
        }
        return resultUrl;
    }
}
