/*
 * Downloads answers from the local AI service. An image POST answers a URL; the downloaded file
 * must decode as a 1024-pixel-wide image. A video POST answers a job reference, which
 * CL_VideoPollingThread polls with the key from a GET until a URL comes back. That URL downloads
 * only with the key, and polling with a wrong key ends in #ERR.
 */
package Network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import IA.CL_AI;
import IA.CL_AIStandIn;

import Constants.CL_Constants;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class CL_DownloadsTest
{
	@BeforeEach
	void standIn() throws Exception
	{
		CL_AIStandIn.start();
	}

	@Test
	void anImageAnswerDownloadsToAReadableImage() throws Exception
	{
		CL_AI ai = new CL_AI();
		ai.AIonLine("POST", "image-1024", "ref-test", "A red square (FORMAT PLAIN TEXT)");
		String sURL = ai.getResponseText();
		// The temp file is named after the URL's last path segment.
		File f = new File(CL_Constants.PATH_TEMP+sURL.substring(sURL.lastIndexOf("/")+1));
		assertTrue(CL_Downloads.downloadFile(sURL, f.getPath()));
		BufferedImage img = ImageIO.read(f);
		assertEquals(1024, img.getWidth());
	}

	@Test
	void aVideoIsPolledThenDownloadedWithTheApiKey() throws Exception
	{
		CL_AI ai = new CL_AI();
		ai.AIonLine("POST", "video-short", "ref-test", "A moving title (FORMAT PLAIN TEXT)");
		ai.AIonLine("GET", "video-short", "", "");
		CL_VideoPollingThread polling = new CL_VideoPollingThread(ai.getResponseText(), "video-short", ai.getApiKey());
		// The thread is already running once it is constructed, so no start() call is needed.
		assertTrue(polling.isRunning());
		// Waits at most 30 seconds; isRunning then shows whether polling actually ended.
		polling.join(30000);
		assertFalse(polling.isRunning());
		assertTrue(polling.getResponse().startsWith("http"), polling.getResponse());

		File f = new File(CL_Constants.PATH_TEMP+ai.getResponseText()+".mp4");
		// A plain download of the video URL must fail, which shows the key is required.
		assertFalse(CL_Downloads.downloadFile(polling.getResponse(), f.getPath()));
		assertTrue(CL_Downloads.downloadFileWithApiKey(ai.getApiKey(), polling.getResponse(), f.getPath()));
		assertTrue(f.length() > 0);
	}

	@Test
	void pollingWithAWrongKeyEndsWithAnError() throws Exception
	{
		CL_AI ai = new CL_AI();
		ai.AIonLine("POST", "video-short", "ref-test", "Another clip (FORMAT PLAIN TEXT)");
		CL_VideoPollingThread polling = new CL_VideoPollingThread(ai.getResponseText(), "video-short", "wrong-key");
		polling.join(30000);
		assertTrue(polling.getResponse().startsWith("#ERR"));
	}
}
