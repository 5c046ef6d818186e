package com.velvatra.android.pop.view;

import static org.junit.Assert.assertEquals;

import org.junit.rules.ExternalResource;

import java.io.File;
import java.io.OutputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Samba's smbd on loopback for a test: the folder shared as "share", for root with the password
 * "pw", from the lowest protocol given ("NT1" lets SMB 1 in, "SMB2" only SMB 2 and up).
 */
public final class LoopbackSamba {

    public final int port;
    private final Process smbd;

    /**
     * A class rule for the SMB tests: jcifs registers its URL handler packages (with its NTLM handler
     * for http:) for the whole JVM, so the tests after the class get the JDK's back.
     */
    public static ExternalResource keepHandlerPackages() {
        return new ExternalResource() {
            private String handlerPackages;

            @Override
            protected void before() {
                handlerPackages = System.getProperty("java.protocol.handler.pkgs");
            }

            @Override
            protected void after() {
                if (handlerPackages == null)
                    System.clearProperty("java.protocol.handler.pkgs");
                else
                    System.setProperty("java.protocol.handler.pkgs", handlerPackages);
            }
        };
    }

    public LoopbackSamba(File dir, File share, String minProtocol) throws Exception {
        try (ServerSocket probe = new ServerSocket(0)) {
            port = probe.getLocalPort();
        }
        share.mkdirs();
        StringBuilder conf = new StringBuilder("[global]\nsmb ports = " + port + "\n"
                + "interfaces = lo\nbind interfaces only = yes\nserver min protocol = " + minProtocol + "\n"
                + "ntlm auth = yes\nmap to guest = Never\ndisable netbios = yes\npassdb backend = tdbsam\n"
                + "load printers = no\nprinting = bsd\nprintcap name = /dev/null\ndisable spoolss = yes\n");
        for (String d : new String[]{"state directory", "cache directory", "lock directory", "pid directory",
                "private dir", "ncalrpc dir"}) {
            File f = new File(dir, d.replace(' ', '_'));
            f.mkdirs();
            conf.append(d).append(" = ").append(f.getPath()).append('\n');
        }
        conf.append("[share]\npath = ").append(share.getPath()).append("\nread only = no\nforce user = root\n");
        File confFile = new File(dir, "smb.conf");
        Files.write(confFile.toPath(), conf.toString().getBytes(StandardCharsets.UTF_8));
        Process pdbedit = new ProcessBuilder("/usr/bin/pdbedit", "-s", confFile.getPath(), "-a", "-u", "root", "-t")
                .redirectErrorStream(true).start();
        try (OutputStream in = pdbedit.getOutputStream()) {
            in.write("pw\npw\n".getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(0, pdbedit.waitFor());
        smbd = new ProcessBuilder("/usr/sbin/smbd", "--foreground", "-s", confFile.getPath())
                .redirectErrorStream(true).redirectOutput(new File(dir, "smbd.out")).start();
        for (int i = 0; ; i++) {
            try (Socket s = new Socket("127.0.0.1", port)) {
                return;
            } catch (java.io.IOException e) {
                if (i > 100) throw e;
                Thread.sleep(100);
            }
        }
    }

    public void stop() throws Exception {
        smbd.destroy();
        smbd.waitFor();
    }
}
