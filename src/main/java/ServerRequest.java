/*
 * Uploads a player's name, might and score as an HTTP GET to the URL taken from the JAD, and
 * passes the reply body, or "-1" on failure, to HighScoreScreen.onUploadAnswer. In mode 0, run
 * starts a second instance in mode 1 as a timeout watchdog, builds the query with urlEncode and
 * buildCode, then calls httpRequest. The static worker and responded fields are shared by all
 * instances and decide which of them may report.
 */
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;

/**
 * Submits score payloads to the remote score URL.
 */
public final class ServerRequest implements Runnable {

    /** Identifier sent with each request. */
    public String userId = "AOMP";
    /** Upload URL read from the JAD at startup. */
    public String baseUrl = JDMidlet.serverUrl;

    /**
     * Cookies from Set-Cookie replies, mapped name to value, sent back on later requests made by
     * this instance.
     */
    private Hashtable cookies = new Hashtable(3);
    private static final char[] HEX_DIGITS = new char[] {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'A', 'B', 'C', 'D', 'E', 'F'
    };

    private HighScoreScreen handler;

    /**
     * Read by run in mode 0; name and might must be non-null before the thread starts.
     */
    String name;
    String might;
    int score;

    /** Mode: 0 submit request, 1 timeout watchdog. */
    int mode;

    /**
     * Latest watchdog thread; a newer upload replaces it, which silences any older watchdog.
     */
    static Thread worker = null;
    /**
     * While true, neither the upload nor the watchdog calls onUploadAnswer.
     */
    static boolean responded = false;

    /** Wire handler for success/failure callbacks. */
    public ServerRequest(HighScoreScreen handler) {
        this.handler = handler;
    }

    public final void run() {
        try {
            String respStr;
            ServerRequest watchdog;
            switch (this.mode) {
            case 0:
                watchdog = new ServerRequest(this.handler);
                watchdog.mode = 1;
                // Started before the request so a hanging httpRequest still gets a timeout answer.
                worker = new Thread(watchdog);
                worker.start();

                /* Submit score to server via HTTP GET */
                String query = "x=" + ServerRequest.urlEncode(this.name) +
                        "x" + ServerRequest.urlEncode(this.might) +
                        "x" + this.userId + "x" + buildCode(this.score);

                // Example: name "ANNA", might "12" and score 123 give the query
                // "x=ANNAx12xAOMPx3X3210000X6"; literal x characters separate the fields.
                respStr = this.httpRequest(0, query);
                if (!responded) {
                    this.handler.onUploadAnswer(respStr);
                }
                break;

            /* HTTP request timeout watchdog */
            case 1:
                try {
                    synchronized (this) {
                        // Waits up to 10 seconds on its own monitor before checking the shared
                        // flags.
                        this.wait(10000);
                    }
                    /* only the watchdog of the latest request may end it */
                    if (!responded && worker == Thread.currentThread()) {
                        this.handler.onUploadAnswer("-1");
                    }
                } catch (Exception e) {}
                break;
            }
        } catch (Exception e) {
            // Any failure here, including a non-200 status thrown by httpRequest, is reported as
            // "-1".
            e.printStackTrace();
            this.handler.onUploadAnswer("-1");
        }
    }

    /**
     * Builds the check code sent along with a score.
     */
    public static final String buildCode(int score) {
        // Example: 123 gives nFigures 3 and decimal 1*2*3 = 6; it is padded to "0000123" and
        // reversed to "3210000", giving "3X3210000X6". Any zero digit makes the product 0, so 305
        // gives "3X5030000X0". Scores of seven or more digits are not padded.
        String strScore = "" + score;
        int nFigures = strScore.length();
        int decimal = Integer.parseInt(strScore.substring(0, 1));
        int i = 1;
        for (; i < nFigures; i++) {
            decimal *= Integer.parseInt(strScore.substring(i, i + 1));
        }
        String orderedFigures = "";
        i = nFigures;
        for (; i < 7; i++) {
            orderedFigures += "0";
        }
        orderedFigures += strScore;
        String code = "";
        i = orderedFigures.length();
        for (; i > 0; i--) {
            code += orderedFigures.substring(i - 1, i);
        }
        code = nFigures + "X" + code + "X" + decimal;
        return code;
    }

    /**
     * Only ASCII letters and digits pass unchanged; everything else, including '-' and '.', is
     * escaped or turned into '+'.
     */
    private static boolean isUnreserved(char character) {
        if ((character < '0' || character > '9') &&
                (character < 'A' || character > 'Z') &&
                (character < 'a' || character > 'z')) {
            return false;
        }
        return true;
    }

    /**
     * URL encoding utility.
     */
    public static final String urlEncode(String string) {
        int nChars = string.length();
        int i = 0;
        /* Return the string unchanged if no character needs escaping */
        for (; i < nChars && ServerRequest.isUnreserved(string.charAt(i)); i++) {
        }
        if (i >= nChars) {
            return string;
        }
        char character;
        StringBuffer buf = new StringBuffer();
        i = 0;
        for (; i < nChars; i++) {
            if (ServerRequest.isUnreserved(character = string.charAt(i))) {
                buf.append(character);
            } else if (character == ' ') {
                buf.append('+');
            } else {
                buf.append("%");
                // Below 128 a single %XX is written: '-' (45) becomes "%2D".
                if (character < 128) {
                    buf.append(HEX_DIGITS[(character >>> 4) & (15)]);
                    buf.append(HEX_DIGITS[character & (15)]);
                } else if (character < 2048) {
                    buf.append(HEX_DIGITS[(12) | ((character >>> 10) & (1))]);
                    buf.append(HEX_DIGITS[(character >>> 6) & (15)]);
                    buf.append("%");
                    buf.append(HEX_DIGITS[(8) | ((character >>> 4) & (3))]);
                    buf.append(HEX_DIGITS[character & (15)]);
                } else {
                    buf.append(HEX_DIGITS[14]);
                    buf.append(HEX_DIGITS[(character >>> 12) & (15)]);
                    buf.append("%");
                    buf.append(HEX_DIGITS[(8) | ((character >>> 10) & (3))]);
                    buf.append(HEX_DIGITS[(character >>> 6) & (15)]);
                    buf.append("%");
                    buf.append(HEX_DIGITS[(8) | ((character >>> 4) & (3))]);
                    buf.append(HEX_DIGITS[character & (15)]);
                }
            }
        }
        return buf.toString();
    }

    /**
     * Sends a GET request to the upload URL and returns the response body.
     */
    private final String httpRequest(int mode, String parameters)
            throws Exception {
        HttpConnection conn = null;
        InputStream is = null;
        ByteArrayOutputStream baos = null;
        long startTime = System.currentTimeMillis();

        // A null baseUrl makes this constructor throw, which run reports as "-1".
        StringBuffer url = new StringBuffer(this.baseUrl);

        /* Add HTTP GET parameter string */
        if (parameters != null) {
            url.append("?");
            url.append(parameters);
        }

        /* Open HTTP connection with read/write */
        conn = (HttpConnection) Connector.open(url.toString(),
                Connector.READ_WRITE, true);

        // This is the parameter, not the field; run passes 0, so the Mserver-RPC header is set and
        // the User-Agent starts with "Mserver/JCI".
        if (mode == 0) {
            conn.setRequestProperty("Mserver-RPC", "jci");
        }

        String requestHeader = "Mserver/" + ((mode == 0) ? "JCI" : "Multiplayer");
        String requestProfile = System.getProperty("microedition.profiles");
        if (requestProfile != null) {
            requestHeader += " " + requestProfile;
        }
        conn.setRequestProperty("User-Agent", requestHeader);

        /* Add HTTP cookies */
        if (!this.cookies.isEmpty()) {
            // Joins all stored cookies as "a=1; b=2" in Hashtable enumeration order.
            StringBuffer buf = new StringBuffer();
            boolean first = true;
            Enumeration keys = this.cookies.keys();
            while (keys.hasMoreElements()) {
                String name = (String) keys.nextElement();
                String value = (String) this.cookies.get(name);

                if (first) {
                    first = false;
                } else {
                    buf.append("; ");
                }
                buf.append(name);
                buf.append("=");
                buf.append(value);
            }
            conn.setRequestProperty("Cookie", buf.toString());
        }

        /* Connect to server and read response */
        is = conn.openInputStream();

        int respCode = -1;
        // The status is known once openInputStream has sent the request; anything but 200 throws
        // with the server's message.
        if ((respCode = conn.getResponseCode()) != HttpConnection.HTTP_OK) {
            throw new Exception(conn.getResponseMessage());
        }

        /* Parse cookie header */
        int pos = 0, pos2 = 0;
        String cname, cvalue, header;
        // Only the header at index 0 is checked for a cookie. When that key is null, the body is
        // read by the streaming loop at the end instead of the sized read.
        if ((header = conn.getHeaderFieldKey(pos)) != null) {
            if (header.toUpperCase().equals("SET-COOKIE")) {
                if ((pos2 = (header = conn.getHeaderField(pos)).indexOf('=')) != -1) {
                    int pos3 = header.indexOf(';', pos2);
                    cname = header.substring(0, pos2);
                    // From "sid=42; path=/" this stores sid -> 42; without ';' the value runs to
                    // the end of the header.
                    cvalue = (pos3 <= 0) ? header.substring(pos2 + 1) :
                            header.substring(pos2 + 1, pos3);
                    this.cookies.remove(cname);
                    this.cookies.put(cname, cvalue);
                }
            }

            int len = -1;
            // With a known length, bytes go into an exact-size array until all have arrived, the
            // stream ends, or 10 seconds have passed since startTime, which was taken before
            // connecting.
            if ((len = (int) conn.getLength()) > 0) {
                int actual = -1;
                pos = 0;
                byte[] data = new byte[len];
                while ((len > 0) && (((startTime + 10000) <=
                        System.currentTimeMillis()) == false)) {
                    if ((actual = is.read(data, pos, len)) == -1) {
                        // On early end of stream the unread tail stays zero, so the decoded string
                        // ends in NUL characters.
                        data[pos] = 0;
                        break;
                    } else {
                        pos += actual;
                        len -= actual;
                    }
                }
                /* Timed out before the whole body arrived */
                if ((startTime + 10000) <= System.currentTimeMillis()) {
                    return "-1";
                }
                String string = new String(data, "UTF-8");
                if (conn != null) {
                    try {
                        if (is != null) {
                            is.close();
                        }
                        conn.close();
                    } catch (IOException ignored) {}
                }
                return string;
            }
        }
        // For an unknown or zero length, bytes are read one at a time until end of stream, with no
        // deadline in this loop.
        baos = new ByteArrayOutputStream(128);
        while ((pos = is.read()) != -1) {
            baos.write(pos);
        }
        String string = new String(baos.toByteArray(), "UTF-8");
        if (conn != null) {
            try {
                if (is != null) {
                    is.close();
                }
                conn.close();
            } catch (IOException ignored) {}
        }
        return string;
    }
}
