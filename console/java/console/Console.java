/*
 * The start console (not part of the app, and not a test): starts the API stand-in
 * (stubs/backend) and points the app's setting storeshare.server at it, then starts the app under
 * Robolectric as Android would (the manifest's Application, then its launcher activity) and gives
 * a plain text console for the phone's screen and touch. After each step it prints the top
 * activity, its visible views in order, dialogs, pop-ups and toasts. Commands, one a line:
 *   tap <id name or visible text>   hold <id name or visible text>   swipe <visible text in a list row>
 *   type <id name or hint> <text>   set <id name or visible text> <value>
 *   scroll <id name or visible text>   scrollback <id name or visible text>
 *   scan <text>   pick <file>   back   wait [ms]   shot <file.png>   quit
 * A name ending in #n means the n-th view with it. It ends at the end of input. Run from the
 * project folder: see the README.
 */
package console;

import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import stubs.backend.ApiServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Console {

    /** Optional argument: the stand-in's port (a free one when left out). */
    public static void main(String[] args) throws Exception {
        HttpServer server = ApiServer.start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("stand-in: http://127.0.0.1:" + server.getAddress().getPort());
        // Before any class of the app loads: AppConfig reads it once.
        System.setProperty("storeshare.server", "http://127.0.0.1:" + server.getAddress().getPort());
        Result result = new JUnitCore().run(Request.method(Console.class, "session"));
        for (Failure failure : result.getFailures()) {
            System.out.println("!! the app stopped: " + failure.getException());
            failure.getException().printStackTrace();
        }
        server.stop(0);
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void session() throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        Phone phone = new Phone();
        phone.launch();
        System.out.print(phone.screen());
        if (phone.top() == null) {
            return;
        }
        long last = System.currentTimeMillis();
        for (String line; (line = in.readLine()) != null; ) {
            // The looper's clock follows the time that passed while the person read the screen.
            long now = System.currentTimeMillis();
            phone.elapse(now - last);
            String[] words = line.trim().split("\\s+", 3);
            String rest = line.trim().contains(" ") ? line.trim().substring(line.trim().indexOf(' ') + 1) : "";
            try {
                switch (words[0]) {
                    case "":
                        break;
                    case "tap":
                        phone.tap(rest);
                        break;
                    case "hold":
                        phone.hold(rest);
                        break;
                    case "swipe":
                        phone.swipe(rest);
                        break;
                    case "type":
                        phone.type(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "set":
                        phone.set(words[1], words.length > 2 ? words[2] : "");
                        break;
                    case "scroll":
                    case "scrollback":
                        phone.scroll(rest, words[0].equals("scroll"));
                        break;
                    case "scan":
                        phone.scan(rest);
                        break;
                    case "pick":
                        phone.pick(rest);
                        break;
                    case "back":
                        phone.back();
                        break;
                    case "rotate":
                        phone.rotate();
                        break;
                    case "wait":
                        phone.watch(rest.isEmpty() ? 1000 : Long.parseLong(rest));
                        break;
                    case "shot":
                        phone.shot(rest);
                        System.out.println("saved " + rest);
                        break;
                    case "quit":
                        return;
                    default:
                        System.out.println("? commands: tap <id or text> | hold <id or text> | swipe <text>"
                                + " | type <id or hint> <text> | set <id or text> <value> | scroll <id or text>"
                                + " | scrollback <id or text>"
                                + " | scan <text> | pick <file> | back | rotate | wait [ms] | shot <file.png> | quit"
                                + " (name#n: the n-th view)");
                        continue;
                }
            } catch (IllegalArgumentException | IndexOutOfBoundsException | IOException e) {
                System.out.println("? " + e.getMessage());
            }
            System.out.print(phone.screen());
            last = System.currentTimeMillis();
            if (phone.top() == null) {
                return;
            }
        }
    }
}
