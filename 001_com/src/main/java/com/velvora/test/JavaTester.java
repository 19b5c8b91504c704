/*
 * Scratch entry points for trying helpers by hand. code1 connects through a JNDI data source,
 * looks up a page's template, and writes the generated JSP to disk. code3 runs only the connection
 * step, and the other methods print the results of string, bracket-matching and array experiments.
 * Only main runs from the command line, and it calls none of the codeN methods. findEndPos and
 * findEndPos1 scan independently for nested delimiter pairs, and code4 drives findEndPos1.
 */
package com.velvora.test;

import com.velvora.are.sql.ConnectionManager;
import com.velvora.are.sql.Transaction;
import com.velvora.are.util.StringFunction;
import com.velvora.context.ASUser;
import com.velvora.web.jspgen.ASJspGenerate;
import com.velvora.web.jspgen.ASJspReader;
import com.velvora.web.jspgen.ASJspWriter;

import javax.sql.DataSource;

public class JavaTester {

	public static void main(String[] args)throws Exception{
		// Prints the last character, 3, because length()-1 is 2.
		System.out.println("123".substring("123".length()-1));
	}
	
	public static void code1() throws Exception{
		 Transaction Sqlca=null;
	     DataSource ds=null;
	   
		String sDBChange = "2";
		String sProviderUrl = "t3://localhost:7001";
		String sDataSource = "ds_credit6";
		String sContextFactory = "weblogic.jndi.WLInitialContextFactory";
	
		String sUserID = "testuser";
		String sPassword = "<PASSWORD>";
		String sbCodeBody="";
		ASUser CurUser;
		try {
			// Sets a static field shared by every Transaction before any connection is made; the
			// string "2" becomes 2.
			Transaction.iChange=Integer.valueOf(sDBChange);
			ds=ConnectionManager.getDataSource(sContextFactory,sProviderUrl,sDataSource);
			Sqlca = ConnectionManager.getTransaction(ds);
			CurUser =new ASUser(sUserID,sPassword,Sqlca);
			
		} catch (Exception e) {
			// Any setup failure ends the run here, so the code below always has a connection and a
			// user.
			e.printStackTrace();
			return ;
		}
		String sRealPath = "D:\\credit6";
	
		String sPageID = "/Common/Configurator/RTInterface/RIConnInfo.jsp";
		
		System.out.println("writing sPageID:"+sPageID);
		
		// Joins the page registry with the code library to get the page's output URL and its
		// template path; row 0 must exist, or the indexing below throws.
		String ssURL[][] = Sqlca.getStringMatrix("select PageURL, ItemDescribe from REG_PAGE_DEF,CODE_LIBRARY where PageID='"+sPageID+"' and CodeNo='JSPModel' and ItemNo=JspModel ");
		String sPageURL = ssURL[0][0];
		String sMdlURL = ssURL[0][1];
			
		String sData =  ASJspReader.readFileToString(sRealPath+sMdlURL);
	
		ASJspGenerate jspGen =new ASJspGenerate(sRealPath,sPageID,CurUser);
		
		sbCodeBody = jspGen.parseJspModel(sData,Sqlca,sPageID,"RIConn");
		
		ASJspWriter.writeToFile(sRealPath+sPageURL,sbCodeBody);
		System.out.println("Writing End...");
	
	}

	public static void code2() throws Exception{
		
		String attributes[][] = {{ "att1", "a" }, { "<$att2$>", "b"}, {"att3", "c"}};
		int i=0;
		String sTmpKey = null,sTmpVal=null;
		String sSource = "12[/34]<#att3#>[56]<#att3#>78";
		System.out.println(StringFunction.macroReplace(attributes,sSource,"<$","$>"));
		for( i=0;i<attributes.length;i++){
			sTmpKey = "<#"+attributes[i][0]+"#>";
			sTmpVal = attributes[i][1];

			// replaceAll treats the key as a regular expression; here both <#att3#> occurrences
			// become c, giving 12[/34]c[56]c78.
			sSource = sSource.replaceAll(sTmpKey,sTmpVal);
		}
	
		System.out.println(sSource);
	}
	
	public static void code3() throws Exception{
		 Transaction Sqlca=null;
	     DataSource ds=null;
		String sDBChange = "2";
		String sProviderUrl = "t3://localhost:7001";
		String sDataSource = "ds_credit6";
		String sContextFactory = "weblogic.jndi.WLInitialContextFactory";
		String sUserID = "testuser";
		String sPassword = "<PASSWORD>";
	
		try {
			Transaction.iChange=Integer.valueOf(sDBChange);
			ds=ConnectionManager.getDataSource(sContextFactory,sProviderUrl,sDataSource);
			Sqlca = ConnectionManager.getTransaction(ds);
			new ASUser(sUserID,sPassword,Sqlca);
		} catch (Exception e) {
			e.printStackTrace();
			return ;
		}
		
	}
	
	public static void code4() throws Exception{
		int bgnPos=0,sqlPos=0,endPos=0;
		String sSrcStr = "11<<11><<2<33>><<44>>66<55>>111";
		bgnPos = findEndPos1(sSrcStr,"<<",">>");			
		if(bgnPos >=0 )
			endPos=sqlPos+bgnPos;
			
		// sqlPos stays 0, so this prints the source up to the match; a -1 result leaves endPos at
		// 0 and prints an empty prefix.
		System.out.println(sSrcStr.substring(sqlPos,endPos)+"|"+endPos);
	}
	
	public static int findEndPos(String src,String spf,String spb)
	{
		int cnt=0,bgnPos=0,endPos=0,flen=0,len=0;	
		// Finds the first closer, then counts openers found from index 1 up to it; with none, as
		// in a>>b, it returns 1+2=3, the index just past the closer.
		if((endPos=src.indexOf(spb))<0)return -1;
		while((bgnPos=src.indexOf(spf,bgnPos+1))>0)	
		if(bgnPos<=endPos)cnt++;
		else break;
		if(cnt==0)return endPos+spb.length();
		len=endPos;
		do
		{
			// Each counted opener needs one more closer, which is found by recursing on the text
			// after the current closer.
			if((flen=findEndPos(src.substring(endPos+spf.length()),spf,spb))<0) return -1;
			--cnt;
			len+=flen+spf.length();
		}
		while(cnt!=0);
		return len;	
	}
	
	// Walks nested spf/spb pairs and returns the position of the closing spb, or -1 if unmatched
	public static int findEndPos1(String src,String spf,String spb)
	{
		int cnt=0,bgnPos=0,endPos=0,len=0,i=0;	
		
		// Trace for a<<b>>c with << and >>: opener at 1, closer at 4, cnt 1; the next opener
		// search gives -1, the else branch drops cnt to 0, and 4 is returned.
		bgnPos=src.indexOf(spf,bgnPos);
		endPos=src.indexOf(spb,endPos);
		if(endPos<0)return -1;
		if(bgnPos>=0&&bgnPos<endPos)cnt++;
						
		while(cnt!=0)
		{
			i++;
			len=endPos;
			if(bgnPos>=0&&bgnPos<=endPos)
			{
				// The first pass does not increment, because the opener that started the loop was
				// already counted before it.
				if(i>1)cnt++;
				bgnPos=src.indexOf(spf,bgnPos+spf.length());
			}
			else
			{
				if(--cnt>0)endPos=src.indexOf(spb,endPos+spb.length());
			}
			if(endPos<0)	break;
		}
		if(cnt==0)return len;
		return -1;
	}
	
	public static void code5() throws Exception{
		String ssTest[]= {"11","   22","33","44","55"};
		int iPos[]=new int[5]; 
		System.out.println(chgStrArray(ssTest,iPos));
		for(int i=0;i<ssTest.length;i++)
			System.out.println(ssTest[i]+"|"+iPos[i]);
	}

	public static int chgStrArray(String sArray[],int iArray[] )
	{
		// These writes change the caller's arrays, so code5 afterwards sees aaa and 22 in the
		// strings and 2 and 3 in the positions.
		sArray[0] ="aaa";
		sArray[1] = sArray[1].trim();
		iArray[0]=2;
		iArray[1]=3;
		for(int i=0;i<sArray.length;i++)
			System.out.println(sArray[i]);
		
		return 2;
	}
	public static void code6() throws Exception{
		String sRealPath = "E:\\credit6_demo\\credit6.ear\\credit6.war\\";
		System.out.println(sRealPath);
				 StringBuffer sb = new StringBuffer(sRealPath);
				 // Character code 92 is a backslash, and each one becomes a forward slash.
				 for(int i = 0; i < sb.length(); i++)
				 if(sb.charAt(i) == 92)
				 sb.setCharAt(i, '/');

				 System.out.println(sb.toString());
	}
}
