// Stand-in for play-services-plus's Plus entry point (not served by any registry): an API that never connects and its login scope.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.internal.UnavailableApi;

public final class Plus {

    public static final Api<Api.ApiOptions.NoOptions> API = UnavailableApi.create("Plus.API");

    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    private Plus() {
    }
}
