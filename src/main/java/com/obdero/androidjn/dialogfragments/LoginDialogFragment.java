package com.obdero.androidjn.dialogfragments;

import android.os.Bundle;

import com.obdero.androidjn.MainActivity;
import com.obdero.androidjn.shared.ConfigurationData;

/**
 * The login dialog: the configured authentication page in the web view dialog, which takes the
 * token from the login return link like the other login paths.
 */
public class LoginDialogFragment extends WebViewDialogFragment {

    public LoginDialogFragment() {
        Bundle args = new Bundle();
        args.putString("URL", ConfigurationData.getAuthenticationService(MainActivity.getInstance()));
        args.putString("Title", "Login");
        args.putBoolean("usesOwnTitle", true);
        setArguments(args);
    }
}
