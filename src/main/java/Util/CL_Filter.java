/*
 * A FileFilter for JFileChooser that accepts every folder and any file whose name ends, ignoring
 * case, with a dot plus the stored extension. The description is the label the chooser shows in
 * its type list, and getExtension is read back when a save dialog appends the extension.
 */
package Util;

import java.io.File;

import javax.swing.filechooser.FileFilter;

// ------------------------------------------
// CL_Filter : filtre d'un sélecteur de fichiers par extension
// ------------------------------------------
// > Les dossiers restent visibles pour pouvoir s'y déplacer

	public class CL_Filter extends FileFilter {

	  private String m_sExtension   = null;	// sans le point, ex. "txt"
	  private String m_sDescription = null;

	  public CL_Filter(String _sExtension, String _sDescription){
	  	// Example: ".XML" is stored as "XML" and still matches "a.xml", because accept lowercases
	  	// both sides.
	  	m_sExtension   = _sExtension.startsWith(".") ? _sExtension.substring(1) : _sExtension;
	  	m_sDescription = _sDescription;
	  }

	  @Override
	  public boolean accept(File _f){
	  	if(_f == null) return false;
	  	if(_f.isDirectory()) return true;
	  return _f.getName().toLowerCase().endsWith("." + m_sExtension.toLowerCase());
	  }

	  @Override
	  public String getDescription(){
	  return m_sDescription;
	  }

	  public String getExtension(){
	  return m_sExtension;
	  }

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
