/*
 * Waits in the background for the AI service to finish a video, and keeps either its URL or an
 * "#ERR" message. The constructor starts the thread itself, so callers create it, wait until
 * isRunning() turns false, and then read getResponse(). One prepared request is sent again every
 * POLL_INTERVAL_MS, at most MAX_POLLS times.
 */
package Network;

import Application.Model.CL_Parameters;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/**
 * Polls the AI service (GET {URL_AI}videos/ID?llm=.. with the model's API key) until the video of
 * ID is ready: {"status":"processing"} goes on, {"status":"completed","url":..} ends with the URL,
 * anything else or more than MAX_POLLS polls ends with "#ERR ...". It starts itself.
 */
public class CL_VideoPollingThread extends Thread
{
	/**
	 * With a one-second pause, 300 polls wait at least five minutes, plus the time each request
	 * takes.
	 */
	private static final int		MAX_POLLS			= 300;
	private static final long		POLL_INTERVAL_MS	= 1000;

	private final String			m_sID;
	private final String			m_sLLM;
	private final String			m_sApiKey;
	/**
	 * Set to true before start(), so a caller never sees false before the thread has run.
	 */
	private volatile boolean		m_isRunning			= false;
	private volatile String			m_sResponse			= "";

	public CL_VideoPollingThread(String _sID, String _sLLM, String _sApiKey)
	{
		super("CL_VideoPollingThread");
		m_sID		= _sID;
		m_sLLM		= _sLLM;
		m_sApiKey	= _sApiKey;
		// As a daemon, the thread does not keep the program alive when the program exits during
		// polling.
		setDaemon(true);
		m_isRunning	= true;
		start();
	}

	public void run()
	{
		try
		{
			// URL_AI is read when the thread runs, not when it is created.
			String sBase = CL_Parameters.get("URL_AI");
			if (!sBase.endsWith("/")) sBase = sBase+"/";
			HttpClient client = HttpClient.newBuilder().connectTimeout(Duration.ofSeconds(10)).build();
			HttpRequest request = HttpRequest.newBuilder(URI.create(sBase+"videos/"+URLEncoder.encode(m_sID, StandardCharsets.UTF_8)+
			                                                        "?llm="+URLEncoder.encode(m_sLLM, StandardCharsets.UTF_8)))
			                                 .timeout(Duration.ofSeconds(30))
			                                 .header("Authorization", "Bearer "+m_sApiKey)
			                                 .GET()
			                                 .build();
			for (int i = 0; i < MAX_POLLS; i++)
			{
				HttpResponse<String> response = client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8));
				JsonElement element = JsonParser.parseString(response.body());
				// A body that cannot be parsed throws and ends in the catch. A JSON value that is
				// not an object becomes an empty object, so it has no status and ends the loop as
				// an error.
				JsonObject obj = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
				String sStatus = obj.has("status") ? obj.get("status").getAsString() : "";
				// A "completed" status without a url falls to the next test and is reported as an
				// error with the body.
				if (response.statusCode() == 200 && sStatus.equals("completed") && obj.has("url"))
				{
					m_sResponse = obj.get("url").getAsString();
					return;
				}
				if (response.statusCode() != 200 || !sStatus.equals("processing"))
				{
					m_sResponse = "#ERR HTTP "+response.statusCode()+" "+response.body();
					return;
				}
				Thread.sleep(POLL_INTERVAL_MS);
			}
			m_sResponse = "#ERR timeout";
		}
		catch (Exception e)
		{
			m_sResponse = "#ERR "+e.getMessage();
		}
		finally
		{
			// Cleared last, after m_sResponse is set, so a caller that sees false reads the final
			// response.
			m_isRunning = false;
		}
	}

	public boolean isRunning()
	{
		return m_isRunning;
	}

	public String getResponse()
	{
		return m_sResponse;
	}
}
