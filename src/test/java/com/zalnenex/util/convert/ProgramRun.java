package com.zalnenex.util.convert;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.concurrent.TimeUnit;

import com.zalnenex.server.TestServer;

/**
 * Runs a command-line program of 014_convert in its own JVM and working directory, as its users do,
 * answering each of its prompts only once the prompt has appeared.
 */
public class ProgramRun
{
    public final String output;
    public final int exitCode;

    /** answers: prompt text, answer, prompt text, answer, ... */
    public ProgramRun(File dir, String[] answers, String mainClass, String... args) throws Exception
    {
        String[] command = new String[args.length + 4];
        // The same JVM and class path as the test are used, so the program's classes and the stubs
        // are found.
        command[0] = new File(System.getProperty("java.home"), "bin/java").getPath();
        command[1] = "-cp";
        command[2] = System.getProperty("java.class.path");
        command[3] = mainClass;
        System.arraycopy(args, 0, command, 4, args.length);
        // Errors are merged with the prompts so that a single reader drains both streams, and a
        // full error pipe cannot block the program.
        Process process = new ProcessBuilder(command).directory(dir).redirectErrorStream(true).start();
        // A StringBuffer is used because the reader thread appends to it while this thread
        // searches it.
        final StringBuffer out = new StringBuffer();
        final InputStream in = process.getInputStream();
        Thread reader = new Thread() {
            public void run() {
                try {
                    // Each byte becomes one char, so prompt texts to wait for must be ASCII.
                    for (int c; (c = in.read()) >= 0; )
                        out.append((char) c);
                } catch (IOException e) {
                    // the program has ended
                }
            }
        };
        reader.start();
        OutputStream stdin = process.getOutputStream();
        // The search resumes after the last matched prompt, so a repeated prompt such as "Select
        // (1-9): " matches its next appearance.
        int seen = 0;
        for (int i = 0; i < answers.length; i += 2) {
            // Each prompt gets 60 seconds to appear.
            long end = System.currentTimeMillis() + 60000;
            while (out.indexOf(answers[i], seen) < 0) {
                // If the program ends without showing the prompt, this fails at once instead of
                // waiting for the timeout.
                if (System.currentTimeMillis() > end || !process.isAlive())
                    throw new AssertionError("No prompt '" + answers[i] + "' in:\n" + out);
                Thread.sleep(20);
            }
            seen = out.indexOf(answers[i], seen) + answers[i].length();
            stdin.write((answers[i + 1] + "\n").getBytes("UTF-8"));
            stdin.flush();
        }
        // Closing stdin sends end of input once all answers are given.
        stdin.close();
        if (!process.waitFor(120, TimeUnit.SECONDS)) {
            process.destroyForcibly();
            throw new AssertionError("Still running:\n" + out);
        }
        // Joining the reader ensures all of the output has been collected before it is read.
        reader.join();
        output = out.toString();
        exitCode = process.exitValue();
    }

    /** Copies the sample file repository of the test resources, with a command file of 014_convert. */
    static File sampleRepository(File dir, String commandFile) throws Exception
    {
        // toURI into a File requires the resources to lie on disk, not in a jar.
        final Path from = new File(ProgramRun.class.getResource("/convert/repository").toURI()).toPath();
        final Path to = new File(dir, "repository").toPath();
        TestServer.copyTree(from, to);
        try (InputStream in = ProgramRun.class.getResourceAsStream("/servers/" + commandFile)) {
            // The command file goes into the copy's servers folder and replaces any file of the
            // same name.
            Files.copy(in, to.resolve("servers").resolve(commandFile), StandardCopyOption.REPLACE_EXISTING);
        }
        return to.toFile();
    }

    static File write(File dir, String name, String text) throws IOException
    {
        File file = new File(dir, name);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(text.getBytes("UTF-8"));
        }
        return file;
    }

    static String read(File file) throws IOException
    {
        return new String(Files.readAllBytes(file.toPath()), "UTF-8");
    }
}
