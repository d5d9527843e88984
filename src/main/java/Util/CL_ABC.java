/*
 * Maps each decimal digit of a string to the letter at the same offset from 'A' and copies every
 * other character unchanged, in one pass with a builder sized to the input.
 */
package Util;

//----------------------------------------------------------------------------
//  A B C
//----------------------------------------------------------------------------
// ===> Turns the "n1-n2-n3-n4" sums of the licence check into the code form:
//      each digit becomes a letter (0 -> A ... 9 -> J), the '-' separators stay
//

public class CL_ABC {

	// ----------------------
	//  CONVERT
	// ----------------------
	public static String convert(String _sSums){
		if (_sSums == null) return "";

		StringBuilder sb = new StringBuilder(_sSums.length());
		for (int i = 0; i < _sSums.length(); i++){
			char c = _sSums.charAt(i);
			// Example: "12-0" gives "BC-A". Only the ASCII digits '0' to '9' are mapped.
			if (c >= '0' && c <= '9') sb.append((char)('A' + (c - '0')));
			else                      sb.append(c);}
		return sb.toString();}

	} // **** FIN DE LA CLASSE ****
