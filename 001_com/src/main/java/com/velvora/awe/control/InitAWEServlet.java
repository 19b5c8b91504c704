/*
 * Boots the AWE web layer once, at servlet init. It first logs every environment variable and
 * system property, then loads the main configuration and pushes its settings into static fields of
 * LanguageManager, DBKeyHelp, Transaction and Component. It opens one database transaction to log
 * database and driver details, and finally feeds the skin, button and cache configuration streams
 * to their loaders. Any failure is logged and rethrown, which makes init fail. A created
 * transaction is committed and disconnected however the block ends.
 */
package com.velvora.awe.control;

import com.velvora.are.ARE;
import com.velvora.are.util.StringFunction;
import com.velvora.awe.Configure;
import com.velvora.awe.util.Transaction;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import javax.servlet.Servlet;
import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;

public class InitAWEServlet extends HttpServlet implements Servlet {
	private static final long serialVersionUID = 1L;


	public void init() throws ServletException {
		super.init();

		ARE.getLog().info("[AWE] **********************************InitAWEServlet Start*********************************");

		try {

			 ARE.getLog().info("[AWE] **============System  Property[Env] Begin==============================================**");

			Map<String, String> envs = System.getenv();

			Iterator<?> iter = envs.keySet().iterator();
			String sKey = null;
			int envIndex = 1;
			while (iter.hasNext()) {
				sKey = (String) iter.next();
				ARE.getLog().info("[AWE] * Env(" + envIndex + ")" + sKey + " = [" + envs.get(sKey) + "]");
				envIndex++;
			}

			Properties ps = java.lang.System.getProperties();
			iter = ps.keySet().iterator();
			sKey = null;
			int propIndex = 1;

			while (iter.hasNext()) {
				sKey = (String) iter.next();
				ARE.getLog().info("[AWE] * Property(" + propIndex + ")" + sKey + " = [" + ps.getProperty(sKey) + "]");
				propIndex++;
			}
			 ARE.getLog().info("[AWE] **============System  Property[Env] End=================================================**");

			// Declared outside the try so the finally block can reach it whether or not setup
			// succeeded.
			Transaction Sqlca = null;
			try {
				String sConfigFile = getInitParameter("ConfigFile");
				String sCacheFile = getInitParameter("CacheFile");
				String sSkinConfig = getInitParameter("SkinConfig");
				String sButtonConfig = getInitParameter("ButtonConfig");

				// Each config path falls back to a default under /WEB-INF/etc when its init
				// parameter is absent or empty. The path is then passed through ARE.replaceARETags
				// before use.
				if (sConfigFile == null || "".equals(sConfigFile)) {
					sConfigFile = "/WEB-INF/etc/awe.xml";
				}
				sConfigFile = ARE.replaceARETags(sConfigFile);
				Configure initConfig = Configure.getInstance(getServletContext(), sConfigFile);

				String sDataSource = getInitParameter("DataSource");
				// A DataSource init parameter, when non-empty, overrides the one from the config
				// file.
				if (sDataSource != null && !"".equals(sDataSource)) {
					initConfig.setDataSource(sDataSource);
				}
				// This stores the raw init parameter, which may be null; the default skin path
				// chosen further down is not written back here.
				initConfig.setParameter("SkinConfig", sSkinConfig);

				// File4Language is on only for the exact text "true". Automatic file production
				// also needs RunMode to be "Development".
				com.velvora.awe.res.LanguageManager
						.setFile4Language("true".equals(initConfig.getConfigure("File4Language")));
				com.velvora.awe.res.LanguageManager.setAutoProduceFile4Language("Development".equals(initConfig
						.getConfigure("RunMode")) && "true".equals(initConfig.getConfigure("AutoProduceFile4Language")));

				ARE.getLog().info("[AWE] ConfigFile = [" + sConfigFile + "] DataSource =[" + initConfig.getDataSource() + "]");

				com.velvora.awe.util.DBKeyHelp.setDataSource(initConfig.getDataSource());

				// These static settings are assigned before the first transaction is created
				// below. They default to 2, 1 and 0 when the config has no value.
				com.velvora.awe.util.Transaction.iChange = initConfig.getParameter("DBChange", 2);
				 ARE.getLog().info("[AWE] * Init Parameter[DBChange] = [" + com.velvora.awe.util.Transaction.iChange + "]");


				com.velvora.awe.util.Transaction.iDebugMode = initConfig.getParameter("TransDebugMode", 1);

				 ARE.getLog()
						.info("[AWE] * Init Parameter[TransDebugMode] = [" + com.velvora.awe.util.Transaction.iDebugMode + "]");

				com.velvora.awe.util.Transaction.iStatementMode = initConfig.getParameter("StatementMode", 0);

				 ARE.getLog().info(
						"[AWE] * Init Parameter[StatementMode] = [" + com.velvora.awe.util.Transaction.iStatementMode + "]");

				// The temporary path defaults to "/tmp/DW"; getDWTmpPath("") is called here to log
				// the resulting value.
				com.velvora.awe.control.model.Component.initDWTmpPath(initConfig.getParameter("DWTmpPath", "/tmp/DW"));
				 ARE.getLog().info(
						"[AWE] * Init Parameter[DWTmpPath] = [" + com.velvora.awe.control.model.Component.getDWTmpPath("")
								+ "]");

				// This transaction is used here only to read connection metadata for the log.
				Sqlca = com.velvora.awe.util.Transaction.createTransaction(initConfig.getDataSource());

				 ARE.getLog()
						.info("[AWE] **============DataBase And JDBC Property Begin=====================================**");
				java.sql.DatabaseMetaData dbmd = Sqlca.getMetaData();

				 ARE.getLog().info(
						"[AWE] DatabaseName[" + dbmd.getDatabaseProductName() + "]  Version[" + dbmd.getDatabaseProductVersion()
								+ "]");
				 ARE.getLog().info("[AWE] Driver Name[" + dbmd.getDriverName() + "]  Version[" + dbmd.getDriverVersion() + "]");

				 ARE.getLog().info(
						"[AWE] JDBC MajorVersion[" + dbmd.getJDBCMajorVersion() + "] MinorVersion[" + dbmd.getJDBCMinorVersion()
								+ "]");

				 ARE.getLog().info("[AWE] URL[" + dbmd.getURL() + "] UserName[" + dbmd.getUserName() + "]");

				 ARE.getLog().info(
						"[AWE] DatabaseState IsAutoCommit[" + Sqlca.getAutoCommit() + "] TransactionIsolation["
								+ Sqlca.getTransactionIsolation() + "]");
				 ARE.getLog()
						.info("[AWE] **============DataBase And JDBC Property End=======================================**");

				if (sSkinConfig == null || "".equals(sSkinConfig)) {
					sSkinConfig = "/WEB-INF/etc/skin.xml";
					ARE.getLog().debug("Fix Skin No Config XML, Set It's Default Value: " + sSkinConfig);
				}
				sSkinConfig = ARE.replaceARETags(sSkinConfig);
				ARE.getLog().debug("Skin Config File: " + sSkinConfig);
				// The path is tried first as a web-application resource and then as a file system
				// path. FileInputStream throws when the file is missing, and the catch below turns
				// that into a RuntimeException.
				InputStream isSkin = getServletContext().getResourceAsStream(sSkinConfig);
				if (isSkin == null) {
					isSkin = new FileInputStream(sSkinConfig);
				}

				if (isSkin != null) {
					 ARE.getLog()
							.info("[AWE] Initial Fix Skin Data[皮肤]            .......... Starting "
									+ StringFunction.getNow());
					// A false result from initFixSkins is only logged; it does not stop init.
					boolean initFixSkinFlag = com.velvora.awe.res.model.SkinItem.initFixSkins(isSkin);
					 ARE.getLog().info(
							"[AWE] Initial Fix Skin Data[皮肤]            .......... " + (initFixSkinFlag ? "Success" : "Failed") + "!"
									+ StringFunction.getNow());
				}

				if (sButtonConfig == null || "".equals(sButtonConfig)) {
					sButtonConfig = "/WEB-INF/etc/button.xml";
					ARE.getLog().debug("Fix Button No Config XML, Set It's Default Value: " + sButtonConfig);
				}
				sButtonConfig = ARE.replaceARETags(sButtonConfig);
				ARE.getLog().debug("button Config File: " + sButtonConfig);
				InputStream isButton = getServletContext().getResourceAsStream(sButtonConfig);
				if (isButton == null) {
					isButton = new FileInputStream(sButtonConfig);
				}

				if (isButton != null) {
					 ARE.getLog()
							.info("[AWE] Initial Fix Button Data[按钮]            .......... Starting "
									+ StringFunction.getNow());
					// As with skins, a false result is only logged.
					boolean initFixButtonFlag = com.velvora.awe.ui.widget.Button.initFixConfig(isButton);
					 ARE.getLog().info(
							"[AWE] Initial Fix Button Data[按钮]            .......... " + (initFixButtonFlag ? "Success" : "Failed")
									+ "!" + StringFunction.getNow());
				}


				if (sCacheFile == null || "".equals(sCacheFile)) {
					sCacheFile = "/WEB-INF/etc/cache.xml";
				}
				sCacheFile = ARE.replaceARETags(sCacheFile);
				ARE.getLog().debug("Cache Config File: " + sCacheFile);
				InputStream isCache = getServletContext().getResourceAsStream(sCacheFile);
				if (isCache == null) {
					isCache = new FileInputStream(sCacheFile);
				}

				if (isCache != null) {
					 ARE.getLog()
							.info("[AWE] Load Cache Data[ALL]            .......... Starting " + StringFunction.getNow());
					// getInstance receives the cache configuration stream before loadAll loads
					// every cache.
					com.velvora.dict.als.cache.CacheLoaderFactory.getInstance(isCache);
					com.velvora.dict.als.cache.CacheLoaderFactory.loadAll();
					 ARE.getLog()
							.info("[AWE] Load Cache Data[ALL]            .......... Success!" + StringFunction.getNow());
				}
			} catch (Exception e) {
				ARE.getLog().error("InitDataServerlet DB :error", e);
				e.printStackTrace();
				throw new RuntimeException("构造系统配置时出错：" + e);
			} finally {
				// Errors while committing or disconnecting are swallowed, so an exception already
				// thrown from the try block is the one that propagates.
				try {
					if (Sqlca != null) {
						Sqlca.commit();
						Sqlca.disConnect();
						Sqlca = null;
					}
				} catch (Exception ee) {
				}
			}

		} catch (Exception e) {
			ARE.getLog().error("InitDataServerlet Config:error", e);
			e.printStackTrace();
			throw new ServletException(e);
		}

		ARE.getLog().info("[AWE] **********************************InitAWEServlet Success*********************************");
		ARE.getLog().info("");

	}

	public void destroy() {
		super.destroy();
	}
}
