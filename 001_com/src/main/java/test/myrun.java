/*
 * Connects using four system properties, turns on the Transaction debug mode and runs nine selects
 * on loan_balance, each for a different putoutno, printing the stack trace of any exception.
 */
package test;

import com.velvora.are.sql.ConnectionManager;
import com.velvora.are.sql.Transaction;

/**
 * <p>Title: test/myrun.java</p>
 */
public class myrun {

	public static void main(String[] args) {
		try{
			// The database is a setting: -Dmyrun.url, -Dmyrun.driver, -Dmyrun.user and -Dmyrun.password.
			Transaction trans=new Transaction( ConnectionManager.getConnection(System.getProperty("myrun.url"), System.getProperty("myrun.driver"),System.getProperty("myrun.user"),System.getProperty("myrun.password")));
				
			// A static field, so it is set on the class rather than on trans, before any query
			// runs.
			Transaction.iDebugMode = 1;
			// Only execution happens; no result of these selects is read.
			trans.executeSQL(" select * from loan_balance where putoutno='04660100233501'" );
			trans.executeSQL(" select * from loan_balance where putoutno='04660100233502'" );
			trans.executeSQL(" select * from loan_balance where putoutno='04660100233503'" );
			trans.executeSQL(" select * from loan_balance where putoutno='04660100233504'" );
			trans.executeSQL(" select * from loan_balance where putoutno='04660100233505'" );
			trans.executeSQL(" select * from loan_balance where putoutno='04660100233506'" );
			trans.executeSQL(" select * from loan_balance where putoutno='04660100233507'" );
			trans.executeSQL(" select * from loan_balance where putoutno='04660100233508'" );
			trans.executeSQL(" select * from loan_balance where putoutno='04660100233509'" );
			
		}catch(Exception e){
			// Nothing follows the catch, so a failed connection or query ends the program after
			// its trace is printed.
			e.printStackTrace();
		}
	}

}
