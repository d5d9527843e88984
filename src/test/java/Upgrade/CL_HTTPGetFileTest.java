package Upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CL_HTTPGetFileTest {

	private static final String LOOPBACK = InetAddress.getLoopbackAddress().getHostAddress();

	@Test
	void fetchesAFileFromALoopbackServer(@TempDir Path dir) throws Exception {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/UPGRADE/iaexpert.txt", exchange -> {
			byte[] body = "2026.5.20".getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			Path file = dir.resolve("Upgrade/iaexpert.txt");
			String sURL = "http://" + LOOPBACK + ":" + server.getAddress().getPort() + "/UPGRADE/iaexpert.txt";

			assertTrue(CL_HTTPGetFile.getFile(sURL, file.toString()));
			assertEquals("2026.5.20", Files.readString(file));
		} finally {
			server.stop(0);
		}
	}

	@Test
	void failsOnAnUnreachableServer(@TempDir Path dir) throws Exception {
		int iPort;
		try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			iPort = socket.getLocalPort();
		}
		Path file = dir.resolve("iaexpert.txt");

		assertFalse(CL_HTTPGetFile.getFile("http://" + LOOPBACK + ":" + iPort + "/UPGRADE/iaexpert.txt", file.toString()));
		assertFalse(Files.exists(file));
	}
}
