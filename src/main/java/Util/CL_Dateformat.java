/*
 * Returns a new SimpleDateFormat on every call, so callers never share one formatter instance
 * between threads or uses. Three of the patterns choose day-first or month-first order from
 * parameter DATEFORMAT_IS_FR, read again at each call; the others have a fixed order. A change of
 * that parameter only affects formatters obtained afterwards.
 */
package Util;

import Application.Model.CL_Parameters;

import java.text.DateFormat;
import java.text.SimpleDateFormat;

//----------------------------------------------------------------------------
//  C E N T R A L   D A T E
//----------------------------------------------------------------------------
// ===> Centralise les DateFormat
//

public class CL_Dateformat {
	
	// ----------------------
	//  HH:mm
	// ----------------------
	public static DateFormat getHHmm(){  return (new SimpleDateFormat("HH:mm")); }
	
	// ----------------------
	//  HH:mm:ss
	// ----------------------
	public static DateFormat getHHmmss(){  return (new SimpleDateFormat("HH:mm:ss")); }
	
	// ----------------------
	//  MMyyyy
	// ----------------------
	public static DateFormat getMMyyyy(){  return (new SimpleDateFormat("MMyyyy")); }
	
	// ----------------------
	//  dd/MM/yyyy ou MM/dd/yyyy
	// ----------------------
	public static DateFormat getddMMyyyy(){  
		// Boolean.parseBoolean is true only for "true" in any case; a missing, null or other value
		// gives month-first, so day 3 of month 4 prints as 04/03 instead of 03/04.
		if(Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR"))) return (new SimpleDateFormat("dd/MM/yyyy")); 
		else															return (new SimpleDateFormat("MM/dd/yyyy")); }
	
	// ----------------------
	//  dd/MM/yyyy HH:mm OU MM/dd/yyyy HH:mm
	// ----------------------
	public static DateFormat getddMMyyyyHHmm(){  
		// Same parameter as the date-only variant, so dates with and without time keep the same
		// day/month order.
		if(Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR"))) return (new SimpleDateFormat("dd/MM/yyyy HH:mm")); 
		else															return (new SimpleDateFormat("MM/dd/yyyy HH:mm")); }
	
	// ----------------------
	//  yyyy-MM-dd HH:mm:ss
	// ----------------------
	public static DateFormat getyyyy_MM_dd_HHmmss(){  return (new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")); }
	
	// ----------------------
	//  dd/MM/yyyy HH:mm:ss ou MM/dd/yyyy HH:mm:ss
	// ----------------------
	public static DateFormat getddMMyyyyHHmmss(){  
		// Adds seconds to the same choice; the time part is in 24-hour form either way.
		if(Boolean.parseBoolean(CL_Parameters.get("DATEFORMAT_IS_FR"))) return (new SimpleDateFormat("dd/MM/yyyy HH:mm:ss")); 
		else															return (new SimpleDateFormat("MM/dd/yyyy HH:mm:ss")); }
	
	// ----------------------
	//  yyyyMMdd
	// ----------------------
	public static DateFormat getyyyyMMdd(){  		return (new SimpleDateFormat("yyyyMMdd")); }
	
	// ----------------------
	//  yyyyMMddHHmm
	// ----------------------
	public static DateFormat getyyyyMMddHHmm(){  	return (new SimpleDateFormat("yyyyMMddHHmm")); }
	
	// ----------------------
	//  yyyyMMddHHmmss
	// ----------------------
	public static DateFormat getyyyyMMddHHmmss(){  	return (new SimpleDateFormat("yyyyMMddHHmmss")); }
	
	} // **** FIN DE LA CLASSE ****
//
//----------------------------
// E O F
//----------------------------
//
