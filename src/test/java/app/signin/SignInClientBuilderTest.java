/*
 * A Robolectric test that builds a sign-in client with SignInClientBuilder, default ClientSettings
 * and empty callbacks. It checks that the result is a SignInClientImpl that requires sign-in, and
 * that UnsupportedClientBuilder throws NullPointerException for the same arguments.
 */
package app.signin;

import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Looper;
import androidx.test.core.app.ApplicationProvider;
import android.os.Bundle;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.signin.internal.SignInClientImpl;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInClientBuilderTest {
    @Test
    public void buildsASignInClientAndRefusesTheUnsupportedOne() {
        Context context = ApplicationProvider.getApplicationContext();
        ClientSettings settings = ClientSettings.createDefault(context);
        // No-op callbacks: the test only checks the type and sign-in requirement of the built
        // client, so no connection is ever made.
        GoogleApiClient.ConnectionCallbacks callbacks = new GoogleApiClient.ConnectionCallbacks() {
            @Override public void onConnected(Bundle bundle) {}
            @Override public void onConnectionSuspended(int cause) {}
        };
        Api.Client client = new SignInClientBuilder().buildClient(context, Looper.getMainLooper(), settings,
                SignInOptions.DEFAULT, callbacks, result -> {});
        assertTrue(client instanceof SignInClientImpl);
        assertTrue(client.requiresSignIn());
        // Same arguments as above, so the exception comes from the unsupported builder itself and
        // not from its inputs.
        assertThrows(NullPointerException.class, () -> new UnsupportedClientBuilder().buildClient(context,
                Looper.getMainLooper(), settings, SignInOptions.DEFAULT, callbacks, result -> {}));
    }
}
