// Stand-in for play-services-drive's Drive entry point (not served by any registry): an API that never connects and its file scope.
package com.google.android.gms.drive;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.internal.UnavailableApi;

public final class Drive {

    public static final Api<Api.ApiOptions.NoOptions> API = UnavailableApi.create("Drive.API");

    public static final Scope SCOPE_FILE = new Scope("https://www.googleapis.com/auth/drive.file");

    private Drive() {
    }
}
