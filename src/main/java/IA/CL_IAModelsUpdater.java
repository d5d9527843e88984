/*
 * Refreshes the local XML list of AI models from a randomly chosen download server. The list is
 * fetched into a temporary file and checked by isModelsList. It is then compared byte by byte with
 * the local file and copied over it only when it differs, so a failed or invalid download never
 * touches the local list. The temporary file is deleted on every path.
 */
package IA;

import Upgrade.CL_HTTPGetFile;

import Util.CL_Path;
import Util.CL_Servers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.helpers.DefaultHandler;

//----------------------------------------------------------------------------
// CL_IAModelsUpdater
//----------------------------------------------------------------------------
// ===> Met à jour la liste des modèles IA (XML/IAMODELS.XML) depuis le site :
//      <MODELS><MODEL><NAME>..</NAME><TYPE>..</TYPE><LLM>..</LLM></MODEL>...</MODELS>
//      Le fichier local n'est remplacé que par une liste valide et différente.
//
public class CL_IAModelsUpdater {

	// ------------------------------------------
	//  true : les modèles sont à jour ; false : échec
	// ------------------------------------------
	public static boolean downloadIfNewer(){
		// The public entry only builds the server URL and the local path; the two-argument form
		// does the work.
		return downloadIfNewer("https://" + CL_Servers.getRandomServer() + "/DOWNLOADS/IAMODELS.XML",
		                       CL_Path.getDefault() + "XML/IAMODELS.XML");}

	static boolean downloadIfNewer(String _sURL, String _sLocalPath){
		File fileTmp = null;
		try{
			fileTmp = File.createTempFile("IAMODELS", ".XML");
			if (!CL_HTTPGetFile.getFile(_sURL, fileTmp.getPath())) return false;
			// An invalid list returns false before the local file is opened, so that file keeps
			// its contents.
			if (!isModelsList(fileTmp)) return false;

			File fileModels = new File(_sLocalPath);
			// Même liste : déjà à jour
			if (fileModels.exists() &&
				Arrays.equals(Files.readAllBytes(fileModels.toPath()), Files.readAllBytes(fileTmp.toPath())))
				return true;

			// Creates the XML folder when it is missing, so the copy also works when the folder
			// does not exist yet.
			if (fileModels.getParentFile() != null) fileModels.getParentFile().mkdirs();
			Files.copy(fileTmp.toPath(), fileModels.toPath(), StandardCopyOption.REPLACE_EXISTING);
			return true;}
		catch (Exception ex){ return false; }
		finally{
			// Runs after every return above, including a failed download or an exception.
			if (fileTmp != null) fileTmp.delete();}}

	// Une racine MODELS avec au moins un MODEL nommé
	private static boolean isModelsList(File _file){
		try{
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// Any DOCTYPE declaration makes parsing fail, which rejects the file.
			dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dbf.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
			DocumentBuilder db = dbf.newDocumentBuilder();
			// Pas de trace sur la console : une erreur suffit à refuser le fichier
			db.setErrorHandler(new DefaultHandler());
			Document doc = db.parse(_file);

			Element root = doc.getDocumentElement();
			// The root must be MODELS itself, and getElementsByTagName then finds MODEL elements
			// at any depth below it.
			if (!root.getTagName().equals("MODELS")) return false;
			NodeList models = root.getElementsByTagName("MODEL");
			if (models.getLength() == 0) return false;
			for (int i = 0; i < models.getLength(); i++){
				NodeList names = ((Element) models.item(i)).getElementsByTagName("NAME");
				// Only NAME is checked here; a model without an LLM passes, and the options dialog
				// skips it when it reads the list.
				if (names.getLength() == 0 || names.item(0).getTextContent().trim().equals("")) return false;}
			return true;}
		catch (Exception ex){ return false; }}

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
