/*
 * Unchecked exception carrying a status code, a message and the response body, plus optional
 * TrackBackData. The three-argument constructor leaves the TrackBackData null, and unlike the
 * other fields it can be replaced later. toString shows the code, message and body but not the
 * TrackBackData.
 */
package app.error;

import com.tapsdk.tapad.model.entities.TrackBackData;

public class ServerException extends RuntimeException {
    public final String message;
    public final String responseBody;
    public final int statusCode;
    public TrackBackData trackBackData;

    public ServerException(int statusCode, String message, String responseBody) {
        this(statusCode, message, responseBody, null);
    }

    public ServerException(int statusCode, String message, String responseBody, TrackBackData trackBackData) {
        super(message);
        this.statusCode = statusCode;
        this.message = message;
        this.responseBody = responseBody;
        this.trackBackData = trackBackData;
    }

    @Override
    public String toString() {
        return "ServerException{statusCode=" + this.statusCode + ", message='" + this.message + "', responseBody='" + this.responseBody + "'}";
    }
}
