/*
 * Builds web control code from templates described in the SRC_ tables. composeCode reads a class's
 * template file, fills in its attribute, event and method macros, and expands [REPEATE] blocks
 * with rows from their embedded SQL. It then replaces [SUB_CONTROL] blocks by composing the named
 * control again through composeWebControlCodeFromDB. That method sends Javascript to
 * composeJavascriptCode, which returns an empty string, and any other non-null type to
 * composeCode. pretreatExpression separately evaluates [AMARSCRIPT] expressions found in a text.
 */
package com.velvora.web.jspgen;

import com.velvora.amarscript.Expression;
import com.velvora.are.sql.Transaction;
import com.velvora.are.util.StringFunction;
import com.velvora.context.ASUser;

 
public class ASJspComposer {

	public ASUser CurUser;
	public String SERVER_ABSOLUTE_PATH, sPageID;

	/**
	 * The server path and user are handed to ASJspReader when composeCode reads a template.
	 */
	public ASJspComposer(String sArgSERVER_ABSOLUTE_PATH, String sArgPageID, ASUser user) throws Exception {
		SERVER_ABSOLUTE_PATH = sArgSERVER_ABSOLUTE_PATH;
		CurUser = user;
		sPageID = sArgPageID;
	}
	
	public ASJspComposer() {
	}

	public String composeWebControlCodeFromDB(Transaction Sqlca, String sSrcID, String sSrcType) throws Exception
	{
		StringBuffer sbWebControlCode = new StringBuffer("");
		
		// A null type gives null rather than empty code.
		if (sSrcType == null){
			return null;
		}

		if (sSrcType.equals("Page")){
			sbWebControlCode.append(composeCode(Sqlca,sSrcID));
		}else if (sSrcType.equals("Button")){
			sbWebControlCode.append(composeCode(Sqlca,sSrcID));
		}else if (sSrcType.equals("ButtonSet")){
			sbWebControlCode.append(composeCode(Sqlca,sSrcID));
		}else if (sSrcType.equals("Treeview")){
			sbWebControlCode.append(composeCode(Sqlca,sSrcID));
		}else if (sSrcType.equals("TabSet")){
			sbWebControlCode.append(composeCode(Sqlca,sSrcID));
		}else if (sSrcType.equals("Tab")){
			sbWebControlCode.append(composeCode(Sqlca,sSrcID));
		}else if (sSrcType.equals("StripSet")){
			sbWebControlCode.append(composeCode(Sqlca,sSrcID));
		}else if (sSrcType.equals("Strip")){
			sbWebControlCode.append(composeCode(Sqlca,sSrcID));
		}else if (sSrcType.equals("Javascript")){
			sbWebControlCode.append(composeJavascriptCode(Sqlca,sSrcID));
		}else if (sSrcType.equals("Other")){
			sbWebControlCode.append(composeCode(Sqlca,sSrcID));
		}else{
			sbWebControlCode.append(composeCode(Sqlca,sSrcID));
		}
		String sReturn = sbWebControlCode.toString();
		return sReturn;
	}
	
	public String composeCode(Transaction Sqlca, String sSrcID) throws Exception
	{
		String sReturn = "";
		String sSql = "";
		// The ID is escaped once and reused in all four queries.
		String sSafeSrcID = escapeSqlLiteral(sSrcID);

		sSql = "select TemplatePath from SRC_CLASS where ClassID='"+sSafeSrcID+"'";
		String sPageCodeTemplate = Sqlca.getString(sSql);
		
		// Reads the template file named by SRC_CLASS, and every later step rewrites this text.
		ASJspReader reader = new ASJspReader(SERVER_ABSOLUTE_PATH,sPageCodeTemplate,CurUser);
		sReturn = reader.readFileToString();
		
		sSql = "select AttrID,AttrName from SRC_ATTR where ClassID='"+sSafeSrcID+"'";
		String[][] sAttributes = Sqlca.getStringMatrix(sSql);

		sSql = "select EventID,EventBody from SRC_EVENT where ClassID='"+sSafeSrcID+"'";
		String[][] sEvents = Sqlca.getStringMatrix(sSql);
		
		sSql = "select MethodID,MethodBody from SRC_METHOD where ClassID='"+sSafeSrcID+"'";
		String[][] sMethods = Sqlca.getStringMatrix(sSql);
		
		// Attributes, then events, then methods are substituted in turn, so each pass sees the
		// text produced by the one before.
		sReturn = StringFunction.macroReplace(sAttributes,sReturn,"[ATTRIBUTE]", "[/ATTRIBUTE]");
		sReturn = StringFunction.macroReplace(sEvents,sReturn,"[EVENT]", "[/EVENT]");
		sReturn = StringFunction.macroReplace(sMethods,sReturn,"[METHOD]", "[/METHOD]");
		
		// expand each repeat block with the rows returned by its SQL
		int iPosBegin=0;int iPosEnd=0;
		String circulateDescription = null;String circulateSql = null;String circulateBody = null;
		String sBeginIdentifier = "[REPEATE]";
		String sEndIdentifier = "[/REPEATE]";
		String[] sCirculator;
		// Each [REPEATE] needs a [/REPEATE] after it, otherwise indexOf returns -1 and substring
		// throws. The search resumes where the replacement starts, so a repeated body that
		// contains [REPEATE] is expanded again.
		while((iPosBegin=sReturn.indexOf(sBeginIdentifier,iPosBegin))>=0){
			iPosEnd=sReturn.indexOf(sEndIdentifier,iPosBegin);
			circulateDescription=sReturn.substring(iPosBegin+sBeginIdentifier.length(),iPosEnd);
			circulateSql = StringFunction.getXProfileString(circulateDescription,"[SQL]","[/SQL]");
			circulateBody = StringFunction.getXProfileString(circulateDescription,"[REPEATBODY]","[/REPEATBODY]");
			
			// The block's SQL gives the values that macroRepeat uses to repeat the body.
			sCirculator=Sqlca.getStringArray(circulateSql);
			
			// The whole block, markers included, is replaced by the repeated body.
			sReturn=new StringBuilder(String.valueOf(sReturn.substring(0,iPosBegin))).
			     append(StringFunction.macroRepeat(sCirculator,circulateBody)).append(sReturn.substring(iPosEnd + sEndIdentifier.
			     length())).toString();
		}
		
		// replace each sub control block with its own composed code
		iPosBegin=0;
		iPosEnd = 0;
		String subControl =null;
		String subControlID = null;
		String subControlType = null;
		sBeginIdentifier = "[SUB_CONTROL]";
		sEndIdentifier = "[/SUB_CONTROL]";
		// Uses the same splice as above, and the code inserted by the recursive call has already
		// had its own blocks expanded.
		while((iPosBegin=sReturn.indexOf(sBeginIdentifier,iPosBegin))>=0){
			iPosEnd=sReturn.indexOf(sEndIdentifier,iPosBegin);
			subControl = sReturn.substring(iPosBegin+sBeginIdentifier.length(),iPosEnd);
			// The block text is read as a profile string for its ControlID and ControlType keys.
			subControlID = StringFunction.getProfileString(subControl,"ControlID");
			subControlType = StringFunction.getProfileString(subControl,"ControlType");
			sReturn = new StringBuilder(String.valueOf(sReturn.substring(0,iPosBegin))).append(composeWebControlCodeFromDB(Sqlca,subControlID,subControlType)).append(sReturn.substring(iPosEnd+sEndIdentifier.
			     length())).toString();
			
		}
		
		return sReturn;
	}

	// doubles single quotes so the value stays inside its SQL string literal
	private static String escapeSqlLiteral(String sValue)
	{
		// A null value passes through unchanged, and string concatenation then writes the word
		// null into the query.
		if (sValue == null) return null;
		return sValue.replace("'", "''");
	}

	public String composeButtonCode(Transaction Sqlca, String sSrcID)
	{
		String sReturn = "";
		
		return sReturn;
	}
	
	public String composeButtonSetCode(Transaction Sqlca, String sSrcID)
	{
		String sReturn = "";
		
		return sReturn;
	}
	
	public String composeTreeviewCode(Transaction Sqlca, String sSrcID)
	{
		String sReturn = "";
		
		return sReturn;
	}
	
	public String composeTabsetCode(Transaction Sqlca, String sSrcID)
	{
		String sReturn = "";
		
		return sReturn;
	}
	
	public String composeTabCode(Transaction Sqlca, String sSrcID)
	{
		String sReturn = "";
		
		return sReturn;
	}
	
	public String composeStripSetCode(Transaction Sqlca, String sSrcID)
	{
		String sReturn = "";
		
		return sReturn;
	}
	
	public String composeStripCode(Transaction Sqlca, String sSrcID)
	{
		String sReturn = "";
		
		return sReturn;
	}

	public String composeJavascriptCode(Transaction Sqlca, String sSrcID)
	{
		String sReturn = "";
		
		return sReturn;
	}

	/**
	 * Replaces each "[AMARSCRIPT]expr[/AMARSCRIPT]" with the string value of expr as evaluated by
	 * Expression against Sqlca.
	 */
	public String pretreatExpression(Transaction Sqlca, String sExpressionText) throws Exception
	{
		String sReturn = sExpressionText;
		
		String sBeginSign = "[AMARSCRIPT]";
		String sEndSign = "[/AMARSCRIPT]";

		String sExpression = "";
		String sResult = "";

		int iPosBeginSign = sReturn.indexOf(sBeginSign, 0);
		int iPosEndSign = sReturn.indexOf(sEndSign, 0);

		// Each begin sign needs an end sign after it, or substring throws.
		while(iPosBeginSign != -1) {
			sExpression = sReturn.substring(iPosBeginSign + sBeginSign.length(), iPosEndSign);
			sResult = Expression.getExpressionValue(sExpression, Sqlca).toStringValue();
			sReturn = new StringBuilder(String.valueOf(sReturn.substring(0, iPosBeginSign))).append(sResult).append(sReturn.substring(iPosEndSign+sEndSign.length())).toString();
			// The search resumes where the result was inserted, so a result that contains a begin
			// sign is evaluated in turn, and the end sign is looked for from that new position.
			iPosBeginSign = sReturn.indexOf(sBeginSign, iPosBeginSign);
			iPosEndSign = sReturn.indexOf(sEndSign, iPosBeginSign);
		}
				
		return sReturn;
	}
}
