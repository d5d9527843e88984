/*
 * Reads the published version from the first non-empty line of a UTF-8 file and keeps it in
 * VERSIONUPGRADE. It then compares that version with the current one, part by part as numbers. An
 * unreadable file or a non-numeric version gives false.
 */
package Upgrade;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

//----------------------------------------------------------------------------
// CL_UpgradeSoftwares
//----------------------------------------------------------------------------
// ===> Lit la version publiée (1re ligne non vide du fichier de version,
//      ex. "2026.5.20") et la compare à la version courante
//
public class CL_UpgradeSoftwares {

	// Version lue dans le fichier de version
	public static String VERSIONUPGRADE = "";

	// ------------------------------------------
	//  VERSION DU FICHIER > VERSION COURANTE ?
	// ------------------------------------------
	public static boolean versionIsHigher(String versionFilePath, String currentVersion){
		// Cleared first so that a failed read never leaves an earlier version in the shared field.
		VERSIONUPGRADE = "";

		try (BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(versionFilePath), StandardCharsets.UTF_8))){
			String sLine;
			while ((sLine = in.readLine()) != null){
				// A byte order mark is removed before trimming, so it cannot spoil the first line.
				sLine = sLine.replace("\uFEFF", "").trim();
				if (!sLine.equals("")){
					VERSIONUPGRADE = sLine;
					break;}}}
		catch (Exception ex){ return false; }

		int[] iNew = parse(VERSIONUPGRADE);
		int[] iCur = parse(currentVersion);
		// Fichier illisible (page d'erreur...) : pas de mise à jour
		if (iNew == null || iCur == null) return false;

		// Missing parts count as 0, so "2.1" against "2.1.0" is equal and gives false. Parts
		// compare as numbers, so "2.10" against "2.9" gives true.
		for (int i = 0; i < Math.max(iNew.length, iCur.length); i++){
			int n = (i < iNew.length) ? iNew[i] : 0;
			int c = (i < iCur.length) ? iCur[i] : 0;
			if (n != c) return n > c;}
		return false;}

	// "2026.5.20" -> {2026, 5, 20}; null when it is not a dotted number
	private static int[] parse(String _sVersion){
		if (_sVersion == null) return null;
		String[] parts = _sVersion.trim().split("\\.");
		int[] iParts = new int[parts.length];
		try{
			for (int i = 0; i < parts.length; i++){
				// At most nine digits per part keeps parseInt within int range. An empty part, as
				// in "2..1" or an empty version, gives null.
				if (!parts[i].matches("\\d{1,9}")) return null;
				iParts[i] = Integer.parseInt(parts[i]);}}
		catch (NumberFormatException e){ return null; }
		return iParts;}

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
