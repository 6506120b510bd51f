/*
 * The web service client library (com.syrivel.webservice): the members the app calls; the servers
 * are set in webservice.properties.
 */
package com.syrivel.webservice.api.service;

import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.http.HttpGetService;
import com.syrivel.webservice.api.http.HttpPostService;
import com.syrivel.webservice.core.service.HttpContentUpdateService;
import com.syrivel.webservice.core.service.HttpStatReportService;
import com.syrivel.webservice.core.service.HttpVotingService;

/**
 * Makes the services of the show's server over the given HTTP client.
 */
public class WebRequestServiceFactory {

    /**
     * The one configuration shared by every HTTP service built here; each service looks up its own
     * server URL in it by key ("voting", "stats" or "update") when it sends a request.
     */
    private final WebServiceConfiguration configuration;

    public WebRequestServiceFactory(WebServiceConfiguration configuration) {
        this.configuration = configuration;
    }

    /**
     * Each call builds a new voting service over the given GET client. The factory keeps no
     * services of its own, so callers own what they get back.
     */
    public VotingService createVotingService(HttpGetService httpClient) {
        return new HttpVotingService(configuration, httpClient);
    }

    public StatReportService createStatReportService(HttpPostService httpClient) {
        return new HttpStatReportService(configuration, httpClient);
    }

    /**
     * Database updates, the file index (135) and single files (131) are all served by
     * HttpContentUpdateService. Asking for all three gives three separate instances over the same
     * configuration and client.
     */
    public DownloadDatabaseUpdateService createDownloadDatabaseUpdateService(HttpGetService httpClient) {
        return new HttpContentUpdateService(configuration, httpClient);
    }

    /**
     * The market file, survey, banner, campaign and contact services declare no members here. Each
     * one is therefore an empty anonymous implementation that sends no request.
     */
    public MarketFileDownloadWebService createMarketFileDownloadWebService(HttpGetService httpClient) {
        return new MarketFileDownloadWebService() { };
    }

    public SurveyUploadService createSurveyUploadService(HttpPostService httpClient) {
        return new SurveyUploadService() { };
    }

    public BannerDownloadService createBannerDownloadService(HttpGetService httpClient) {
        return new BannerDownloadService() { };
    }

    public FileDownloadService createFileDownloadService(HttpGetService httpClient) {
        return new HttpContentUpdateService(configuration, httpClient);
    }

    public FileIndexDownloadService createFileIndexDownloadService(HttpGetService httpClient) {
        return new HttpContentUpdateService(configuration, httpClient);
    }

    public ShowCampaignUploadService newShowCampaignUploadService(HttpPostService httpClient) {
        return new ShowCampaignUploadService() { };
    }

    public ContactDataRetrievalService newContactDataRetrievalService(HttpGetService httpClient) {
        return new ContactDataRetrievalService() { };
    }
}
