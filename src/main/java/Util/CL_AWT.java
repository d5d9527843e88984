/*
 * Factory methods that build Swing labels, fields, buttons, menus, combos and radio buttons with a
 * shared font, black text and, where sized, a fixed 25-pixel preferred height. Every builder ends
 * by passing the component through orientation, which flips it right to left when the application
 * language is "ARA". The language must therefore be set before components are created, and a later
 * change does not touch components already built. Button and combo widths come from the value each
 * public wrapper passes in, and toolbar combos also pin their minimum and maximum size.
 */
package Util;

import Application.CL_Application;

import Constants.CL_Constants;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.SwingConstants;

// ------------------------------------------
// CL_AWT : Composants AWT/SWING de taille fixe
// ------------------------------------------
// > Les nombres dans les noms sont des largeurs (12 pour les menus : la taille de police).
//   FT = combo de la barre de mise en forme du texte (police, taille, couleur)
// -------------------------------------------------------------------

	public class CL_AWT implements CL_Constants{

	  /**
	   * Preferred height in pixels, shared by every fixed-size component built here.
	   */
	  private static final int    HEIGHT   = 25;
	  /**
	   * 12-point copy of FONT_ARIAL_PLAIN_14, used only by the menu builders.
	   */
	  private static final Font   FONT_12  = FONT_ARIAL_PLAIN_14.deriveFont(12f);

	  // ------------------------------------------
	  // LA POLICE A UTILISER
	  // ------------------------------------------
	  // Une police absente du système est rendue par AWT avec la police logique Dialog
	  public static Font getFont(Font _f){
	  	if(_f == null) return FONT_ARIAL_PLAIN_14;
	  	return _f;
	  }


	  // ------------------------------------------
	  // CREER UN LABEL (message des boites de dialogue)
	  // ------------------------------------------
	  public static JLabel createLabel(String _s){
	  	JLabel lbl = new JLabel(_s);
	  	lbl.setFont(getFont(FONT_ARIAL_PLAIN_14));
	  	lbl.setForeground(Color.BLACK);
	  return orientation(lbl);
	  }


	  // ------------------------------------------
	  // CREER UN LABEL DE 300 PIXELS
	  // ------------------------------------------
	  public static JLabel createLabel300(String _s){
	  	// Same font, colour and orientation as createLabel, with only the preferred size added, so
	  	// a layout that honours preferred sizes shows a 300 x 25 box.
	  	JLabel lbl = createLabel(_s);
	  	lbl.setPreferredSize(new Dimension(300, HEIGHT));
	  return lbl;
	  }


	  // ------------------------------------------
	  // CREER UNE ZONE DE SAISIE DE 300 PIXELS, TEXTE A GAUCHE
	  // ------------------------------------------
	  public static JTextField createTextField300L(){
	  	JTextField txt = new JTextField();
	  	txt.setFont(getFont(FONT_ARIAL_PLAIN_14));
	  	txt.setForeground(Color.BLACK);
	  	txt.setHorizontalAlignment(SwingConstants.LEFT);
	  	txt.setPreferredSize(new Dimension(300, HEIGHT));
	  return orientation(txt);
	  }


	  // ------------------------------------------
	  // CREER UN BOUTON DE 120 PIXELS
	  // ------------------------------------------
	  // Le propriétaire (fenêtre ou dialogue) écoute le bouton
	  public static JButton createButton120(ActionListener _a, String _s){
	  return createButton(_a, _s, 120);
	  }


	  // ------------------------------------------
	  // CREER UN BOUTON DE 200 PIXELS
	  // ------------------------------------------
	  public static JButton createButton200(ActionListener _a, String _s){
	  return createButton(_a, _s, 200);
	  }


	  // ------------------------------------------
	  // CREER UN MENU (POLICE 12)
	  // ------------------------------------------
	  public static JMenu createMenu12(String _s){
	  	JMenu mnu = new JMenu(_s);
	  	mnu.setFont(getFont(FONT_12));
	  return orientation(mnu);
	  }


	  // ------------------------------------------
	  // CREER UN ELEMENT DE MENU (POLICE 12) ET L'AJOUTER AU MENU
	  // ------------------------------------------
	  public static JMenuItem createMenuItem12(JMenu _m, Action _a){
	  	// The item takes its text, icon and enabled state from the Action. It is appended at the
	  	// end of the menu before being returned, so the call order sets the menu order.
	  	JMenuItem item = new JMenuItem(_a);
	  	item.setFont(getFont(FONT_12));
	  	orientation(item);
	  	_m.add(item);
	  return item;
	  }


	  // ------------------------------------------
	  // CREER UN COMBO VIDE DE 200 PIXELS
	  // ------------------------------------------
	  public static JComboBox<String> createCombo200(){
	  	// Starts with no items; the caller fills it afterwards. It is not editable, so only listed
	  	// values can be chosen.
	  	JComboBox<String> combo = new JComboBox<>();
	  	combo.setFont(getFont(FONT_ARIAL_PLAIN_14));
	  	combo.setForeground(Color.BLACK);
	  	combo.setEditable(false);
	  	combo.setPreferredSize(new Dimension(200, HEIGHT));
	  return orientation(combo);
	  }


	  // ------------------------------------------
	  // COMBOS DE LA BARRE DE MISE EN FORME (police, taille, couleur)
	  // ------------------------------------------
	  public static JComboBox<String> createCombo250FT(String[] _s){
	  // Only the width differs between these three toolbar wrappers; all go through createComboFT.
	  return createComboFT(_s, 250);
	  }

	  public static JComboBox<String> createCombo40FT(String[] _s){
	  return createComboFT(_s, 40);
	  }

	  public static JComboBox<String> createCombo90FT(String[] _s){
	  return createComboFT(_s, 90);
	  }


	  // ------------------------------------------
	  // CREER UN BOUTON RADIO
	  // ------------------------------------------
	  public static JRadioButton createRadio(String _s, boolean _b){
	  	// _b is the initial selected state; grouping with other radio buttons is left to the
	  	// caller.
	  	JRadioButton rad = new JRadioButton(_s, _b);
	  	rad.setFont(getFont(FONT_ARIAL_PLAIN_14));
	  return orientation(rad);
	  }


	  // ------------------------------------------
	  // OUTILS
	  // ------------------------------------------
	  private static JButton createButton(ActionListener _a, String _s, int _w){
	  	// A null listener builds a button with no action attached, which the owner can add later.
	  	JButton btn = new JButton(_s);
	  	if(_a != null) btn.addActionListener(_a);
	  	btn.setFont(getFont(FONT_ARIAL_PLAIN_14));
	  	btn.setPreferredSize(new Dimension(_w, HEIGHT));
	  return orientation(btn);
	  }

	  // Une barre d'outils étire ses composants jusqu'à leur taille maximale : la taille est donc fixée
	  private static JComboBox<String> createComboFT(String[] _s, int _w){
	  	JComboBox<String> combo = new JComboBox<>(_s);
	  	// The toolbar combos use FONT_ARIAL_PLAIN_10 instead of the 14-point font used by every
	  	// other builder here.
	  	combo.setFont(getFont(FONT_ARIAL_PLAIN_10));
	  	combo.setForeground(Color.BLACK);
	  	combo.setEditable(false);
	  	// One Dimension serves as preferred, minimum and maximum size, so the combo stays exactly
	  	// _w by 25 in any layout.
	  	Dimension d = new Dimension(_w, HEIGHT);
	  	combo.setPreferredSize(d);
	  	combo.setMinimumSize(d);
	  	combo.setMaximumSize(d);
	  return orientation(combo);
	  }

	  // ===> Cas des langues d'écriture Arabe : texte de droite a gauche
	  private static <T extends JComponent> T orientation(T _c){
	  	// The language is read at creation time. The generic return type lets each builder return
	  	// the component it received without a cast.
	  	if("ARA".equals(CL_Application.m_sLang)) _c.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	  return _c;
	  }

	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
