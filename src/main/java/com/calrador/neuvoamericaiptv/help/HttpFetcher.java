package com.calrador.neuvoamericaiptv.help;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.ProtocolException;
import java.net.URL;

//Classe para baixar o arquivo em si dentro do servidor.
public class HttpFetcher {

    private static final String TAG = "HttpFetcher";
    //Conversão do texto baixado em texto legível.
    private String readStream(InputStream inputStream) {
        // No charset is given, so the platform default decodes the bytes.
        BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
        StringBuilder builder = new StringBuilder();

        try {
            String inputString;
            // Every line gets '\n' appended, so the result always ends with a newline and CRLF
            // line endings become LF.
            while ((inputString = reader.readLine()) != null) {
                builder.append(inputString).append('\n');
            }
        } catch (IOException e) {
            e.printStackTrace();
            // A body cut off partway is a failed download, not a shorter text.
            return null;
        } finally {
            // Closed in finally, so the stream is released on both the success and error paths.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return builder.toString();
    }
    //Utilizar método GET para baixar o texto do link informado.
    public String fetchText(String url) {
        final String TAG_ERROR = "Exception: ";
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            // For an HTTP error status this throws an IOException, which ends in the null return.
            InputStream in = new BufferedInputStream(connection.getInputStream());
            return readStream(in);
        } catch (MalformedURLException malformedUrlException) {
            Log.e(TAG, "MalformedURLException: " + malformedUrlException.getMessage());
        } catch (ProtocolException protocolException) {
            Log.e(TAG, "ProtocolException: " + protocolException.getMessage());
        } catch (IOException ioException) {
            Log.e(TAG, "IOException: " + ioException.getMessage());
        } catch (Exception exception) {
            Log.e(TAG, TAG_ERROR + exception.getMessage());
        }
        // Every failure ends in null, here or in readStream, so callers must check for null.
        return null;
    }
}
