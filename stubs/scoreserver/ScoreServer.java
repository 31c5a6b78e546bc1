/*
 * Stand-in for the game's score server, the one at the MIDlet's SM7-Upload-URL:
 * a small HTTP server on this machine, at that URL's port and path. HighScoreScreen's
 * UPLOAD sends it x=NAMExMIGHTxAOMPxCODE (ServerRequest.buildCode); it reads the
 * score back out of the code and answers its place among the scores it has
 * received since it started, or -1 for a code that does not check.
 *
 * Run from the project's root: java stubs/scoreserver/ScoreServer.java
 */
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

public class ScoreServer {

    public static void main(String[] args) throws Exception {
        URI url = null;
        for (String line : Files.readAllLines(Paths.get("src/main/resources/META-INF/MANIFEST.MF"))) {
            if (line.startsWith("SM7-Upload-URL:")) {
                url = URI.create(line.substring("SM7-Upload-URL:".length()).trim());
            }
        }
        List<Integer> scores = new ArrayList<>();
        HttpServer server = HttpServer.create(new InetSocketAddress(url.getPort()), 0);
        server.createContext(url.getPath(), exchange -> {
            // x=NAME x MIGHT x AOMP x CODE; CODE is figures X the score's 7 digits reversed X their product
            String[] fields = exchange.getRequestURI().getRawQuery().substring(2).split("x");
            String[] code = fields[3].split("X");
            String digits = new StringBuilder(code[1]).reverse().toString();
            int score = Integer.parseInt(digits);
            int product = 1;
            for (char digit : digits.substring(7 - Integer.parseInt(code[0])).toCharArray()) {
                product *= digit - '0';
            }
            int place = -1;
            if (product == Integer.parseInt(code[2])) {
                synchronized (scores) {
                    scores.add(score);
                    place = 1;
                    for (int other : scores) {
                        if (other > score) {
                            place++;
                        }
                    }
                }
            }
            System.out.println(URLDecoder.decode(fields[0], "UTF-8") + ", might " + fields[1] + "%, score " + score + ": place " + place);
            byte[] body = String.valueOf(place).getBytes("UTF-8");
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        System.out.println("score server stand-in at " + url);
    }
}
