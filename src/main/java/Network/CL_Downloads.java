/*
 * Saves a remote file to a local path over HTTP, and can send a bearer token. Both public methods
 * go through download(). It follows normal redirects, waits up to five minutes, creates the target
 * folder and replaces any file already there. Every failure is printed and returns false.
 */
package Network;

import java.io.File;
import java.io.InputStream;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/**
 * Downloads the files that the AI service answers (images, voices, videos) to a local path.
 */
public class CL_Downloads
{
	/**
	 * Writes the file at _sURL to _sPath; returns whether it worked. Nothing is written when the
	 * server does not answer 200.
	 */
	public static boolean downloadFile(String _sURL, String _sPath)
	{
		return download(null, _sURL, _sPath);
	}

	/**
	 * The same, sending "Authorization: Bearer _sApiKey" (video files).
	 */
	public static boolean downloadFileWithApiKey(String _sApiKey, String _sURL, String _sPath)
	{
		return download(_sApiKey, _sURL, _sPath);
	}

	private static boolean download(String _sApiKey, String _sURL, String _sPath)
	{
		try
		{
			HttpClient client = HttpClient.newBuilder()
			                              .connectTimeout(Duration.ofSeconds(10))
			                              .followRedirects(HttpClient.Redirect.NORMAL)
			                              .build();
			HttpRequest.Builder builder = HttpRequest.newBuilder(URI.create(_sURL)).timeout(Duration.ofMinutes(5)).GET();
			// A null key sends no Authorization header, which is the only difference of
			// downloadFile.
			if (_sApiKey != null) builder.header("Authorization", "Bearer "+_sApiKey);
			HttpResponse<InputStream> response = client.send(builder.build(), HttpResponse.BodyHandlers.ofInputStream());
			// The body stream is closed in every case, including a non-200 status where it is
			// never read.
			try (InputStream in = response.body())
			{
				if (response.statusCode() != 200)
				{
					System.err.println("Download "+_sURL+" : HTTP "+response.statusCode());
					return false;
				}
				File f = new File(_sPath);
				// Missing parent folders are created; a bare file name has no parent and is
				// written relative to the working directory.
				if (f.getParentFile() != null) f.getParentFile().mkdirs();
				Files.copy(in, f.toPath(), StandardCopyOption.REPLACE_EXISTING);
				return true;
			}
		}
		catch (Exception e)
		{
			System.err.println("Download "+_sURL+" : "+e.getMessage());
			return false;
		}
	}
}
