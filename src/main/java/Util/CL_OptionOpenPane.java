/*
 * Opens a JFileChooser configured for a single file or a single folder and returns the approved
 * selection, or null. The public entry points set the selection mode, optionally install a list of
 * CL_Filter filters, and then hand over to show. show sets the dialog type, title and approve
 * text, positions the chooser on a start file, and runs it modally. show and setFilters are
 * package-visible so the save pane can reuse them. Because the chooser is passed in and changed,
 * each call overwrites its earlier mode, filters and title.
 */
package Util;

import java.awt.Component;
import java.io.File;
import java.util.ArrayList;

import javax.swing.JFileChooser;
import javax.swing.filechooser.FileFilter;

// ------------------------------------------
// CL_OptionOpenPane : choix d'un fichier ou d'un dossier à ouvrir
// ------------------------------------------
// > Chaque méthode rend le fichier choisi, ou null si l'utilisateur annule

	public class CL_OptionOpenPane {

	  // ------------------------------------------
	  // CHOISIR UN FICHIER
	  // ------------------------------------------
	  public static File showOpenDialogFile(Component _parent, JFileChooser _fc, String _sTitle, String _sApprove, File _fStart){
	  	// Mode is set before show so that setStart can test whether the start file is selectable.
	  	_fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	  return show(_parent, _fc, JFileChooser.OPEN_DIALOG, _sTitle, _sApprove, _fStart);
	  }


	  // ------------------------------------------
	  // CHOISIR UN DOSSIER
	  // ------------------------------------------
	  public static File showOpenDialogDirectory(Component _parent, JFileChooser _fc, String _sTitle, String _sApprove, File _fStart){
	  	_fc.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
	  return show(_parent, _fc, JFileChooser.OPEN_DIALOG, _sTitle, _sApprove, _fStart);
	  }


	  // ------------------------------------------
	  // CHOISIR UN FICHIER PARMI LES TYPES DONNES
	  // ------------------------------------------
	  public static File showOpenDialogFileWithFilters(Component _parent, JFileChooser _fc, ArrayList<CL_Filter> _alFilters, String _sTitle, String _sApprove, File _fStart){
	  	_fc.setFileSelectionMode(JFileChooser.FILES_ONLY);
	  	// Filters go in before show so the one matching the start file is already selected when
	  	// the dialog opens.
	  	setFilters(_fc, _alFilters, _fStart);
	  return show(_parent, _fc, JFileChooser.OPEN_DIALOG, _sTitle, _sApprove, _fStart);
	  }


	  // ------------------------------------------
	  // OUTILS (aussi utilisés par CL_OptionSavePane)
	  // ------------------------------------------
	  static File show(Component _parent, JFileChooser _fc, int _iType, String _sTitle, String _sApprove, File _fStart){
	  	// Le type d'abord : il efface le texte du bouton de validation
	  	_fc.setDialogType(_iType);
	  	_fc.setDialogTitle(_sTitle);
	  	// A null or empty approve text leaves the chooser's own label for the dialog type.
	  	if(_sApprove != null && !_sApprove.equals("")) _fc.setApproveButtonText(_sApprove);
	  	setStart(_fc, _fStart, _iType == JFileChooser.SAVE_DIALOG);
	  	// showDialog with null text keeps the approve text set above. Any result other than
	  	// approve, whether cancel or error, gives null.
	  	if(_fc.showDialog(_parent, null) != JFileChooser.APPROVE_OPTION) return null;
	  return _fc.getSelectedFile();
	  }

	  // Le sélecteur s'ouvre dans le dossier du fichier de départ (ou dans le dossier de départ).
	  // Un fichier existant est présélectionné ; à l'enregistrement, son nom est proposé même s'il n'existe pas.
	  private static void setStart(JFileChooser _fc, File _fStart, boolean _bSave){
	  	if(_fStart == null || _fStart.getPath().equals("")) return;
	  	// Made absolute so that a relative start such as "out.txt" still has a parent folder to
	  	// open in.
	  	File fStart = _fStart.getAbsoluteFile();
	  	File fDir = fStart.getParentFile();
	  	while(fDir != null && !fDir.isDirectory()) fDir = fDir.getParentFile();
	  	if(fDir != null) _fc.setCurrentDirectory(fDir);
	  	boolean bSelectable = fStart.isDirectory() ? _fc.isDirectorySelectionEnabled() : _fc.isFileSelectionEnabled();
	  	// A missing file is preselected only in a save dialog and only when its own folder exists,
	  	// so its name is offered for writing. getParentFile is non-null here because fDir was
	  	// found.
	  	if(bSelectable && fDir != null && (fStart.exists() || (_bSave && fStart.getParentFile().isDirectory())))
	  		_fc.setSelectedFile(fStart);
	  	else if(fStart.isDirectory())
	  		_fc.setCurrentDirectory(fStart);
	  }

	  // Les filtres remplacent "Tous les fichiers" ; celui de l'extension du fichier de départ est choisi
	  static void setFilters(JFileChooser _fc, ArrayList<CL_Filter> _alFilters, File _fStart){
	  	if(_alFilters == null || _alFilters.isEmpty()) return;
	  	_fc.setAcceptAllFileFilterUsed(false);
	  	// Old filters are removed so that filters from an earlier call do not pile up on a reused
	  	// chooser.
	  	for(FileFilter ff : _fc.getChoosableFileFilters()) _fc.removeChoosableFileFilter(ff);
	  	// The first filter is the default. A later filter that accepts the start file replaces it,
	  	// so with several matches the last one wins.
	  	CL_Filter fSelected = _alFilters.get(0);
	  	for(CL_Filter f : _alFilters){
	  		_fc.addChoosableFileFilter(f);
	  		if(_fStart != null && !_fStart.isDirectory() && f.accept(_fStart)) fSelected = f;
	  	}
	  	_fc.setFileFilter(fSelected);
	  }

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
