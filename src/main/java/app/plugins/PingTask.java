package app.plugins;

import android.os.AsyncTask;
import android.util.Log;

import io.flutter.plugin.common.MethodChannel;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs ping off the main thread and returns a JSON string with the delay figures and loss rate; -1
 * marks any value that could not be read.
 */
public class PingTask extends AsyncTask<String, Void, String> {
    public MethodChannel.Result result;

    public PingTask(MethodChannel.Result result) {
        this.result = result;
    }

    @Override
    public String doInBackground(String... hosts) {
        // Returned when starting or reading the process throws; every field is -1.
        String fallback = "{\"minDelayTl\":-1,\"avgDelayTl\":-1,\"maxDelayTl\":-1,\"delayJitter\":-1,\"pkgLostRate\":-1}";
        // Only hosts[0] is pinged, with five packets 0.5 s apart. Calling with no host throws
        // inside the try, so the fallback is returned.
        Process process = null;
        try {
            // Each part is passed as its own argument so the host cannot add options
            process = Runtime.getRuntime().exec(new String[]{"/system/bin/ping", "-c", "5", "-i", "0.5", hosts[0]});
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            String minDelay = "-1";
            String lossRate = "-1";
            String avgDelay;
            String maxDelay;
            String jitter;
            while (true) {
                String line = reader.readLine();
                Log.d("ICMPPingTask", "input line -> " + line);
                // The loss line comes first; reading continues after it and stops at the summary
                // line containing "avg".
                if (line != null && line.length() > 0 && line.contains("% packet loss")) {
                    // The unescaped '.' matches any character, and only one decimal digit is kept.
                    // For example, "5 received, 0% packet loss" yields "0", and "12.5% packet
                    // loss" yields "12.5".
                    Matcher matcher = Pattern.compile(".* (\\d+(.\\d)?)% .*").matcher(line);
                    if (matcher.find()) {
                        System.out.println("Found value: " + matcher.group(0));
                        System.out.println("Found value: " + matcher.group(1));
                        lossRate = matcher.group(1);
                    } else {
                        System.out.println("NO MATCH");
                    }
                } else if (line != null && line.length() > 0 && line.contains("avg")) {
                    // Summary line: the values after '=' are separated by '/'
                    String stats = line.substring(line.indexOf("=")).trim();
                    // Example "rtt min/avg/max/mdev = 10.1/12.3/15.0/1.2 ms": stats is "=
                    // 10.1/12.3/15.0/1.2 ms". This gives min 10.1, avg 12.3, max 15.0 and jitter
                    // 1.2, which is the text before the space.
                    String afterMin = stats.substring(stats.indexOf('/') + 1).trim();
                    String afterAvg = afterMin.substring(afterMin.indexOf('/') + 1).trim();
                    String afterMax = afterAvg.substring(afterAvg.indexOf('/') + 1).trim();
                    minDelay = stats.substring(1, stats.indexOf('/')).trim();
                    avgDelay = afterMin.substring(0, afterMin.indexOf('/')).trim();
                    maxDelay = afterAvg.substring(0, afterAvg.indexOf('/')).trim();
                    jitter = afterMax.substring(0, afterMax.indexOf(' ')).trim();
                    break;
                }
                // Output ended with no summary line. The delays and jitter stay -1, while any loss
                // rate already parsed is kept.
                if (line == null) {
                    maxDelay = "-1";
                    avgDelay = "-1";
                    jitter = "-1";
                    break;
                }
            }
            // Values are inserted unquoted, so they must be numeric text for the result to be
            // valid JSON.
            return "{\"minDelayTl\":" + minDelay + ",\"avgDelayTl\":" + avgDelay + ",\"maxDelayTl\":" + maxDelay
                    + ",\"delayJitter\":" + jitter + ",\"pkgLostRate\":" + lossRate + "}";
        } catch (Exception e) {
            e.printStackTrace();
            return fallback;
        } finally {
            // destroy also closes the process's streams, the one the reader wraps included
            if (process != null) process.destroy();
        }
    }

    /**
     * Runs on the main thread, which is where the channel result is answered.
     */
    @Override
    public void onPostExecute(String result) {

        this.result.success(result);
    }
}
