// Stand-in for the AWS SDK's KinesisFirehoseRecorder: saveRecord keeps each record as a file under
// <directory>/<stream>/; submitAllRecords POSTs each stream's records as one PutRecordBatch-style
// JSON body ({"DeliveryStreamName", "Records": [{"Data": base64}]}) to the endpoint URL in the system
// property kinesis.firehose.endpoint (read at submit time), deleting them on HTTP 2xx. No endpoint,
// a failed connection or another answer throws AmazonClientException and keeps the records.
package com.amazonaws.mobileconnectors.kinesis.kinesisrecorder;

import android.util.Base64;

import com.amazonaws.AmazonClientException;
import com.amazonaws.auth.CognitoCachingCredentialsProvider;
import com.amazonaws.regions.Regions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class KinesisFirehoseRecorder {
    public static final String ENDPOINT_PROPERTY = "kinesis.firehose.endpoint";
    public final File directory;
    public final Regions region;
    public final CognitoCachingCredentialsProvider credentialsProvider;
    private long sequence;

    public KinesisFirehoseRecorder(File directory, Regions region, CognitoCachingCredentialsProvider credentialsProvider) {
        this.directory = directory;
        this.region = region;
        this.credentialsProvider = credentialsProvider;
    }

    public synchronized void saveRecord(String record, String streamName) {
        File streamDir = new File(directory, streamName);
        File file = new File(streamDir, String.format("%013d-%06d", System.currentTimeMillis(), sequence++ % 1000000));
        streamDir.mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(record.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            file.delete();
            throw new AmazonClientException("Could not save record", e);
        }
    }

    public void submitAllRecords() {
        String endpoint = System.getProperty(ENDPOINT_PROPERTY);
        if (endpoint == null || endpoint.isEmpty()) {
            throw new AmazonClientException("No Firehose endpoint set");
        }
        File[] streams = directory.listFiles();
        if (streams == null) {
            return;
        }
        for (File streamDir : streams) {
            File[] files;
            JSONObject body = new JSONObject();
            try {
                synchronized (this) {
                    files = streamDir.listFiles();
                    if (files == null || files.length == 0) {
                        continue;
                    }
                    Arrays.sort(files);
                    JSONArray records = new JSONArray();
                    for (File file : files) {
                        records.put(new JSONObject().put("Data", Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP)));
                    }
                    body.put("DeliveryStreamName", streamDir.getName()).put("Records", records);
                }
            } catch (IOException | JSONException e) {
                throw new AmazonClientException("Could not read records", e);
            }
            post(endpoint, body.toString().getBytes(StandardCharsets.UTF_8));
            for (File file : files) {
                file.delete();
            }
        }
    }

    /**
     * The region and credentialsProvider are only kept and no request is signed; the real recorder
     * signs each batch with the provider's credentials and sends it to the region's Firehose
     * endpoint.
     */
    private static void post(String endpoint, byte[] body) {
        int code;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(endpoint).openConnection();
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-amz-json-1.1");
            connection.setRequestProperty("X-Amz-Target", "Firehose_20150804.PutRecordBatch");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body);
            }
            code = connection.getResponseCode();
            connection.disconnect();
        } catch (IOException e) {
            throw new AmazonClientException("Firehose request failed", e);
        }
        if (code < 200 || code > 299) {
            throw new AmazonClientException("Firehose answered HTTP " + code);
        }
    }
}
