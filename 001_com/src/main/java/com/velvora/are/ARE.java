/*
 * Holds process-wide properties, data sources and services in static maps that init fills from an
 * XML configuration file. init reads its sections in a fixed order: properties first, so that
 * later url and init-script attributes can use {$ARE.name} tags, then the log level, then data
 * sources, then services. getDBConnection opens a connection from a registered data source and
 * wraps it in a proxy of the runtime's Connection type, which answers createQuery with a Query and
 * passes other calls through. On repeated init calls, data sources and services already registered
 * under a name are skipped, while properties are overwritten.
 */
package com.velvora.are;

import com.velvora.are.log.Log;
import com.velvora.are.sql.Connection;
import com.velvora.are.sql.Query;

import java.io.File;
import java.io.PrintWriter;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Proxy;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.sql.SQLFeatureNotSupportedException;
import java.sql.Statement;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

import javax.sql.DataSource;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The runtime every part calls: its properties, its log and its data sources, read from are.xml.
 */
public class ARE {
	/**
	 * Properties set before init, such as APP_HOME from the context listener, are kept; init sets
	 * APP_HOME only when it is absent.
	 */
	private static final Properties properties = new Properties();
	private static final Map<String, DataSource> dataSources = new HashMap<String, DataSource>();
	private static final Map<String, AREServiceStub> services = new HashMap<String, AREServiceStub>();
	static {
		// One line a message: time, level, text.
		if (System.getProperty("java.util.logging.SimpleFormatter.format") == null)
			System.setProperty("java.util.logging.SimpleFormatter.format", "%1$tF %1$tT %4$s %5$s%6$s%n");
	}
	/**
	 * Declared after the static block, so the format property is already set when this log is
	 * created.
	 */
	private static final Log log = new Log("ARE");

	/**
	 * Reads are.xml: &lt;Property name value/&gt;, &lt;Log level/&gt;, &lt;DataSource name url user
	 * password [init]/&gt; and &lt;Service id class/&gt;, started here. APP_HOME defaults to the folder
	 * above etc/.
	 */
	public static synchronized void init(String configFile) {
		// Any failure is logged and not rethrown, so the caller sees no exception and the sections
		// after the failing step are not read.
		try {
			File file = new File(configFile).getAbsoluteFile();
			// For /app/WEB-INF/etc/are.xml the parent's parent is /app/WEB-INF.
			if (getProperty("APP_HOME") == null)
				setProperty("APP_HOME", file.getParentFile().getParent());
			org.w3c.dom.Document doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file);
			NodeList list = doc.getElementsByTagName("Property");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				// Properties are handled in document order, so a value can use tags only of
				// properties defined above it or set earlier.
				setProperty(e.getAttribute("name"), replaceARETags(e.getAttribute("value")));
			}
			list = doc.getElementsByTagName("Log");
			if (list.getLength() > 0) {
				// An unknown level name makes Level.parse throw, which aborts the rest of init,
				// including the data sources and services.
				Level level = Level.parse(((Element) list.item(0)).getAttribute("level"));
				Logger.getLogger("").setLevel(level);
				for (Handler h : Logger.getLogger("").getHandlers())
					h.setLevel(level);
			}
			list = doc.getElementsByTagName("DataSource");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				// The first definition of a name wins, within one file and across repeated init
				// calls.
				if (dataSources.containsKey(e.getAttribute("name")))
					continue;
				DataSource ds = new DriverDataSource(replaceARETags(e.getAttribute("url")), e.getAttribute("user"),
						e.getAttribute("password"));
				String script = e.getAttribute("init");
				// A missing init attribute reads as an empty string, so no script runs.
				if (script.length() > 0) {
					// The schema and seed rows run once, when the data source opens.
					try (java.sql.Connection conn = ds.getConnection(); Statement st = conn.createStatement()) {
						// The attribute is a comma-separated list of script paths; a failing
						// script throws out of init, so this data source is not registered and
						// later ones are not read.
						for (String f : script.split(","))
							st.execute("RUNSCRIPT FROM '" + replaceARETags(f.trim()) + "' CHARSET 'UTF-8'");
					}
				}
				dataSources.put(e.getAttribute("name"), ds);
				// The logged URL is the raw attribute, before tag replacement.
				log.info("[ARE] DataSource[" + e.getAttribute("name") + "] URL[" + e.getAttribute("url") + "]");
			}
			list = doc.getElementsByTagName("Service");
			for (int i = 0; i < list.getLength(); i++) {
				Element e = (Element) list.item(i);
				if (services.containsKey(e.getAttribute("id")))
					continue;
				// A service whose class cannot be loaded, instantiated, cast to AREService or
				// initialised is logged and skipped; the others still start.
				try {
					AREService service = (AREService) Class.forName(e.getAttribute("class")).getDeclaredConstructor().newInstance();
					service.init();
					services.put(e.getAttribute("id"), new AREServiceStub(service));
				} catch (Exception ex) {
					log.error("[ARE] Service[" + e.getAttribute("id") + "] Init Failed", ex);
				}
			}
			log.info("[ARE] Init Success: " + file);
		} catch (Exception e) {
			log.error("[ARE] Init Failed: " + configFile, e);
		}
	}

	public static Log getLog() {
		return log;
	}

	public static Log getLog(String name) {
		return new Log(name);
	}

	public static Log getLog(Class<?> c) {
		return new Log(c.getName());
	}

	public static String getProperty(String name) {
		return properties.getProperty(name);
	}

	public static String getProperty(String name, String defaultValue) {
		return properties.getProperty(name, defaultValue);
	}

	public static void setProperty(String name, String value) {
		properties.setProperty(name, value);
	}

	/** Replaces each {$ARE.name} with the property of that name. */
	public static String replaceARETags(String s) {
		if (s == null)
			return null;
		// Example: with APP_HOME=/app, "{$ARE.APP_HOME}/db" becomes "/app/db"; tags naming no
		// property stay as written.
		for (String name : properties.stringPropertyNames())
			s = s.replace("{$ARE." + name + "}", properties.getProperty(name));
		return s;
	}

	/** The service of that id, null if are.xml names none. */
	public static AREServiceStub getServiceStub(String id) {
		return services.get(id);
	}

	public static DataSource getDataSource(String name) {
		return dataSources.get(name);
	}

	public static Connection getDBConnection(String name) throws SQLException {
		DataSource ds = getDataSource(name);
		// Thrown for any name that init did not register, including when init failed.
		if (ds == null)
			throw new SQLException("DataSource[" + name + "] is not defined");
		final java.sql.Connection conn = ds.getConnection();
		// The proxy implements only the runtime's Connection; createQuery builds a Query over the
		// JDBC connection, and every other method is invoked on it directly.
		return (Connection) Proxy.newProxyInstance(Connection.class.getClassLoader(), new Class<?>[] { Connection.class },
				(proxy, m, args) -> {
					if (m.getName().equals("createQuery"))
						return new Query(conn, (String) args[0]);
					try {
						return m.invoke(conn, args);
					} catch (InvocationTargetException e) {
						// Unwraps the reflection wrapper so callers see the connection's own
						// exception, such as an SQLException.
						throw e.getCause();
					}
				});
	}

	/** A data source that opens each connection with DriverManager. */
	private static class DriverDataSource implements DataSource {
		private final String url, user, password;

		DriverDataSource(String url, String user, String password) {
			this.url = url;
			this.user = user;
			this.password = password;
		}

		public java.sql.Connection getConnection() throws SQLException {
			// Each call opens a new connection through DriverManager, which picks the driver by
			// URL; nothing is pooled.
			return DriverManager.getConnection(url, user, password);
		}

		/**
		 * The given user and password replace the configured ones for this connection only.
		 */
		public java.sql.Connection getConnection(String user, String password) throws SQLException {
			return DriverManager.getConnection(url, user, password);
		}

		/**
		 * Keeps no log writer or login timeout; the setters ignore their arguments.
		 */
		public PrintWriter getLogWriter() {
			return null;
		}

		public void setLogWriter(PrintWriter out) {
		}

		public void setLoginTimeout(int seconds) {
		}

		public int getLoginTimeout() {
			return 0;
		}

		public Logger getParentLogger() throws SQLFeatureNotSupportedException {
			throw new SQLFeatureNotSupportedException();
		}

		public <T> T unwrap(Class<T> iface) throws SQLException {
			throw new SQLException("not a wrapper");
		}

		public boolean isWrapperFor(Class<?> iface) {
			return false;
		}
	}
}
