/*
 * Stand-in for the licence server, which always refuses. The real server can't be had here, so this
 * is a plain HTTP proxy on 127.0.0.1:8765 that answers every request, CONNECT included, with
 * 403 Forbidden and prints each request line. The build's proxy settings send the app's licence
 * requests through it, so none leaves this machine.
 *
 * Start: java stubs/LicenseServer.java
 */
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

public class LicenseServer {

    public static void main(String[] args) throws Exception {
        try (ServerSocket server = new ServerSocket(8765, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("licence server stand-in on 127.0.0.1:8765, refusing every request");
            while (true) {
                try (Socket client = server.accept()) {
                    BufferedReader in = new BufferedReader(
                            new InputStreamReader(client.getInputStream(), StandardCharsets.ISO_8859_1));
                    System.out.println(in.readLine());
                    String line;
                    while ((line = in.readLine()) != null && !line.isEmpty()) {
                        // the headers are read and dropped
                    }
                    OutputStream out = client.getOutputStream();
                    out.write(("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n")
                            .getBytes(StandardCharsets.ISO_8859_1));
                    out.flush();
                } catch (Exception e) {
                    System.out.println("error: " + e.getMessage());
                }
            }
        }
    }
}
