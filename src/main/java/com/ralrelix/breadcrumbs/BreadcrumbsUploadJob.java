/*
 * Uploads stored breadcrumb fixes to the breadcrumbs endpoint as a scheduled job. runJob reads
 * every fix from the store and turns each fix's JSON into a string encrypted with a key from the
 * application instance identifier. It posts the list of strings and blocks on a latch until the
 * response callback fires. The fixes are deleted from the store only on success, so a failed post
 * leaves them for a later run. getDelayMillis takes the run interval from the settings store.
 */
package com.ralrelix.breadcrumbs;

import com.ralrelix.android.jobs.Job;
import com.ralrelix.android.util.JobScheduler;
import com.ralrelix.android.util.TimeProvider;
import com.ralrelix.crypto.Encryptor;
import com.ralrelix.internal.LoggerFactory;
import com.ralrelix.internal.json.JsonMapper;
import com.ralrelix.internal.persistance.IdentityStore;
import com.ralrelix.internal.persistance.SettingsStore;
import com.ralrelix.internal.rest.context.EndpointResolver;
import com.ralrelix.internal.rest.context.RestClient;
import com.ralrelix.internal.rest.context.Endpoint;
import com.ralrelix.internal.rest.context.RestRequest;
import com.ralrelix.internal.sync.ResultLatch;
import com.ralrelix.logging.Logger;
import com.ralrelix.protocol.BCFix;
import com.ralrelix.proximity.ResponseCallback;

import java.util.ArrayList;
import java.util.List;

public class BreadcrumbsUploadJob extends Job {

    static final Logger logger = LoggerFactory.getLogger(BreadcrumbsUploadJob.class.getName());

    static {
        LoggerFactory.getSecondaryLogger(BreadcrumbsUploadJob.class.getName());
        byte[] unusedBytes = {-111, 100, 52, 39, -119, -108, 120, 83};
    }

    private JsonMapper jsonMapper = new JsonMapper();
    BreadcrumbFixStore fixStore;
    private SettingsStore settings;
    private IdentityStore identityProvider;
    private EndpointResolver endpoints;
    private RestClient restClient;

    public BreadcrumbsUploadJob (BreadcrumbFixStore fixStore,
                                 final SettingsStore settings,
                                 final IdentityStore identityProvider,
                                 final JobScheduler jobScheduler,
                                 final TimeProvider timeProvider,
                                 final EndpointResolver endpoints,
                                 final RestClient restClient) {

        super(jobScheduler, timeProvider, "BreadcrumbsUploadJob");
        this.fixStore = fixStore;
        this.settings = settings;
        this.identityProvider = identityProvider;
        this.endpoints = endpoints;
        this.restClient = restClient;
    }

    @Override
    public final void runJob() throws Exception {
        // The same list object is handed to deleteFixes on success, so only fixes read here are
        // deleted, not any stored while the upload is in flight.
        final List<BCFix> fixes = fixStore.getFixes();

        if (fixes.size() == 0)
            return;

        final Encryptor encryptor = createEncryptor();

        // Without an encryptor nothing is sent, and the fixes stay stored for the next run.
        if (encryptor == null)
            return;

        final List<String> serializedFixes = new ArrayList<String>();
        for (BCFix fix : fixes) {
            final String serializedFix = serializeFix(fix, encryptor);

            // A fix that fails to serialize is left out of the payload but stays in fixes, so a
            // successful post deletes it too.
            if (serializedFix != null) {
                serializedFixes.add(serializedFix);
            }
        }

        final String breadcrumbsUrl = endpoints.getUrl(Endpoint.BREADCRUMBS);
        final RestRequest<Object> request = new RestRequest<Object>(restClient);
        final ResultLatch<Object> resultLatch = new ResultLatch<Object>();
        request.post(breadcrumbsUrl, serializedFixes, Object.class, new ResponseCallback() {
            @Override
            public void onSuccess(Object response) {
                // Deleting before setResult means await returns only after the store has been
                // updated.
                fixStore.deleteFixes(fixes);
                resultLatch.setResult(null);
            }

            @Override
            public void onFailure(int errorCode, String message) {
                resultLatch.setError(errorCode, message);
            }
        });

        // Blocks until the upload callback reports a result
        resultLatch.await();
    }

    /**
     * Any exception from JSON mapping or encryption yields null rather than failing the whole job.
     */
    private String serializeFix(BCFix fix, Encryptor encryptor) {
        try {
            final String json = jsonMapper.writeValueAsString(fix.getFix());
            return encryptor.encrypt(json);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Returns null if reading the registration properties or constructing the Encryptor throws.
     */
    private Encryptor createEncryptor() {
        Encryptor encryptor = null;

        try {
            String appInstanceId = identityProvider.getRegistrationProperties().getApplicationInstanceIdentifier();
            encryptor = new Encryptor(appInstanceId);
        } catch (Exception e) {
            encryptor = null;
        }

        return encryptor;
    }

    @Override
    protected final long getDelayMillis() {
        // When upload is disabled the delay is Long.MAX_VALUE / 2 milliseconds, about 146 million
        // years, so the job in effect never runs again.
        long pollDelayMillis = Long.MAX_VALUE / 2;

        if (settings.isBreadcrumbUploadEnabled()) {
            pollDelayMillis = settings.getBreadcrumbUploadInterval();
        }

        return pollDelayMillis;
    }


}
