/*
 * Uploads MARCO's score from HIGH SCORES three times: with nothing listening on the port, against
 * a socket that never answers, and against the score server script run as its own process. Mode 3
 * means failed and labels the key RETRY, 1 means sending and 2 means done.
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.ServerSocket;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** HIGH SCORES and UPLOAD, against the score server's stand-in in stubs/. */
public class UploadTest {

    @Test
    public void uploadFailsWithNothingListeningOrNoAnswerAndRetryGetsThePlace() throws Exception {
        Phone.start();
        HighScoreScreen table = Phone.screen().getMidlet().getHighScores();
        table.addScore(4321, 12, "MARCO");
        Phone.choose("HIGH SCORES");
        assertTrue(table.isLeftEnabled());
        Phone.press(Phone.FIRE);
        Phone.await(() -> table.getMode() == 3);
        assertEquals("RETRY", table.getLeftLabel());
        // The socket accepts connections but never answers, so the upload stays in mode 1 until it
        // fails.
        try (ServerSocket silent = new ServerSocket(8731)) {
            Phone.press(Phone.FIRE);
            assertEquals(1, table.getMode());
            Phone.await(() -> table.getMode() == 3);
        }
        Process server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/scoreserver/ScoreServer.java")
                .redirectErrorStream(true).start();
        try {
            BufferedReader log = new BufferedReader(new InputStreamReader(server.getInputStream(), "UTF-8"));
            // The server's first output line shows it is ready before the upload is sent.
            assertTrue(log.readLine().startsWith("score server stand-in at"));
            Phone.press(Phone.FIRE);
            Phone.await(() -> table.getMode() == 2);
            // The server has just started and holds no other scores, so MARCO's score takes place
            // 1.
            assertEquals("MARCO, might 12%, score 4321: place 1", log.readLine());
            assertEquals("1", Phone.read(table, "place"));
            Phone.press(Phone.RIGHT_SOFT);
            Phone.choose("HIGH SCORES");
            // Once the score has been uploaded, the left soft key is disabled.
            assertFalse(table.isLeftEnabled());
        } finally {
            server.destroy();
        }
    }
}
