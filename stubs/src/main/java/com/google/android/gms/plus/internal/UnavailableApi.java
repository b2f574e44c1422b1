// Stand-in glue for Plus.API and Drive.API (play-services-plus/-drive are not served): an Api whose client never connects.
package com.google.android.gms.plus.internal;

import android.content.Context;
import android.os.Looper;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;

import java.lang.reflect.Proxy;

public final class UnavailableApi {

    private UnavailableApi() {
    }

    /** An Api that GoogleApiClient.Builder accepts; its client does nothing and reports not connected. */
    public static Api<Api.ApiOptions.NoOptions> create(final String name) {
        return new Api<>(name, new Api.AbstractClientBuilder<Api.Client, Api.ApiOptions.NoOptions>() {
            @Override
            public Api.Client buildClient(Context context, Looper looper, ClientSettings settings,
                    Api.ApiOptions.NoOptions options, GoogleApiClient.ConnectionCallbacks callbacks,
                    GoogleApiClient.OnConnectionFailedListener listener) {
                return (Api.Client) Proxy.newProxyInstance(Api.Client.class.getClassLoader(),
                        new Class<?>[] { Api.Client.class }, (proxy, method, args) -> {
                            switch (method.getName()) {
                                case "equals": return proxy == args[0];
                                case "hashCode": return System.identityHashCode(proxy);
                                case "toString": return name + " client (unavailable)";
                                default:
                                    Class<?> type = method.getReturnType();
                                    // Any other method gives false for boolean, 0 for int and null
                                    // otherwise, so isConnected() reports false and connect() does
                                    // nothing, unlike the real Plus and Drive clients, which
                                    // connect to Play services.
                                    return type == boolean.class ? Boolean.FALSE : type == int.class ? Integer.valueOf(0) : null;
                            }
                        });
            }
        }, new Api.ClientKey<Api.Client>());
    }
}
