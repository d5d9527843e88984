/*
 * Sends questions to the AI service and asks it for a model's API key, with JSON over HTTP, and
 * keeps each outcome in fields that the getters read after the call returns. AIonLine builds the
 * request for the method, and answer() parses the body and turns a non-200 status or an error
 * object into an exception. The catch turns every exception into the "#ERR" values. A later call
 * overwrites the answer or the key, but count and days left keep their old values when an answer
 * leaves them out.
 */
package IA;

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
 * Client of the AI service whose base address is the setting URL_AI (ending with '/').
 * POST {URL_AI}ask with {"llm","esref","question"} answers {"response","count","daysleft"};
 * GET {URL_AI}apikey?llm=.. answers {"apikey"}. A failure answers {"error":{"message"}}.
 * The response of a model is kept as it comes: the text (TEXT/CODE), a file URL (IMAGE/VOICE)
 * or a video id (VIDEO), which is what CL_Controller expects of each type.
 */
public class CL_AI
{
	/**
	 * The connect timeout also limits the whole GET of the API key, while the POST may wait up to
	 * TIMEOUT_ANSWER for the model to answer.
	 */
	private static final Duration	TIMEOUT_CONNECT		= Duration.ofSeconds(10);
	private static final Duration	TIMEOUT_ANSWER		= Duration.ofMinutes(5);

	private String					m_sResponseText		= "";
	private String					m_sApiKey			= "";
	private int						m_iCount			= 0;
	private int						m_iDaysLeft			= 0;

	/**
	 * "POST" sends the question for the model _sLLM with the user's reference _sESREF and keeps the
	 * answer, the usage count and the days left; "GET" asks the API key of the model. On any failure
	 * the kept value is "#ERR" (the answer) or "#ERR ..." (the key), which the callers test.
	 */
	public void AIonLine(String _sMethod, String _sLLM, String _sESREF, String _sQuestion)
	{
		String sBase = CL_Parameters.get("URL_AI");
		try
		{
			if (sBase.equals("")) throw new IllegalStateException("URL_AI is not set");
			if (!sBase.endsWith("/")) sBase = sBase+"/";
			HttpClient client = HttpClient.newBuilder().connectTimeout(TIMEOUT_CONNECT).build();

			if ("POST".equals(_sMethod))
			{
				// Set before sending, so a failure anywhere below, including a missing "response"
				// member, leaves "#ERR" and not the previous answer.
				m_sResponseText = "#ERR";
				JsonObject req = new JsonObject();
				req.addProperty("llm", _sLLM);
				req.addProperty("esref", _sESREF);
				req.addProperty("question", _sQuestion);
				HttpRequest request = HttpRequest.newBuilder(URI.create(sBase+"ask"))
				                                 .timeout(TIMEOUT_ANSWER)
				                                 .header("Content-Type", "application/json; charset=utf-8")
				                                 .POST(HttpRequest.BodyPublishers.ofString(req.toString(), StandardCharsets.UTF_8))
				                                 .build();
				JsonObject obj = answer(client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)));
				if (!obj.has("response")) throw new IllegalStateException("no response in the answer");
				m_sResponseText = obj.get("response").getAsString();
				// Count and days left are optional, so an answer without them keeps the values of
				// an earlier answer.
				if (obj.has("count"))    m_iCount    = obj.get("count").getAsInt();
				if (obj.has("daysleft")) m_iDaysLeft = obj.get("daysleft").getAsInt();
			}
			else
			if ("GET".equals(_sMethod))
			{
				m_sApiKey = "#ERR";
				// The model name is URL-encoded so that a space or '&' in it cannot break the
				// query; for example, "a b" becomes "a+b".
				HttpRequest request = HttpRequest.newBuilder(URI.create(sBase+"apikey?llm="+URLEncoder.encode(_sLLM, StandardCharsets.UTF_8)))
				                                 .timeout(TIMEOUT_CONNECT)
				                                 .GET()
				                                 .build();
				JsonObject obj = answer(client.send(request, HttpResponse.BodyHandlers.ofString(StandardCharsets.UTF_8)));
				// An empty key counts as a failure, so callers see either a usable key or a value
				// starting with "#ERR ".
				if (!obj.has("apikey") || obj.get("apikey").getAsString().equals("")) throw new IllegalStateException("no API key in the answer");
				m_sApiKey = obj.get("apikey").getAsString();
			}
			else
			{
				throw new IllegalArgumentException("unknown method "+_sMethod);
			}
		}
		catch (Exception e)
		{
			// The GET error keeps the message after "#ERR ", while the POST error is always
			// exactly "#ERR".
			if ("GET".equals(_sMethod)) m_sApiKey = "#ERR "+e.getMessage();
			else m_sResponseText = "#ERR";
			System.err.println("AI service ("+sBase+") : "+e.getMessage());
		}
	}

	/**
	 * The JSON object of a successful answer; the service's error message otherwise.
	 */
	static JsonObject answer(HttpResponse<String> _response)
	{
		// A body that cannot be parsed throws, and AIonLine reports it like any other failure;
		// JSON that is not an object becomes an empty object and then fails the member checks.
		JsonElement element = JsonParser.parseString(_response.body());
		JsonObject obj = element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
		if (_response.statusCode() != 200 || obj.has("error"))
		{
			String sMessage = "HTTP "+_response.statusCode();
			// For example, a 401 with {"error":{"message":"bad key"}} gives "HTTP 401 bad key";
			// without a message the text is only "HTTP 401". An error member fails the call even
			// with status 200.
			if (obj.has("error") && obj.get("error").isJsonObject() && obj.getAsJsonObject("error").has("message"))
				sMessage += " "+obj.getAsJsonObject("error").get("message").getAsString();
			throw new IllegalStateException(sMessage);
		}
		return obj;
	}

	public String getResponseText()
	{
		return m_sResponseText;
	}

	public String getApiKey()
	{
		return m_sApiKey;
	}

	public int getCount()
	{
		return m_iCount;
	}

	public int getDaysLeft()
	{
		return m_iDaysLeft;
	}
}
