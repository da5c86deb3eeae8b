/*
 * Checks how HttpCallbackHandler delivers results. It reads the success flag and the response text
 * from a message's data bundle, then calls onSuccess or onFailure with that text. Delivery happens
 * only when the main looper runs the queued messages, and in the order they were sent.
 */
package jp.obdeTia.http;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HttpCallbackHandlerTest
{
	@Test
	public void resultsGoToSuccessOrFailureThroughTheLooper()
	{
		List<String> got = new ArrayList<>();
		HttpCallbackHandler handler = new HttpCallbackHandler()
		{
			@Override
			public void onSuccess(String resStr)
			{
				got.add("success " + resStr);
			}

			@Override
			public void onFailure(String resStr)
			{
				got.add("failure " + resStr);
			}
		};
		for (boolean success : new boolean[] { true, false })
		{
			// Each message comes from the handler, so it is addressed back to that handler.
			Message message = handler.obtainMessage();
			message.getData().putBoolean("http_post_success", success);
			message.getData().putString("http_response", success ? "<ok/>" : "404");
			handler.sendMessage(message);
		}
		// Nothing is delivered while the messages are still queued.
		assertEquals(0, got.size());
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Arrays.asList("success <ok/>", "failure 404"), got);
	}
}
