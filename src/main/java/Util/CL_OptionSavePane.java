/*
 * Runs the chooser as a save dialog with a list of type filters and returns the chosen file. When
 * the typed name has no extension, the selected filter's extension is appended. It reuses
 * setFilters and show from the open pane, so the start file and filter rules are the same.
 */
package Util;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;

// ------------------------------------------
// CL_OptionSavePane : choix du fichier à enregistrer
// ------------------------------------------

	public class CL_OptionSavePane {

	  // ------------------------------------------
	  // CHOISIR UN FICHIER PARMI LES TYPES DONNES
	  // ------------------------------------------
	  // Rend null si l'utilisateur annule. Un nom saisi sans extension reçoit celle du filtre choisi :
	  // les appelants testent l'existence et l'extension (.xml, .txt, .htm) du fichier rendu.
	  public static File showSaveDialogFileWithFilters(Component _parent, JFileChooser _fc, ArrayList<CL_Filter> _alFilters, String _sTitle, String _sApprove, File _fStart){
	  	_fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	  	CL_OptionOpenPane.setFilters(_fc, _alFilters, _fStart);
	  	File file = CL_OptionOpenPane.show(_parent, _fc, JFileChooser.SAVE_DIALOG, _sTitle, _sApprove, _fStart);
	  	if(file == null) return null;
	  return addExtension(file, _fc.getFileFilter());
	  }

	  // Même règle que CL_File.getExtension : "a", "a." et ".profile" n'ont pas d'extension
	  static File addExtension(File _f, Object _filter){
	  	// Only a CL_Filter carries an extension. A name that already has one, whatever it is, is
	  	// returned unchanged.
	  	if(!(_filter instanceof CL_Filter) || CL_File.getExtension(_f) != null) return _f;
	  	String sPath = _f.getPath();
	  	// Example: with the "xml" filter, "report." loses its dot and becomes "report.xml", not
	  	// "report..xml".
	  	if(sPath.endsWith(".")) sPath = sPath.substring(0, sPath.length() - 1);
	  return new File(sPath + "." + ((CL_Filter) _filter).getExtension());
	  }

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
