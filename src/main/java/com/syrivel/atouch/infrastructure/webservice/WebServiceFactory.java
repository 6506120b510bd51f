/*
 * Builds the web service clients used by the app from one shared configuration. The constructor
 * creates a facade, asks it for a WebServiceConfiguration, and derives both the request-service
 * factory and two HTTP clients from that same configuration. Each new* method hands one of those
 * clients to the matching factory call. Every service gets httpClient except the stat report
 * service, which gets httpStatsClient.
 */
package com.syrivel.atouch.infrastructure.webservice;

import com.syrivel.android.clientcomponents.http.AndroidHttpClient;
import com.syrivel.webservice.api.ActivTouchWebServicesFacade;
import com.syrivel.webservice.api.configuration.WebServiceConfiguration;
import com.syrivel.webservice.api.service.BannerDownloadService;
import com.syrivel.webservice.api.service.ContactDataRetrievalService;
import com.syrivel.webservice.api.service.DownloadDatabaseUpdateService;
import com.syrivel.webservice.api.service.FileDownloadService;
import com.syrivel.webservice.api.service.FileIndexDownloadService;
import com.syrivel.webservice.api.service.MarketFileDownloadWebService;
import com.syrivel.webservice.api.service.ShowCampaignUploadService;
import com.syrivel.webservice.api.service.StatReportService;
import com.syrivel.webservice.api.service.SurveyUploadService;
import com.syrivel.webservice.api.service.VotingService;
import com.syrivel.webservice.api.service.WebRequestServiceFactory;

import java.io.IOException;

public class WebServiceFactory {
    /**
     * Created once in the constructor and reused by every new* method, so all services come from
     * the same configuration.
     */
    private final WebRequestServiceFactory requestServiceFactory;
    private final AndroidHttpClient httpClient;
    /**
     * Second client built with the extra argument 15 * 1000, i.e. 15000; only newStatReportService
     * uses it.
     */
    private final AndroidHttpClient httpStatsClient;

    public WebServiceFactory() {
        // The request factory and both clients are built from one configuration object, so they
        // share the same settings.
        try {
            ActivTouchWebServicesFacade webServicesFacade = new ActivTouchWebServicesFacade();
            WebServiceConfiguration configuration = webServicesFacade.createWebServiceConfiguration();
            this.requestServiceFactory = webServicesFacade.createWebRequestServiceFactory(configuration);
            this.httpClient = new AndroidHttpClient(configuration);
            this.httpStatsClient = new AndroidHttpClient(configuration, 15 * 1000);
        } catch (IOException e) {
            // An IOException from the facade is rethrown unchecked, so a failing setup makes
            // construction itself fail and no partly built factory is ever returned.
            throw new RuntimeException(e);
        }

    }

    public DownloadDatabaseUpdateService newDownloadDatabaseUpdateService() {
        // Each call asks the request factory for a service bound to the shared client; callers can
        // request one whenever they need it.
        return this.requestServiceFactory.createDownloadDatabaseUpdateService(this.httpClient);
    }

    public MarketFileDownloadWebService newMarketFileDownloadWebService() {
        return this.requestServiceFactory.createMarketFileDownloadWebService(this.httpClient);
    }

    public SurveyUploadService newSurveyUploadService() {
        return this.requestServiceFactory.createSurveyUploadService(this.httpClient);
    }

    public BannerDownloadService newBannerDownloadService() {
        return this.requestServiceFactory.createBannerDownloadService(this.httpClient);
    }

    public FileDownloadService newFileDownloadService() {
        return this.requestServiceFactory.createFileDownloadService(this.httpClient);
    }

    public FileIndexDownloadService newFileIndexDownloadService() {
        return this.requestServiceFactory.createFileIndexDownloadService(this.httpClient);
    }

    public ShowCampaignUploadService newShowCampaignUploadService() {
        return this.requestServiceFactory.newShowCampaignUploadService(this.httpClient);
    }

    public StatReportService newStatReportService() {
        // Uses the stats client rather than the general one, unlike every other method here.
        return this.requestServiceFactory.createStatReportService(this.httpStatsClient);
    }

    public ContactDataRetrievalService newContactDataRetrievalService() {
    	return this.requestServiceFactory.newContactDataRetrievalService(this.httpClient);
    }
    
    public VotingService newVotingService(){
    	return this.requestServiceFactory.createVotingService(this.httpClient);
    }
}
