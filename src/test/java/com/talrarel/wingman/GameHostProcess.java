/*
 * Runs the host.GameHost class in a child JVM on the test's own classpath and collects its
 * standard output into a shared buffer on a daemon thread. The constructor and send note the
 * buffer length, then wait until the output from there ends in the prompt, and cut off the echo
 * and the prompt. sendUntil builds polling on top of send, and the config helpers read and write
 * wingman.json in the game folder.
 */
package com.talrarel.wingman;

import static org.junit.jupiter.api.Assertions.fail;

import com.google.gson.Gson;
import com.talrarel.wingman.config.WingmanConfig;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.function.Consumer;
import java.util.regex.Pattern;

/**
 * The host example (stubs/host) started as the README starts it, in a process of its own, so each
 * player gets a fresh game. Commands go in on standard input; each returns what it printed before
 * the next prompt.
 */
final class GameHostProcess implements AutoCloseable {
    /**
     * Each wait, for one prompt or for a whole sendUntil, gives up after 20 s and fails the test.
     */
    private static final long TIMEOUT_MS = 20_000L;

    final Path gameDir;
    final String startOutput;
    private final Process process;
    private final Writer input;
    /**
     * StringBuffer is used because the reader thread appends while the test thread reads lengths
     * and substrings.
     */
    private final StringBuffer output = new StringBuffer();

    GameHostProcess(Path gameDir) throws IOException {
        this.gameDir = gameDir;
        // Uses the same java executable as the running JVM, falling back to java on the PATH.
        String java = ProcessHandle.current().info().command().orElse("java");
        // Standard error is discarded so the child can never stall on a full, unread error pipe.
        process = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), "host.GameHost", gameDir.toString())
                .redirectError(ProcessBuilder.Redirect.DISCARD)
                .start();
        input = new OutputStreamWriter(process.getOutputStream(), StandardCharsets.UTF_8);
        Thread reader = new Thread(() -> {
            try (Reader in = new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8)) {
                // Reads one char at a time so the prompt, which has no newline, shows up as soon
                // as it is written.
                for (int c = in.read(); c >= 0; c = in.read()) {
                    output.append((char) c);
                }
            } catch (IOException ignored) {
                // The process ended.
            }
        });
        reader.setDaemon(true);
        reader.start();
        // With an empty command nothing is cut, so startOutput holds everything the host printed
        // before its first prompt, and it must be more than the prompt alone.
        startOutput = awaitPrompt(0, "");
    }

    /** Writes wingman.json before the host starts, as the defaults with the given changes. */
    static Path withConfig(Path gameDir, Consumer<WingmanConfig> changes) throws IOException {
        WingmanConfig config = new WingmanConfig();
        changes.accept(config);
        Files.createDirectories(gameDir.resolve("config"));
        Files.writeString(gameDir.resolve("config/wingman.json"), new Gson().toJson(config));
        return gameDir;
    }

    WingmanConfig savedConfig() throws IOException {
        return new Gson().fromJson(Files.readString(gameDir.resolve("config/wingman.json")), WingmanConfig.class);
    }

    /** Sends one command and returns what it printed. */
    String send(String command) {
        // The start is taken before writing, so only this command's echo, output and prompt are
        // considered.
        int start = output.length();
        try {
            input.write(command + "\n");
            input.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return awaitPrompt(start, command);
    }

    /** Sends the commands again and again until their output matches the pattern; returns that output. */
    String sendUntil(String pattern, String... commands) {
        Pattern expected = Pattern.compile(pattern);
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        StringBuilder seen = new StringBuilder();
        while (System.currentTimeMillis() < deadline) {
            StringBuilder round = new StringBuilder();
            for (String command : commands) {
                round.append(send(command));
            }
            seen.append(round);
            // Only the latest round is matched, so output from an earlier round cannot satisfy the
            // pattern.
            if (expected.matcher(round).find()) {
                return round.toString();
            }
        }
        // fail always throws; its generic return type lets it stand as the return value, and the
        // message lists every round seen.
        return fail("no /" + pattern + "/ after repeating " + String.join(", ", commands) + ":\n" + seen);
    }

    private String awaitPrompt(int start, String command) {
        long deadline = System.currentTimeMillis() + TIMEOUT_MS;
        while (System.currentTimeMillis() < deadline) {
            String printed = output.substring(start);
            // The host echoes the command, prints its output, then the prompt "> " without a newline.
            if (printed.endsWith("> ") && printed.length() > command.length() + 2) {
                return printed.substring(command.isEmpty() ? 0 : command.length() + 1, printed.length() - 2);
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        return fail("no prompt after '" + command + "':\n" + output.substring(start));
    }

    @Override
    public void close() {
        // destroy asks the child to end and does not wait for it.
        process.destroy();
    }
}
