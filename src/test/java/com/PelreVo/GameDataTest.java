/*
 * Checks the model that the application builds at start: the stage data in UIAplication.sp and the
 * picture records in UIAplication.ip. It then checks that progress written by saveAll is read back
 * by a separate GameParser, with nothing else changed.
 */
package com.PelreVo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.helper.Category;
import com.helper.GameParser;
import com.helper.Stage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The levels and picture texts that UIAplication.onCreate loads, and the progress that saveAll
 * keeps for the next start.
 */
@RunWith(RobolectricTestRunner.class)
public class GameDataTest {

	@Test
	public void startLoadsCategoriesStagesLevelsAndPictureTexts() {
		// Two categories, each with two stages of three levels. Only each category's first stage
		// starts unlocked, and no level starts passed.
		assertEquals(2, UIAplication.sp.categories.size());
		Category animals = UIAplication.sp.categories.get(0);
		assertEquals("Animals", animals.name);
		assertEquals("Food", UIAplication.sp.categories.get(1).name);
		for (Category category : UIAplication.sp.categories) {
			assertEquals(2, category.stages.size());
			assertTrue(category.stages.get(0).unlocked);
			assertFalse(category.stages.get(1).unlocked);
			for (Stage stage : category.stages) {
				assertEquals(3, stage.levels.size());
				for (int l = 0; l < 3; l++) {
					assertFalse(stage.levels.get(l).pass);
					// Words are 3 to 12 capital letters; 12 is the number of answer slots, E0 to
					// E11, that the board test counts.
					assertTrue(stage.levels.get(l).wordLevel.matches("[A-Z]{3,12}"));
				}
			}
		}
		assertEquals("CAT", animals.stages.get(0).levels.get(0).wordLevel);
		assertEquals("CHOCOLATE", UIAplication.sp.categories.get(1).stages.get(1).levels.get(2).wordLevel);

		// 48 pictures, that is 12 levels times 4, listed from c01s01l011 to c02s02l034.
		assertEquals(48, UIAplication.ip.images.size());
		assertEquals("c01s01l011", UIAplication.ip.images.get(0).id);
		assertEquals("It purrs on your lap.", UIAplication.ip.images.get(0).text);
		assertEquals("c02s02l034", UIAplication.ip.images.get(47).id);
	}

	@Test
	public void savedProgressComesBackAtTheNextLoad() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Sets two flags in Food only and saves them. The reload must show both, while the
		// neighbouring level and the Animals flags stay unset.
		UIAplication.sp.categories.get(1).stages.get(0).levels.get(2).pass = true;
		UIAplication.sp.categories.get(1).stages.get(1).unlocked = true;
		UIAplication.sp.saveAll(app);

		GameParser next = new GameParser();
		next.loadStages(app);
		assertTrue(next.categories.get(1).stages.get(0).levels.get(2).pass);
		assertTrue(next.categories.get(1).stages.get(1).unlocked);
		assertFalse(next.categories.get(1).stages.get(0).levels.get(1).pass);
		assertFalse(next.categories.get(0).stages.get(0).levels.get(2).pass);
		assertFalse(next.categories.get(0).stages.get(1).unlocked);
	}
}
