/*
 * Reports each new Firebase Cloud Messaging token to the web service: onNewToken hands the token
 * to sendToken, which posts a small JSON request containing it through AsyncHttpClient, and
 * TokenCallback receives the outcome.
 */
package embroidery.butta.designs.reciever;

import com.google.firebase.messaging.FirebaseMessagingService;

import java.net.MalformedURLException;
import java.net.URL;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import embroidery.butta.designs.online.JSONParser;

public class FirebaseIDService extends FirebaseMessagingService {

    public String serverUrl = "http://service.example/webservice/webservice.php";
    public String responseFormat = "json";

    @Override
    public void onNewToken(String refreshedToken) {
        super.onNewToken(refreshedToken);


        sendToken(refreshedToken);

    }

    public final void sendToken(String refreshedToken) {
        AsyncHttpClient req = new AsyncHttpClient();
        // Milliseconds, so a request gives up after 60 seconds.
        req.setTimeout(60000);

        try {
            // Only parses serverUrl; a malformed address throws MalformedURLException, which is
            // printed, and nothing is posted.
            URL url = new URL(serverUrl);
            TokenCallback callback = new TokenCallback();

            // The token is inserted by concatenation: token abc gives
            // {"name":"add_token","token":"abc"}.
            String body = "{\"name\":\"add_token\",\"token\":\"" + refreshedToken + "\"}";

            // Returns at once; the request runs in the background and its result reaches callback.
            req.post(getApplicationContext(), url.toString(), JSONParser.requestParams(responseFormat, body), callback);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Every override defers to AsyncHttpResponseHandler, so the server's reply is not inspected.
     */
    public class TokenCallback extends AsyncHttpResponseHandler {
        @Override
        public void onFailure(Throwable throwable, String response) {
            super.onFailure(throwable, response);
            new StringBuilder().append("error:").append(throwable.getMessage());

        }

        @Override
        public void onStart() {
            super.onStart();
        }

        @Override
        public void onFinish() {
            super.onFinish();
        }

        @Override
        public void onSuccess(String content) {
            super.onSuccess(content);

        }
    }
}
