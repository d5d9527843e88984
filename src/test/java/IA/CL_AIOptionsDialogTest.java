/*
 * Opens the AI options dialog on a test install and checks that setModelIA finds a model by its
 * display name, exposes its type and LLM name, and stores that name in MODELIA. An unknown name
 * falls back to NO_MODELAI and clears the setting.
 */
package IA;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assumptions.assumeFalse;

import Application.Model.CL_Parameters;

import Util.CL_TestInstall;

import java.awt.GraphicsEnvironment;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class CL_AIOptionsDialogTest
{
	@AfterEach
	void shipped()
	{
		// Restores the shipped settings after each test, because setModelIA writes MODELIA.
		CL_TestInstall.reset();
	}

	@Test
	void aModelIsChosenByNameFromTheModelsFileAndStored()
	{
		// The dialog needs a display, so the test is skipped on a headless JVM.
		assumeFalse(GraphicsEnvironment.isHeadless());
		CL_TestInstall.install();
		CL_AIOptionsDialog dlg = new CL_AIOptionsDialog(null);
		assertEquals("NO_MODELAI", dlg.getModelIA());

		dlg.setModelIA("Image (1024x1024)");
		assertEquals("IMAGE", dlg.getTypeIA());
		assertEquals("image-1024", dlg.getLLMIA());
		assertEquals("Image (1024x1024)", CL_Parameters.get("MODELIA"));

		dlg.setModelIA("No such model");
		assertEquals("NO_MODELAI", dlg.getModelIA());
		assertEquals("", CL_Parameters.get("MODELIA"));
		dlg.dispose();
	}
}
