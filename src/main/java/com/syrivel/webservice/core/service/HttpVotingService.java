/*
 * The web service client library (com.syrivel.webservice): the members the app calls; the servers
 * are set in webservice.properties.
 */
package com.syrivel.webservice.core.service;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.http.HttpGetService;
import com.syrivel.webservice.api.service.VotingService;
import com.syrivel.webservice.core.response.ResponseResolver;
import com.syrivel.webservice.core.response.WebServiceResponse;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

/**
 * Votes with GET {@code <voting url>?type=<product|deal|exhibitor>&id=&locale=&udid=&userId=}; the
 * server's answer is a text for the user.
 */
public class HttpVotingService implements VotingService {

    /**
     * Supplies the base URL under the key "voting"; the query is appended straight after it.
     */
    private final WebServiceConfiguration configuration;
    private final HttpGetService httpClient;

    public HttpVotingService(WebServiceConfiguration configuration, HttpGetService httpClient) {
        this.configuration = configuration;
        this.httpClient = httpClient;
    }

    /**
     * The three public votes differ only in the fixed type word they pass to vote.
     */
    @Override
    public void voteProduct(OutputStream answer, String productId, String locale, String udid, String userId) throws IOException {
        vote(answer, "product", productId, locale, udid, userId);
    }

    @Override
    public void voteDeal(OutputStream answer, String dealId, String locale, String udid, String userId) throws IOException {
        vote(answer, "deal", dealId, locale, udid, userId);
    }

    @Override
    public void voteExhibitor(OutputStream answer, String exhibitorId, String locale, String udid, String userId) throws IOException {
        vote(answer, "exhibitor", exhibitorId, locale, udid, userId);
    }

    /**
     * Sends one GET per vote. For example, product "P7", locale "en_US", udid "abc" and a null
     * userId give "<voting url>?type=product&id=P7&locale=en_US&udid=abc&userId=".
     */
    private void vote(final OutputStream answer, String type, String id, String locale, String udid, String userId) throws IOException {
        // The type is always one of the three fixed words, so it is not encoded; the four values
        // from the caller are.
        String url = configuration.getServiceUrl("voting") + "?type=" + type + "&id=" + encode(id) + "&locale=" + encode(locale)
                + "&udid=" + encode(udid) + "&userId=" + encode(userId);
        WebServiceResponse response = httpClient.get(url, new ResponseResolver() {
            @Override
            public WebServiceResponse build(int status, String url) {
                // The response writes the server's text for the user into the caller's answer
                // stream.
                return new WebServiceResponse(status, url, answer);
            }
        });
        // Any status outside 200–299 raises an IOException carrying that status, even if an answer
        // was written.
        if (!response.isSuccessful()) {
            throw new IOException("Vote refused: HTTP " + response.getStatus());
        }
    }

    /**
     * HttpContentUpdateService uses this too, which is why it is package-level. A null value is
     * sent as an empty parameter instead of making URLEncoder throw. Spaces become "+", so "a b"
     * encodes as "a+b".
     */
    static String encode(String value) throws UnsupportedEncodingException {
        return URLEncoder.encode(value == null ? "" : value, "UTF-8");
    }
}
