package com.velvora.awe.res;

import com.velvora.are.ARE;
import com.velvora.are.lang.OperationContext;
import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonElement;
import com.velvora.are.util.json.JSONEncoder;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.res.model.LangResourceBundle;
import com.velvora.awe.util.IJavaMethodRight;
import com.velvora.context.ASUser;
import com.velvora.dict.als.manage.CodeManager;
import com.velvora.dict.als.object.Item;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.ResourceBundle;

/**
 * Exposes the calendar and date-picker labels to the page in the current user's language. Several
 * lookups below fall back to their own key text when no translation is found.
 */
public class LanguageManager implements IJavaMethodRight {
	private ASUser user;
	
	//是否从language资源文件中读取相应的国际化信息
	private static boolean read;
	//资源不存在时是否自动写入相应文件信息
	private static boolean write;
	
	@Override
	public boolean checkRight(ASUser user) {
		// getWebLanguages reads this user, so this must run before getWebLanguages is called.
		// Every user is granted access.
		this.user=user;
		return true;
	}

	
	public String getWebLanguages() {
		return getCalendarLanguages(user.getLanguage());
	}
	
	/** The calendar labels in the language of the current request. */
	public static String getCalendarLanguages() {
		return getCalendarLanguages(getCurrentLanguage());
	}
	
	private static String getCalendarLanguages(String language) {
		HashMap<String,Object> cLanguages = new HashMap<String,Object>();
		
		// "year" is the only entry passed through without a lookup.
		cLanguages.put("year", new String[]{""});
		// Keys "1" to "12" map in order to the twelve months.
		cLanguages.put("months", new String[]{
				getCalendarLanguage(language,"1"),
				getCalendarLanguage(language,"2"),
				getCalendarLanguage(language,"3"),
				getCalendarLanguage(language,"4"),
				getCalendarLanguage(language,"5"),
				getCalendarLanguage(language,"6"),
				getCalendarLanguage(language,"7"),
				getCalendarLanguage(language,"8"),
				getCalendarLanguage(language,"9"),
				getCalendarLanguage(language,"10"),
				getCalendarLanguage(language,"11"),
				getCalendarLanguage(language,"12")
		});
		
		// The week list starts on Sunday, so index 0 is the Sunday label.
		cLanguages.put("weeks", new String[]{
				getCalendarLanguage(language,"日"),
				getCalendarLanguage(language,"一"),
				getCalendarLanguage(language,"二"),
				getCalendarLanguage(language,"三"),
				getCalendarLanguage(language,"四"),
				getCalendarLanguage(language,"五"),
				getCalendarLanguage(language,"六")
		});
		
		cLanguages.put("hour", new String[]{getCalendarLanguage(language,"时")});
		cLanguages.put("minute", new String[]{getCalendarLanguage(language,"分")});
		cLanguages.put("second", new String[]{getCalendarLanguage(language,"秒")});
		
		cLanguages.put("clear", new String[]{getCalendarLanguage (language,"清空")});
		cLanguages.put("today", new String[]{getCalendarLanguage(language,"今天")});
		cLanguages.put("pickTxt", new String[]{getCalendarLanguage(language,"确定")});
		cLanguages.put("close", new String[]{getCalendarLanguage (language,"关闭")});
		cLanguages.put("max", new String[]{getCalendarLanguage(language,"最大值")});
		
		// Each value is an array, even for single labels, so the client reads every entry the same
		// way.
		return JSONEncoder.encode(cLanguages);
		
	}
	
	/**
	 * The date range picker's labels in the language of the current request: the fixed labels,
	 * the day and month names, and each of the given range labels.
	 */
	public static Json getDateRangePickerOptions(Json rangeLables) {
		String language = getCurrentLanguage();
		Json locale = Json.createObject();
		String[][] labels = {{"applyLabel","确定"},{"cancelLabel","取消"},{"fromLabel","从"},{"toLabel","至"},{"customRangeLabel","自定义"}};
		for(String[] label : labels){
			locale.putElement(label[0], getCalendarLanguage(language, label[1]));
		}
		Json days = Json.createArray();
		for(String day : new String[]{"日","一","二","三","四","五","六"}) days.putElement(null, getCalendarLanguage(language, day));
		Json months = Json.createArray();
		for(int i = 1; i <= 12; i++) months.putElement(null, getCalendarLanguage(language, String.valueOf(i)));
		Json ranges = Json.createObject();
		if(rangeLables != null){
			for(JsonElement e : rangeLables){
				String label = e.getName() == null ? String.valueOf(e.getValue()) : e.getName();
				ranges.putElement(label, getCalendarLanguage(language, String.valueOf(e.getValue())));
			}
		}
		return Json.createObject().putElement("locale", locale).putElement("daysOfWeek", days)
				.putElement("monthNames", months).putElement("ranges", ranges);
	}
	
	/** Drops the loaded language bundles, so the next look-up reads the files again. */
	public static void clearBundleCache() {
		ResourceBundle.clearCache(LanguageManager.class.getClassLoader());
	}
	
	/** The language of the current request's operation context, or null when there is none. */
	private static String getCurrentLanguage() {
		return OperationContext.getContext().isPresent() ? OperationContext.getContext().get().getLocale() : null;
	}
	
	/**
	 * 是否读取language配置文件
	 * 
	 * @return
	 */
	public static boolean isRead(){
		return read;
	}

	/**
	 * 如果文件不存在是否写入相应文件信息
	 * 
	 * @return
	 */
	public static boolean isWrite(){
		return write;
	}

	/**
	 * 是否读取language配置文件
	 * 
	 * @param flag 是否读取
	 */
	public static void setFile4Language(boolean flag){
		read=flag;
	}

	/**
	 * 如果文件不存在是否写入相应文件信息
	 * 
	 * @param flag 是否写入
	 */
	public static void setAutoProduceFile4Language(boolean flag){
		write=flag;
	}

	
	/** 固定的语言编码（Code(Language）,可以多于或少于各个目录下的语言编码） */
	private static HashMap<String,String> FIX_LANGUAGES = null;
	
	/**
	 * 获取固化的语言定义(CodeNo=Language)
	 *
	 * @return HashMap<语言编码,显示名称>
	 */
	public static HashMap<String,String> getFixLanguages(){
		// The cache is set only after a successful load. If loading throws, an empty map is
		// returned and the next call tries again.
		if(FIX_LANGUAGES!=null) return FIX_LANGUAGES;
		
		// LinkedHashMap keeps the code order, which getLocale relies on when it picks the "first"
		// language.
		HashMap<String,String> LOCALES = new LinkedHashMap<String,String>();
		try{
			Item[] items = CodeManager.getItems("Language");
			for(Item item : items){
				LOCALES.put(item.getItemNo(), item.getItemName());
			}
			FIX_LANGUAGES=LOCALES;
		}catch (Exception e) {
			ARE.getLog().debug(e);
		}
		return LOCALES;
	}
	
	/**
	 * 根据语言编码获取资源文件名（jsp等调用）
	 * 如果该语言不存在则取第一个语言
	 *
	 * @param sPath 转入文件路径
	 * @param language 相应语言
	 * @return
	 */
	public static String getResourceName(String sPath,String language){
		String baseName = sPath;
		String suffix = "";
		
		// Splits at the last dot, so "a/b.jsp" gives base "a/b" and suffix "jsp". Without a dot,
		// the suffix is empty.
		int index = sPath.lastIndexOf(".");
		if(index >= 0){
			baseName = sPath.substring(0, index);
			suffix = sPath.substring(index+1);
		}
		return getResourceName(baseName,language,suffix);
	}
	
	/**
	 * 根据语言编码获取资源文件名（jsp调用）
	 *
	 * @param baseName 文件名(国际化时需要合并的文件名称)
	 * @param language 语言编码
	 * @param suffix 文件后缀
	 * @return
	 */
	public static String getResourceName(String baseName, String language, String suffix){
		LangResourceBundle.Control control = new LangResourceBundle.Control();
		return control.toResourceName(control.toBundleName(baseName, getLocale(language)),suffix);
	}
	
	/**
	 * 获取资源
	 *
	 * @param baseName
	 */
	public static LangResourceBundle getBundle(String baseName, String language){
		return (LangResourceBundle)ResourceBundle.getBundle(baseName,getLocale(language),new LangResourceBundle.Control());
	}
	
	/**
	 * 获取Locale
	 *
	 * @param language
	 * @return
	 */
	public static Locale getLocale(String language){
		// A language not in the code list is replaced by the first listed language. It becomes
		// empty (the root locale) only when the list is empty.
		if(!getFixLanguages().containsKey(language)){
			if(getFixLanguages().isEmpty()){
				language = "";
			}else{
				language = getFixLanguages().keySet().toArray(new String[]{})[0];
			}
		}
		return new Locale(language);
	}
	
	public static String getLanguage(String baseName,String language,String key){
		return getLanguage(baseName,language,key,key);
	}
	
	/**
	 * 根据语言编码和相应的资源名称和key获取值
	 *
	 * @param baseName
	 * @param language
	 * @param key
	 * @param sDefault
	 * @return
	 */
	public synchronized static String getLanguage(String baseName,String language,String key,String sDefault){
		// With reading off, the key itself is returned, not sDefault.
		if(!read){
			return key;
		}
		
		String value = null;
		try{
			value = getBundle(baseName,language).getString(key);
		}catch (Exception e) {}
		// Blank and missing values both fall back to sDefault. Only a missing key (null) is
		// appended to the file, and only when auto-write is on. This method is synchronized, so
		// those appends do not interleave.
		if(StringX.isSpace(value)){
			if(value==null && write){
				write(baseName,language,key,value,false);
			}
			value = sDefault;
		}
			
		return value;
	}
	
	/**
	 * 获取Menu的国际化语言
	 *
	 * @param language
	 * @param sDisplayName
	 * @return
	 */
	public static String getMenuLanguage(String language,String sDisplayName){
		return getMenuLanguage(language,sDisplayName,sDisplayName);
	}
	
	/**
	 * 获取Menu的国际化语言
	 *
	 * @param language
	 * @param sDisplayName 显示名称
	 * @param sDefault
	 * @return
	 */
	public static String getMenuLanguage(String language,String sDisplayName,String sDefault){
		if(StringX.isSpace(language)){
			return sDefault;
		}else{
			return getLanguage("menu",language,sDisplayName,sDefault);
		}
	}
	
	/**
	 * 获取提示信息的国际化语言
	 *
	 * @param language
	 * @param sMsgText
	 * @return
	 */
	public static String getMessageLanguage(String language,String sMsgText){
		return getMessageLanguage(language,sMsgText,sMsgText);
	}
	
	/**
	 * 获取提示信息的国际化语言
	 *
	 * @param language
	 * @param sMsgText
	 * @param sDefault
	 * @return
	 */
	public static String getMessageLanguage(String language,String sMsgText,String sDefault){
		if(StringX.isSpace(language)){
			return sDefault;
		}else{
			return getLanguage("message",language,sMsgText,sDefault);
		}
	}
	
	/**
	 * 判断某字符是否为其他字符
	 *
	 * @param c
	 * @return
	 */
	public static boolean isOther(char c){
		// Only ASCII letters and digits count as not "other". Every other character, including
		// non-ASCII letters, is "other".
		return !((c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9'));
	}
	
	/**
	 * 获取Code的资源名称
	 *
	 * @param sCodeNo CODE编码
	 * @return
	 */
	public static String getCodeBaseName(String sCodeNo){
		// sCodeNo must be non-empty. Files are grouped by upper-cased first character, so "abc"
		// gives "code/A/abc" and "_x" gives "code/ZOther/_x". The same rule applies to the OW,
		// OWG, DW and DWG names below.
		return "code/"+(isOther(sCodeNo.charAt(0))?"ZOther":Character.toUpperCase(sCodeNo.charAt(0)))+"/"+sCodeNo;
	}
	
	/**
	 * 获取OW的资源名称
	 *
	 * @param sDoNo DO编码
	 * @return
	 */
	public static String getOWBaseName(String sDoNo){
		return "ow/"+(isOther(sDoNo.charAt(0))?"ZOther":Character.toUpperCase(sDoNo.charAt(0)))+"/"+sDoNo;
	}
	
	/**
	 * 获取OW组的资源名称
	 *
	 * @param sDoNo DO编码
	 * @return
	 */
	public static String getOWGroupBaseName(String sDoNo){
		return "owg/"+(isOther(sDoNo.charAt(0))?"ZOther":Character.toUpperCase(sDoNo.charAt(0)))+"/"+sDoNo;
	}
	
	/**
	 * 获取DW的资源名称
	 *
	 * @param sDoNo DO编码
	 * @return
	 */
	public static String getDWBaseName(String sDoNo){
		return "dw/"+(isOther(sDoNo.charAt(0))?"ZOther":Character.toUpperCase(sDoNo.charAt(0)))+"/"+sDoNo;
	}
	
	/**
	 * 获取DW组的资源名称
	 *
	 * @param sDoNo DO编码
	 * @return
	 */
	public static String getDWGroupBaseName(String sDoNo){
		return "dwg/"+(isOther(sDoNo.charAt(0))?"ZOther":Character.toUpperCase(sDoNo.charAt(0)))+"/"+sDoNo;
	}
	
	/**
	 * 通过对应资源以及语言获取对应字段的国际化语言
	 *
	 * @param language
	 * @param sCodeNo CODE编码
	 * @param sItemName
	 * @return
	 */
	public static String getCodeLanguage(String language,String sCodeNo,String sItemName){
		return getCodeLanguage(language,sCodeNo,sItemName,sItemName);
	}
	
	/**
	 * 通过对应资源以及语言获取对应字段的国际化语言
	 *
	 * @param language
	 * @param sCodeNo
	 * @param sItemName
	 * @param sDefault
	 * @return
	 */
	public static String getCodeLanguage(String language,String sCodeNo,String sItemName,String sDefault){
		// A blank language skips the bundle lookup entirely and returns sDefault.
		if(StringX.isSpace(language)){
			return sDefault;
		}else{
			return getLanguage(getCodeBaseName(sCodeNo),language,sItemName,sDefault);
		}
	}
	
	/**
	 * 通过对应OW资源以及语言获取对应字段的国际化语言
	 *
	 * @param language
	 * @param sDoNo
	 * @param sHeader
	 * @return
	 */
	public static String getOWLanguage(String language,String sDoNo,String sHeader){
		return getOWLanguage(language,sDoNo,sHeader,sHeader);
	}
	
	/**
	 * 通过对应OW资源以及语言获取对应字段的国际化语言
	 *
	 * @param language
	 * @param sDoNo
	 * @param sHeader
	 * @param sDefault
	 * @return
	 */
	public static String getOWLanguage(String language,String sDoNo,String sHeader,String sDefault){
		if(StringX.isSpace(language)){
			return sDefault;
		}else{
			return getLanguage(getOWBaseName(sDoNo),language,sHeader,sDefault);
		}
	}
	
	/**
	 * 通过对应OW组资源以及语言获取对应字段的国际化语言
	 *
	 * @param language
	 * @param sDoNo
	 * @param sDockName
	 * @return
	 */
	public static String getOWGroupLanguage(String language,String sDoNo,String sDockName){
		return getOWGroupLanguage(language,sDoNo,sDockName,sDockName);
	}
	
	/**
	 * 通过对应OW组资源以及语言获取对应字段的国际化语言
	 *
	 * @param language
	 * @param sDoNo
	 * @param sDockName
	 * @param sDefault
	 * @return
	 */
	public static String getOWGroupLanguage(String language,String sDoNo,String sDockName,String sDefault){
		if(StringX.isSpace(language)){
			return sDefault;
		}else{
			return getLanguage(getOWGroupBaseName(sDoNo),language,sDockName,sDefault);
		}
	}
	
	/**
	 * 通过对应DW资源以及语言获取对应字段的国际化语言
	 *
	 * @param language
	 * @param sDoNo
	 * @param sHeader
	 * @return
	 */
	public static String getDWLanguage(String language,String sDoNo,String sHeader){
		return getDWLanguage(language,sDoNo,sHeader,sHeader);
	}
	
	/**
	 * 通过对应DW资源以及语言获取对应字段的国际化语言
	 *
	 * @param language
	 * @param sDoNo
	 * @param sHeader
	 * @param sDefault
	 * @return
	 */
	public static String getDWLanguage(String language,String sDoNo,String sHeader,String sDefault){
		if(StringX.isSpace(language)){
			return sDefault;
		}else{
			return getLanguage(getDWBaseName(sDoNo),language,sHeader,sDefault);
		}
	}
	
	/**
	 * 通过对应DW组资源以及语言获取对应字段的国际化语言
	 *
	 * @param language
	 * @param sDoNo
	 * @param sDockName
	 * @return
	 */
	public static String getDWGroupLanguage(String language,String sDoNo,String sDockName){
		return getDWGroupLanguage(language,sDoNo,sDockName,sDockName);
	}
	
	/**
	 * 通过对应DW组资源以及语言获取对应字段的国际化语言
	 *
	 * @param language
	 * @param sDoNo
	 * @param sDockName
	 * @param sDefault
	 * @return
	 */
	public static String getDWGroupLanguage(String language,String sDoNo,String sDockName,String sDefault){
		if(StringX.isSpace(language)){
			return sDefault;
		}else{
			return getLanguage(getDWGroupBaseName(sDoNo),language,sDockName,sDefault);
		}
	}
	
	/**
	 * 获取页面的国际化语言
	 *
	 * @param sTxt 需要获取国际化信息的内容
	 * @param page 当前页面
	 * @return
	 */
	public static String getLanguage(String sTxt,Page page){
		if(page==null || StringX.isSpace(sTxt)){
			return sTxt;
		}else{
			String sPath=page.getServletPath();
			int index=sPath.lastIndexOf(".");
			// index>0 keeps a path that starts with its only dot unchanged. "/x/y.jsp" becomes
			// bundle "page/x/y".
			if(index>0){
				sPath=sPath.substring(0, index);
			}
			return getLanguage("page"+sPath,page.getUser().getLanguage(),sTxt);
		}		
	}
	
	/** The text in the language of the current request's page, with {0}... filled from args. */
	public static String getPageLanguage(String sTxt){
		return getPageLanguage(sTxt, null);
	}
	
	public static String getPageLanguage(String sTxt,Object[] args){
		String text = sTxt;
		if(!StringX.isSpace(sTxt) && OperationContext.getContext().isPresent()){
			String sPath = OperationContext.getContext().get().getServletPath();
			int index = sPath == null ? -1 : sPath.lastIndexOf(".");
			if(index > 0) sPath = sPath.substring(0, index);
			text = getLanguage("page"+sPath, getCurrentLanguage(), sTxt);
		}
		return args == null || args.length == 0 ? text : java.text.MessageFormat.format(text, args);
	}
	
	public static String getCalendarLanguage(String language,String sTxt){
		return getCalendarLanguage(language,sTxt,sTxt);
	}
	
	public static String getCalendarLanguage(String language,String sTxt,String sDefault){
		return getLanguage("awe/calendar",language,sTxt,sDefault);
	}
	
	public static String getSystemLanguage(String language,String sTxt){
		return getSystemLanguage(language,sTxt,sTxt);
	}
	
	public static String getSystemLanguage(String language,String sTxt,String sDefault){
		return getLanguage("awe/system",language,sTxt,sDefault);
	}
	
	public static String getOWSystemLanguage(String sTxt){
		return getOWSystemLanguage(getCurrentLanguage(),sTxt,sTxt);
	}
	
	public static String getOWSystemLanguage(String language,String sTxt){
		return getOWSystemLanguage(language,sTxt,sTxt);
	}
	
	public static String getOWSystemLanguage(String language,String sTxt,String sDefault){
		return getLanguage("awe/ow",language,sTxt,sDefault);
	}
	
	public static String getDWSystemLanguage(String language,String sTxt){
		return getDWSystemLanguage(language,sTxt,sTxt);
	}
	
	public static String getDWSystemLanguage(String language,String sTxt,String sDefault){
		return getLanguage("awe/dw",language,sTxt,sDefault);
	}
	
	/**
	 * 自动打印文件
	 * @param key 输出key内容
	 * @param value 输出value内容
	 * @return
	 */
	private static boolean write(String baseName, String language, String key, String value,boolean init){
		// Blank keys are never written. Blank values are written as an empty string.
		if(StringX.isSpace(key)){
			return false;
		}
		
		if(StringX.isSpace(value)){
			value = "";
		}
		
		key = StringX.trimAll(key);
		value = StringX.trimAll(value);
		
		BufferedWriter bw = null;
		try{
			File file = new LangResourceBundle.Control().getFile(baseName, getLocale(language), LangResourceBundle.Control.LANG);
			// A missing file forces init, so it is created fresh with the charset header.
			if(!file.exists()){
				init=true;
				file.getParentFile().mkdirs();
			}
			
			// Append mode is the inverse of init: when init is true the file is truncated before
			// writing.
			bw = new BufferedWriter(new OutputStreamWriter(new FileOutputStream(file,!init),"UTF-8"));
			if(init){
				bw.write("#charset \"UTF-8\";\n");
			}
			bw.write("\n");
			bw.write(key);
			bw.write(" = ");
			bw.write(value);
			
			// The loaded bundle is updated as well, so later lookups see the new key without
			// reloading the file.
			getBundle(baseName, language).getResources().put(key, value);
			return true;
			
		}catch (IOException e) {
			// I/O failures are only logged, and the method returns false.
			ARE.getLog().debug(e);
		}finally{
			if(bw!=null) try{bw.close();}catch(Exception e){}
		}
		
		return false;
	}
	
	/**
	 * 自动打印文件
	 * @param resources 要写入的字段信息
	 */
	public static void write(String baseName, String language, HashMap<String,String> resources){
		// Only the first successful write truncates the file, so this call replaces the file's
		// contents with the given map. If a key fails, init stays true and the next key truncates
		// instead.
		boolean init=true;
		for(Iterator<String> iter=resources.keySet().iterator();iter.hasNext();){
			String key = iter.next();
			if(write(baseName,language,key,resources.get(key),init)){
				init=false;
			}
		}
	}
	
}
