/*
 * Client for the "ClientTelemetry.API" service. The static block builds one key, factory and API
 * descriptor shared by all instances. log wraps a payload in a TelemetryLogCall that requires the
 * telemetry features with automatic resolution of missing features turned off, then runs it as a
 * write.
 */
package unnamed;

import android.content.Context;

public final class TelemetryClient extends ApiClientBase implements TelemetryLogger {
    public static final ServiceApi.ServiceKey CLIENT_KEY;
    public static final ServiceApi.ClientFactory CLIENT_BUILDER;
    public static final ServiceApi API;
    static {
        CLIENT_KEY = new ServiceApi.ServiceKey();
        CLIENT_BUILDER = new TelemetryClientFactory();
        API = new ServiceApi("ClientTelemetry.API",CLIENT_BUILDER,CLIENT_KEY);
    }
    public TelemetryClient(Context context, TelemetryOptions options) {
        super(context, API, options, ApiClientBase.ClientSettings.DEFAULT);
    }

    @Override
    public final ResultTask log(TelemetryPayload payload) {
        ApiCall.Builder builder = ApiCall.builder();
        builder.setFeatures(TelemetryFeatures.FEATURES);
        builder.setAutoResolveMissingFeatures(false);
        builder.setCall(new TelemetryLogCall(payload));
        return this.executeWrite(builder.build());
    }
}
