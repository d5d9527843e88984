/*
 * Static factories that build Swing labels, combos, text fields, buttons, check boxes and menu
 * items with a font passed through CL_AWT.getFont, a foreground colour and usually a preferred
 * size. Each one reads CL_Application.m_sLang at creation time and switches the component to
 * right-to-left when it equals "ARA". That value must therefore be non-null whenever a factory is
 * called, and components built before a language change keep their old orientation. The button
 * factories cast their owner to ActionListener, so the owner receives every click and must tell
 * buttons apart itself.
 */
package Util;

import Application.CL_Application;

import Constants.CL_Constants;

import java.awt.Color;
import java.awt.ComponentOrientation;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.text.ParseException;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFormattedTextField;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPasswordField;
import javax.swing.JRadioButton;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JTextField;
import javax.swing.text.MaskFormatter;

// ------------------------------------------
// CL_AWT2 : Composants AWT/SWING
// ------------------------------------------
// > Cette classe fournit des méthodes de création de composants SWING
//   utilisées dans plusieurs parties du programme
// -------------------------------------------------------------------

	public class CL_AWT2 implements CL_Constants{
			
	  // ------------------------------------------
	  // CREER UN LABEL (ICI UN JLABEL)
	  // ------------------------------------------
	  // 
	  public static JLabel createLabel( Font   _f,
			  						    Color  _c,
			  						    int    _w,
			  						    int    _h,
			  						    int    _sc,
			  						    String _s){
	  	// The int is the horizontal alignment passed to JLabel(String, int), such as
	  	// SwingConstants.CENTER; JLabel throws IllegalArgumentException for any other value.
	  	JLabel lbl = new JLabel(_s, _sc);
	  	// The font is not used as given but passed through CL_AWT.getFont first, as in every
	  	// factory here.
	  	lbl.setFont(CL_AWT.getFont(_f));
	  	lbl.setForeground(_c);
	  	// Unlike the next overload, the preferred size is always set, even when width or height is
	  	// zero.
	  	lbl.setPreferredSize(new Dimension(_w, _h));
	  // ===> Cas des langues d'écriture Arabe
	  // ===> Le setComponentOrientation positionne le texte de droite a gauche
	  //      (valeurs possibles RIGTH_TO_LEFT, LEFT_TO_RIGHT)
	  //      Par défaut le texte vient après LEFT TO RIGHT
	  if(CL_Application.m_sLang.equals("ARA"))  lbl.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	  // Only "ARA" gets right-to-left; every other language keeps the component's default
	  // orientation.
	  return lbl;
	  }

	  
	  // ------------------------------------------
	  // CREER UN LABEL (ICI UN JLABEL)
	  // ------------------------------------------
	  // La taille n'est fixée que si largeur et hauteur sont positives
	  public static JLabel createLabel( Font   _f,
			  						    Color  _c,
			  						    int    _w,
			  						    int    _h,
			  						    String _s){
	  	// Without an alignment argument, the label keeps JLabel's default alignment.
	  	JLabel lbl = new JLabel(_s);
	  	lbl.setFont(CL_AWT.getFont(_f));
	  	lbl.setForeground(_c);
	  	// Both sizes must be positive, e.g. (200, 0) leaves the preferred size to be computed from
	  	// text and font.
	  	if(_w>0 && _h>0) lbl.setPreferredSize(new Dimension(_w, _h));
	  // ===> Cas des langues d'écriture Arabe
	  // ===> Le setComponentOrientation positionne le texte de droite a gauche
	  //      (valeurs possibles RIGTH_TO_LEFT, LEFT_TO_RIGHT)
	  //      Par défaut le texte vient après LEFT TO RIGHT
	  if(CL_Application.m_sLang.equals("ARA"))  lbl.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	  return lbl;
	  }

	  
	  
	  // ------------------------------------------
	  // CREER UN COMBO
	  // ------------------------------------------
	  // Ici le cas d'un JComboBox vide
	  public static JComboBox<String> createCombo( Font    _f, 
			  						 		 Color   _c,
			  						 		 int     _w,
			  						 		 int     _h,
			  						 		 boolean _isEditable){
	  	// Starts with no items; the caller fills it later.
	  	JComboBox<String> combo = new JComboBox<>();
	  	combo.setFont(CL_AWT.getFont(_f));
	  	combo.setForeground(_c);
	  	// When editable, the user may type a value that is not in the list, so readers of the
	  	// selection must expect arbitrary text.
	  	combo.setEditable(_isEditable);
	  	// The preferred size is applied unconditionally for combos.
	  	combo.setPreferredSize(new Dimension(_w, _h));
	  // ===> Cas des langues d'écriture Arabe
	  // ===> Le setComponentOrientation positionne le texte de droite a gauche
	  //      (valeurs possibles RIGTH_TO_LEFT, LEFT_TO_RIGHT)
	  //      Par défaut le texte vient après LEFT TO RIGHT
	  if(CL_Application.m_sLang.equals("ARA"))  combo.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	  return combo;
	  }


	  // ------------------------------------------
	  // CREER UN COMBO
	  // ------------------------------------------
	  // Ici le cas d'un JComboBox rempli avec les éléments fournis
	  public static JComboBox<String> createCombo( Font    _f, 
			  						 		 Color   _c,
			  						 		 int     _w,
			  						 		 int     _h,
			  						 		 boolean _isEditable,
			  						 		 String[] _s){
	  	// The array becomes the initial item list, and a non-empty array leaves its first element
	  	// selected.
	  	JComboBox<String> combo = new JComboBox<>(_s);
	  	combo.setFont(CL_AWT.getFont(_f));
	  	combo.setForeground(_c);
	  	combo.setEditable(_isEditable);
	  	combo.setPreferredSize(new Dimension(_w, _h));
	  // ===> Cas des langues d'écriture Arabe
	  if(CL_Application.m_sLang.equals("ARA"))  combo.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	  // Same orientation rule as the empty-combo factory, so both combo kinds behave alike in
	  // Arabic.
	  return combo;
	  }

	  
	  
	  // ------------------------------------------
	  // CREER UNE PASSOWRD
	  // ------------------------------------------
	  // Ici le cas d'une zone de saisie mot de passe
	  public static JPasswordField createPasswordField( Font   _f, 
			  									 		Color  _c,
			  									 		int    _w,
			  									 		int    _h,
			  									 		String _s){
	  	// _s becomes the initial content, shown masked by the echo character.
	  	JPasswordField txt = new JPasswordField(_s);
		txt.setFont(CL_AWT.getFont(_f));
		txt.setForeground(_c);
		// Same rule as the five-argument label: the size is set only when both values are
		// positive.
		if(_w>0 && _h>0) txt.setPreferredSize(new Dimension(_w, _h));
	  // ===> Cas des langues d'écriture Arabe
	  // ===> Le setComponentOrientation positionne le texte de droite a gauche
	  //      (valeurs possibles RIGTH_TO_LEFT, LEFT_TO_RIGHT)
	  //      Par défaut le texte vient après LEFT TO RIGHT
	  if(CL_Application.m_sLang.equals("ARA"))  txt.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	  return txt;
	  }
	  

	  // ------------------------------------------
	  // CREER UNE ZONE DE SAISIE (ICI UN TEXTFIELD)
	  // ------------------------------------------
	  // 
	  public static JTextField createTextField( Font   _f, 
			  									 		 Color  _c,
			  									 		 int    _w,
			  									 		 int     _h,
			  									 		 String  _s){
	  	// The initial text is _s; the preferred size is always set.
	  	JTextField txt = new JTextField(_s);
		txt.setFont(CL_AWT.getFont(_f));
		txt.setForeground(_c);
		txt.setPreferredSize(new Dimension(_w, _h));
	  // ===> Cas des langues d'écriture Arabe
	  // ===> Le setComponentOrientation positionne le texte de droite a gauche
	  //      (valeurs possibles RIGTH_TO_LEFT, LEFT_TO_RIGHT)
	  //      Par défaut le texte vient après LEFT TO RIGHT
	  if(CL_Application.m_sLang.equals("ARA"))  txt.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	  return txt;
	  }
	
	  
	  
	  // ------------------------------------------
	  // CREER UNE ZONE DE SAISIE AVEC MASQUE
	  // ------------------------------------------
	  // 
	  public static JFormattedTextField createMaskedTextField( Font   _f, 
			  									 		 Color  _c,
			  									 		 int    _w,
			  									 		 int     _h,
			  									 		 String  _m){
	  	  // The formatter starts null and stays null if the mask cannot be parsed.
	  	  MaskFormatter m =null;
	  	  // In a MaskFormatter pattern '#' stands for one digit, so a mask like "##:##" lets only
	  	  // digits fill those four slots.
	  	  try {m = new MaskFormatter(_m);}
		  catch (ParseException e) {}
	  	// With a null formatter the field is built without a mask and accepts free text, which is
	  	// what an invalid mask silently leads to.
	  	JFormattedTextField ftxt = new JFormattedTextField(m);
		ftxt.setFont(CL_AWT.getFont(_f));
		ftxt.setForeground(_c);
		// The size is applied even when the mask failed.
		ftxt.setPreferredSize(new Dimension(_w, _h)); 
	  // ===> Cas des langues d'écriture Arabe
	  // ===> Le setComponentOrientation positionne le texte de droite a gauche
	  //      (valeurs possibles RIGTH_TO_LEFT, LEFT_TO_RIGHT)
	  //      Par défaut le texte vient après LEFT TO RIGHT
	  if(CL_Application.m_sLang.equals("ARA"))  ftxt.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	  // The returned field holds no initial value; the caller sets it if needed.
	  return ftxt;
	  }

	  
	  
	  // ------------------------------------------
	  // CREER UN BOUTON (ICI UN JBUTTON)
	  // ------------------------------------------
	  // 
	  public static JButton createButton( JPanel _p,
				  					   	  Font   _f, 
				  					   	  Color  _c,
				  					   	  int    _w,
				  					   	  int    _h,
				  					   	  String _s,
				  					      String _i){
	  	// The panel must implement ActionListener; otherwise the cast throws ClassCastException.
	  	JButton btn = new JButton(_s);
		  btn.addActionListener((ActionListener) _p);
		  btn.setFont(CL_AWT.getFont(_f));
		  // A null colour keeps the look-and-feel default, and a null _i means no icon; a non-null
		  // _i is treated as a file path.
		  if(_c != null) btn.setForeground(_c);  
		  if(_i != null) btn.setIcon(new ImageIcon(_i));
		  btn.setPreferredSize(new Dimension(_w, _h));
	  // ===> Cas des langues d'écriture Arabe
	  // ===> Le setComponentOrientation positionne le texte de droite a gauche
	  //      (valeurs possibles RIGTH_TO_LEFT, LEFT_TO_RIGHT)
	  //      Par défaut le texte vient après LEFT TO RIGHT
	  if(CL_Application.m_sLang.equals("ARA"))  btn.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	  // Orientation only affects text placement relative to the icon; the size stays as set above.
	  return btn;
	  }

	  
	  // ------------------------------------------
	  // CREER UN BOUTON (ICI UN JBUTTON)
	  // ------------------------------------------
	  // 
	  public static JButton createButton( JDialog   _d,
							   	   	  Font   _f, 
							   	   	  Color  _c,
							   	   	  int    _w,
							   	   	  int    _h,
							   	   	  String _s,
							   	   String _i){
	  	// Same as the panel variant, but the dialog must implement ActionListener.
	  	JButton btn = new JButton(_s);
		  btn.addActionListener((ActionListener) _d);
		  btn.setFont(CL_AWT.getFont(_f));
		  if(_c != null) btn.setForeground(_c);  
		  if(_i != null) btn.setIcon(new ImageIcon(_i));
		  // Preferred size is always applied; callers pass the exact button size.
		  btn.setPreferredSize(new Dimension(_w, _h));
	  // ===> Cas des langues d'écriture Arabe
	  // ===> Le setComponentOrientation positionne le texte de droite a gauche
	  //      (valeurs possibles RIGTH_TO_LEFT, LEFT_TO_RIGHT)
	  //      Par défaut le texte vient après LEFT TO RIGHT
	  if(CL_Application.m_sLang.equals("ARA"))  btn.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	  // Returns the button without adding it to the dialog; the caller places it.
	  return btn;
	  }

	  
	  
	  // ------------------------------------------
	  // CREER UN BOUTON (ICI UN JBUTTON)
	  // ------------------------------------------
	  // 
	  public static JButton createButton( JFrame _j,
			  				 	  Font   _f, 
			  				 	  Color  _c,
			  				 	  int    _w,
			  				 	  int    _h,
			  				 	  String _s,
			  				      String _i){
		  // Same as the panel variant, with the frame as the listener.
		  JButton btn = new JButton(_s);
		  btn.addActionListener((ActionListener) _j);
		  btn.setFont(CL_AWT.getFont(_f));
		  if(_c != null) btn.setForeground(_c);  
		  if(_i != null) btn.setIcon(new ImageIcon(_i));
		  // The size is forced even if the text or icon would need more room.
		  btn.setPreferredSize(new Dimension(_w, _h));
	  // ===> Cas des langues d'écriture Arabe
	  // ===> Le setComponentOrientation positionne le texte de droite a gauche
	  //      (valeurs possibles RIGTH_TO_LEFT, LEFT_TO_RIGHT)
	  //      Par défaut le texte vient après LEFT TO RIGHT
	  if(CL_Application.m_sLang.equals("ARA"))  btn.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	  // Like the other buttons, it is returned without being added to any container.
	  return btn;
	  }
	  
	  // ------------------------------------------
	  // CREER UN ELEMENT BOUTON dans un MENU
	  // ------------------------------------------
	  //  
	  public static JCheckBoxMenuItem createCheckBoxMenuItem(	Font         	_f, 
			  										ItemListener    _a,
			  										String     		_si,
			  										String     		_s,
			  										boolean    		_b){
	  	// The state is set before the listener is attached, so the initial value never triggers
	  	// the caller's listener.
	  	JCheckBoxMenuItem item = new JCheckBoxMenuItem(_s);
		  item.setState(_b);  
		  item.addItemListener(_a);
		  item.setFont(CL_AWT.getFont(_f));
		  // _si is an optional icon path shown next to the menu text.
		  if(_si != null) item.setIcon(new ImageIcon(_si));
	  // ===> Cas des langues d'écriture Arabe
	  // ===> Le setComponentOrientation positionne le texte de droite a gauche
	  //      (valeurs possibles RIGTH_TO_LEFT, LEFT_TO_RIGHT)
	  //      Par défaut le texte vient après LEFT TO RIGHT
	  if(CL_Application.m_sLang.equals("ARA")) item.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	  // Orientation is set last, after text, font and icon are in place.
	  return item;
	  }

	  
	  // ------------------------------------------
	  // CREER UN ELEMENT RADIOBOUTON dans un MENU
	  // ------------------------------------------
	  // 
	  public static JRadioButtonMenuItem createRadioButtonMenuItem(	Font         	_f, 
			  											ItemListener    _a,
			  											String     		_si,
			  											String     		_s,
			  											boolean    		_b){
	  	// The initial selection goes through the constructor, before any listener exists, so no
	  	// event fires for it.
	  	JRadioButtonMenuItem item = new JRadioButtonMenuItem(_s,_b);
		  // Unlike the check-box menu item, the listener is optional here.
		  if(_a != null) item.addItemListener(_a);
		  item.setFont(CL_AWT.getFont(_f));
		  if(_si != null) item.setIcon(new ImageIcon(_si));
	  // ===> Cas des langues d'écriture Arabe
	  // ===> Le setComponentOrientation positionne le texte de droite a gauche
	  //      (valeurs possibles RIGTH_TO_LEFT, LEFT_TO_RIGHT)
	  //      Par défaut le texte vient après LEFT TO RIGHT
	  if(CL_Application.m_sLang.equals("ARA")) item.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	  // Grouping with other radio items is left to the caller; nothing here makes them exclusive.
	  return item;
	  }

	  
	  // ------------------------------------------
	  // CREER UNE CROIX à COCHER
	  // ------------------------------------------
	  //
	  public static JCheckBox createCheckBox(	Font         	_f, 
			  										ActionListener    _a,
					  								String     		_s,
			  										boolean    		_b){
	  	// The initial selection is given to the constructor before the listener is attached.
	  	JCheckBox item = new JCheckBox(_s,_b);
		  item.addActionListener(_a);
		  // No preferred size is set, so the box takes its size from text and font.
		  item.setFont(CL_AWT.getFont(_f));
	  // ===> Cas des langues d'écriture Arabe
	  // ===> Le setComponentOrientation positionne le texte de droite a gauche
	  //      (valeurs possibles RIGTH_TO_LEFT, LEFT_TO_RIGHT)
	  //      Par défaut le texte vient après LEFT TO RIGHT
	  if(CL_Application.m_sLang.equals("ARA")) item.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	  // Returned unattached, like every other factory result.
	  return item;
	  }

	  
	  // ------------------------------------------
	  // CREER UN ELEMENT RADIOBOUTTON 
	  // ------------------------------------------
	  // 
	  public static JRadioButton createRadioButton(	Font         	_f, 
			  										ActionListener    _a,
			  										String     		_s,
			  										boolean    		_b){
	  	// Selection is set at construction, so the listener added next does not see it.
	  	JRadioButton item = new JRadioButton(_s,_b);
		  // The listener is optional; a null one is simply not added.
		  if(_a != null) item.addActionListener(_a);
		  item.setFont(CL_AWT.getFont(_f));
	  // ===> Cas des langues d'écriture Arabe
	  // ===> Le setComponentOrientation positionne le texte de droite a gauche
	  //      (valeurs possibles RIGTH_TO_LEFT, LEFT_TO_RIGHT)
	  //      Par défaut le texte vient après LEFT TO RIGHT
	  if(CL_Application.m_sLang.equals("ARA")) item.setComponentOrientation(ComponentOrientation.RIGHT_TO_LEFT);
	  // Exclusivity with other radio buttons requires a ButtonGroup created by the caller.
	  return item;
	  }

	  
	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
