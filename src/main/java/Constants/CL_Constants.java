/*
 * Gathers shared constant values in an interface so that implementing classes, such as the
 * scheduler bean, can use them unqualified: the software name and prefix, a set of fonts, date and
 * time formats, web addresses, local paths and key names. All fields are implicitly public static
 * final and are built once, when the interface is first initialized. As a result, the path
 * constants keep whatever CL_Path.getDefault() returned at that moment. Each Font and DateFormat
 * field is a single library object shared by every caller.
 */
package Constants;

import Util.CL_Path;

import java.awt.Font;
import java.text.DateFormat;
import java.text.SimpleDateFormat;

public interface CL_Constants
{
	public final static String VERSION = "2026.5.20";
	public final static String SOFTWARE = "IAExpert";
	public final static String PREFIX1 = "IA";
	/**
	 * Every font here uses one family name, with the style and point size spelled out in the
	 * constant name. If that family is not installed, Java's font lookup substitutes a default
	 * family, so text still draws.
	 */
	public final static Font FONT_ARIAL_PLAIN_8 = new Font("Arial Unicode MS", Font.PLAIN, 8);
	public final static Font FONT_ARIAL_PLAIN_9 = new Font("Arial Unicode MS", Font.PLAIN, 9);
	public final static Font FONT_ARIAL_PLAIN_10 = new Font("Arial Unicode MS", Font.PLAIN, 10);
	public final static Font FONT_ARIAL_PLAIN_11 = new Font("Arial Unicode MS", Font.PLAIN, 11);
	public final static Font FONT_ARIAL_PLAIN_14 = new Font("Arial Unicode MS", Font.PLAIN, 14);
	public final static Font FONT_ARIAL_PLAIN_16 = new Font("Arial Unicode MS", Font.PLAIN, 16);
	public final static Font FONT_ARIAL_PLAIN_62 = new Font("Arial Unicode MS", Font.PLAIN, 62);
	public final static Font FONT_ARIAL_BOLD_8 = new Font("Arial Unicode MS", Font.BOLD, 8);
	public final static Font FONT_ARIAL_BOLD_10 = new Font("Arial Unicode MS", Font.BOLD, 10);
	public final static Font FONT_ARIAL_BOLD_11 = new Font("Arial Unicode MS", Font.BOLD, 11);
	public final static Font FONT_ARIAL_BOLD_14 = new Font("Arial Unicode MS", Font.BOLD, 14);
	public final static Font FONT_ARIAL_BOLD_16 = new Font("Arial Unicode MS", Font.BOLD, 16);
	public final static Font FONT_ARIAL_BOLD_18 = new Font("Arial Unicode MS", Font.BOLD, 18);
	public final static Font FONT_ARIAL_BOLD_20 = new Font("Arial Unicode MS", Font.BOLD, 20);
	public final static Font FONT_ARIAL_BOLD_24 = new Font("Arial Unicode MS", Font.BOLD, 24);
	public final static Font FONT_ARIAL_BOLD_32 = new Font("Arial Unicode MS", Font.BOLD, 32);
	public final static Font FONT_ARIAL_BOLD_48 = new Font("Arial Unicode MS", Font.BOLD, 48);
	/**
	 * The only monospaced font in the set, at 12 points.
	 */
	public final static Font FONT_COURIER_PLAIN_12 = new Font("Courier", Font.PLAIN, 12);
    /**
     * HH is the 24-hour clock, 00 to 23, and mm is minutes; the formats below differ only in field
     * order and separators.
     */
    public final static DateFormat DATEFORMATHHmm = new SimpleDateFormat("HH:mm");
    public final static DateFormat DATEFORMATHHmmss = new SimpleDateFormat("HH:mm:ss");
    /**
     * Carries month and year only, so parsing yields the first day of that month.
     */
    public final static DateFormat DATEFORMATMMyyyy = new SimpleDateFormat("MMyyyy");
    public final static DateFormat DATEFORMATyyyyMMdd = new SimpleDateFormat("yyyyMMdd");
    /**
     * Puts the day before the month, unlike DATEFORMATyyyyMMdd. Text written with one and parsed
     * with the other swaps day and month, and a day above 12 read as a month is rolled forward by
     * the lenient default parser.
     */
    public final static DateFormat DATEFORMATyyyyddMM = new SimpleDateFormat("yyyyddMM");
    public final static DateFormat DATEFORMATMMddyyyy = new SimpleDateFormat("MM/dd/yyyy");
    public final static DateFormat DATEFORMATddMMyyyy = new SimpleDateFormat("dd/MM/yyyy");
    public final static DateFormat DATEFORMATMMddyyyyHHmm = new SimpleDateFormat("MM/dd/yyyy HH:mm");
    public final static DateFormat DATEFORMATddMMyyyyHHmm = new SimpleDateFormat("dd/MM/yyyy HH:mm");
    public final static DateFormat DATEFORMATMMddyyyyHHmmss = new SimpleDateFormat("MM/dd/yyyy HH:mm:ss");
    public final static DateFormat DATEFORMATddMMyyyyHHmmss = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
    public final static DateFormat DATEFORMATyyyyMMddHHmm = new SimpleDateFormat("yyyyMMddHHmm");
    public final static DateFormat DATEFORMATyyyyddMMHHmm = new SimpleDateFormat("yyyyddMMHHmm");
    public final static DateFormat DATEFORMATyyyyMMddHHmmss = new SimpleDateFormat("yyyyMMddHHmmss");
    public final static DateFormat DATEFORMATyyyyddMMHHmmss = new SimpleDateFormat("yyyyddMMHHmmss");

	/**
	 * Each address ending in LANGUAGE= is left open for the caller to append a language value;
	 * URL_INSTALL ends in a bare query separator for its parameters.
	 */
	public final static String URL_DOWNLOADS = "https://www.vendor.example/downloads.aspx?LANGUAGE=";
	public final static String URL_EUROPESOFTWARES = "https://www.vendor.example/default.aspx?LANGUAGE=";
	public final static String URL_SOFTWARE = "https://www.vendor.example/shareware-windows-macintosh-linux-solaris-iaexpert/iaexpert.aspx?LANGUAGE=";
	public final static String URL_SOFTWARE2 = "https://www.vendor.example/shareware-windows-macintosh-linux-solaris-iascheduler/iascheduler.aspx?LANGUAGE=";
	public final static String URL_INSTALL = "https://activ.vendor.example/install.aspx?";
	public final static String URL_SUPPORT = "https://e-commerce-support.vendor.example/default.aspx?LANGUAGE=";
	public final static String URL_ADVERTISING = "https://redirections.vendor.example/redirections.aspx?SOFTWARE=IA&LANGUAGE=";
	/**
	 * The remote and local copies share the same file name, with the local one under the Upgrade
	 * folder of the default directory.
	 */
	public final static String URL_UPGRADE = "https://www.vendor.example/UPGRADE/iaexpert.txt";
	public final static String URL_TRANSLATE = "https://www.vendor.example/translation-international-artificial-intelligence/ia_translation.aspx?LANGUAGE=";
	public final static String URL_IAMODELS = "https://dwnld.vendor.example/iamodels.aspx?LANGUAGE=";
	/**
	 * Built by plain string concatenation, so these form nested paths only if CL_Path.getDefault()
	 * ends with a separator.
	 */
	public final static String PATH_UPGRADE = CL_Path.getDefault() + "Upgrade/iaexpert.txt";
	public final static String PATH_IAXML = CL_Path.getDefault() + "XMLIAVISIO/";
	public final static String PATH_TEMP = CL_Path.getDefault() + "TEMP/";
	/**
	 * Home pages of two external AI platforms.
	 */
	public final static String URL_OPENAI = "https://platform.openai.com/";
	public final static String URL_DEEPSEEK = "https://platform.deepseek.com/";
	public final static String DEFAULT_FILE_IASCHEDULER = "iascheduler_NN.txt";
	/**
	 * A fixed desktop browser identification string, for use as a request header value.
	 */
	public final static String USER_AGENT = "Mozilla/5.0 (Windows NT 10.0; Win64; x64) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/64.0.3282.140 Safari/537.36 Edge/17.17134";
	/**
	 * The key names share the literal prefix "IA", written out rather than built from PREFIX1, so
	 * changing PREFIX1 leaves them unchanged.
	 */
	public final static String KEY = "IAKEY";
	public final static String YEARKEY = "IAYEARKEY";
	public final static String OKKEY = "IAOKKEY";
	public final static String NAMEKEY = "IANAMEKEY";
	public final static String LICENCEKEY = "IALICENCEKEY";
	public final static String HTTPKEY = "IAHTTPKEY";
	public final static String DECLAREDKEY = "IADECLAREDKEY";
	public final static String PIRATEKEY = "IAPIRATEKEY";
}
