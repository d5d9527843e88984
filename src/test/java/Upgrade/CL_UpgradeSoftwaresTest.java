package Upgrade;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CL_UpgradeSoftwaresTest {

	@Test
	void comparesDottedVersionsAsNumbers(@TempDir Path dir) throws Exception {
		Path file = dir.resolve("iaexpert.txt");
		Files.writeString(file, "2026.10.1\r\n");

		assertTrue(CL_UpgradeSoftwares.versionIsHigher(file.toString(), "2026.9.30"));
		assertEquals("2026.10.1", CL_UpgradeSoftwares.VERSIONUPGRADE);
		assertFalse(CL_UpgradeSoftwares.versionIsHigher(file.toString(), "2026.10.1"));
		assertFalse(CL_UpgradeSoftwares.versionIsHigher(file.toString(), "2027.1.1"));
	}
}
