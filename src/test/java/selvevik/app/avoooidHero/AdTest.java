/*
 * Checks three things about the banner: it is hidden at first, it is shown and loaded once during
 * a run, and it is hidden again after a paid purchase of ID03. It also checks the values returned
 * for the banner's manifest settings.
 */
package selvevik.app.avoooidHero;

import static org.junit.Assert.*;

import android.content.Context;
import android.content.ContextWrapper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import net.nend.android.NendHelper$MetaDataHelper;
import play_billing.PlayStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class AdTest
{
	@Test
	public void aRunReloadsTheBannerUntilAdsAreRemoved()
	{
		Play play = new Play().run();
		// A very large invulnerability count keeps a hit from ending the run during the 300
		// frames.
		play.scene.invulnFrames = 100000;
		assertEquals(View.GONE, play.activity.banner.getVisibility());
		play.frames(150);
		assertEquals(View.VISIBLE, play.activity.banner.getVisibility());
		// The load count stays at 1 after the purchase, so the hidden banner is not reloaded.
		assertEquals(1, play.activity.banner.loads);
		PlayStore.setPaid(true, 22344);
		play.game.billing.buy(play.scene, "ID03");
		// The store is set back to unpaid so that later tests do not inherit a paid answer.
		PlayStore.setPaid(false, 0);
		play.frames(150);
		assertEquals(View.GONE, play.activity.banner.getVisibility());
		assertEquals(1, play.activity.banner.loads);
	}

	@Test
	public void theBannersSettingsComeFromTheManifest()
	{
		Context context = RuntimeEnvironment.getApplication();
		// A key that is present should give its stored value. An absent key should give the
		// fallback passed in, whether that fallback is a string or a boolean.
		assertEquals("placeholder-ad-key", NendHelper$MetaDataHelper.a(context, "NendApiKey", "none"));
		assertEquals("none", NendHelper$MetaDataHelper.a(context, "Absent", "none"));
		assertTrue(NendHelper$MetaDataHelper.a(context, "NendReloadable", false));
		assertTrue(NendHelper$MetaDataHelper.a(context, "Absent", true));
		// With a package name that matches no installed app, every lookup is expected to return
		// its fallback.
		Context unknown = new ContextWrapper(context)
		{
			@Override
			public String getPackageName()
			{
				return "no.such.app";
			}
		};
		assertEquals("none", NendHelper$MetaDataHelper.a(unknown, "NendApiKey", "none"));
		assertFalse(NendHelper$MetaDataHelper.a(unknown, "NendReloadable", false));
	}
}
