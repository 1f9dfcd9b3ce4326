/*
 * Builds the download URL for an alert's audio clip by combining the manager's REST protocol, host
 * and port with the alert's audio_url path, and logs the URL before and after it is built.
 */
package app.eas;

import com.symerex.client.connect.core.eas.rest.Alert;
import com.symerex.client.connect.core.log.Logger2;
import com.symerex.client.rest.MobiRestSettings;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

/** Create audio URL for the alert */
public final class AudioUrlCallable implements Callable {

    public final EasAlertManager listener;

    public final Alert alert;

    public AudioUrlCallable(EasAlertManager listener, Alert alert) {
        this.listener = listener;
        this.alert = alert;
    }

    @Override
    public final Object call() throws MalformedURLException {

        EasAlertManager listener = this.listener;

        // Create URL of the wav file that will be downloaded.

        Logger2.getInstance().debug("TVEASAlertListener", "creating URL for wav download");
        MobiRestSettings settings = listener.restSettings;

        // This URL constructor throws MalformedURLException for an unknown protocol, and call()
        // passes that exception on to its caller instead of catching it.
        URL url = new URL(
                settings.getProtocol(),
                settings.getHost(),
                settings.getPort(),
                this.alert.audio_url);

        Logger2.getInstance().debug("TVEASAlertListener", "URL created: {}", url);

        return url;
    }
}
