/*
 * Checks the purchase dialog opened from the title and what each store answer leads to. A locked
 * plate opens the dialog for ID09, and only a paid answer that the scene accepts unlocks anything.
 * Unlocks then carry over into a new activity. Each test sets the store's answer through
 * PlayStore.setPaid before it buys, and the After method sets it back to unpaid so no test
 * inherits a paid answer.
 */
package selvevik.app.avoooidHero;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import jp.game.GameCore;
import play_billing.PlayStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w480dp-h320dp-land")
public class PurchaseTest
{
	@After
	public void unpaid()
	{
		PlayStore.setPaid(false, 0);
	}

	@Test
	public void theLockedHellPlateOffersThePremiumPackageAndOnlyAPaidMatchingAnswerUnlocks()
	{
		Play play = new Play().tap(420, 250).tap(240, 250);
		assertTrue(play.scene.dialogOpen);
		assertEquals("ID09", play.scene.dialogItem);
		assertEquals("\u300aPREMIUM PACKAGE\u300b", play.activity.purchase.items.get("ID09").texts[0]);
		// Drawing one frame with the dialog open checks that it renders without throwing.
		play.frames(1).screen();
		play.tap(240, 160);
		assertFalse(play.scene.dialogOpen);
		assertEquals(0, play.game.hellState);
		assertEquals(0, GameCore.scene);

		// A tap in the corner, outside the dialog, closes it without buying.
		play.tap(240, 250).tap(10, 10);
		assertFalse(play.scene.dialogOpen);
		// A paid answer with this code is refused, so the tap on the dialog unlocks nothing and
		// purchased[8] stays 0.
		PlayStore.setPaid(true, 1234);
		play.tap(240, 250).tap(240, 160);
		assertEquals(0, play.game.hellState);
		assertEquals(0, play.game.purchased[8]);
	}

	@Test
	public void paidPurchasesUnlockModesAndContinuesAndSurviveARestart()
	{
		// With this code, the paid answer is accepted and sets both hell states to 100, so the
		// plate then starts a run in zone 1.
		PlayStore.setPaid(true, 9103);
		Play play = new Play().tap(420, 250).tap(240, 250).tap(240, 160);
		assertEquals(100, play.game.hellState);
		assertEquals(100, play.game.superHellState);
		assertTrue(play.game.checkOption(2, false));
		play.tap(240, 250);
		assertEquals(1, GameCore.scene);
		assertEquals(1, GameCore.zone);

		// Buying ID04 next raises both states to 101 and gives two continues, and all of this is
		// still there after a restart.
		PlayStore.setPaid(true, 327);
		play.game.billing.buy(play.scene, "ID04");
		play = new Play();
		assertEquals(101, play.game.hellState);
		assertEquals(101, play.game.superHellState);
		assertTrue(play.game.checkOption(2, false));
		play.run();
		assertEquals(2, play.game.continues);
	}
}
