/*
 * Extends Api.Client with callbacks for a completed connection and a failed one.
 */
package app.signin;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.Api;

public interface SignInListener extends Api.Client {
    void onConnected();

    void onConnectionFailed(ConnectionResult result);
}
