package com.velvora.stubs.ow;

import com.velvora.are.ARE;
import com.velvora.are.bm.ServiceMessage;
import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectKey;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.BizObjectQuery;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.lang.DataElement;
import com.velvora.are.lang.DateX;
import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.are.lang.json.JsonElement;
import com.velvora.awe.dw.ASColumn;
import com.velvora.awe.dw.ASDataObjectFilter;
import com.velvora.awe.dw.ASObjectModel;
import com.velvora.osf.OSFContext;
import com.velvora.osf.OSFService;
import com.velvora.osf.ServiceMeta;

import java.io.File;
import java.io.PrintWriter;
import java.util.Date;
import java.util.List;
import java.util.UUID;

/**
 * Replaces the object-window services of the OSF server, which is not in this repository:
 * ow.&lt;dono&gt;.find, get, save, export and export_large. osf.xml names this class for each; the
 * data object is the service's dono and the operation the last part of its name. The work goes
 * through the data object (ASObjectModel: its JBO class, where, order and filters) and JBO.
 */
public class OWService implements OSFService {

	public ServiceMessage<?> execute(ServiceMessage<?> request, OSFContext context) throws Exception {
		ServiceMeta meta = context.getServiceMeta();
		String op = meta.getName().substring(meta.getName().lastIndexOf('.') + 1);
		ASObjectModel doTemp = new ASObjectModel(meta.getDono());
		BizObjectManager m = JBOFactory.getBizObjectManager(doTemp.getJboClass(), context.getTransaction());
		Json body = request.getBody() == null ? Json.createObject() : request.getBody();
		ServiceMessage<?> reply = ServiceMessage.getOKMessage("处理成功");
		if ("save".equals(op)) {
			// the saved object is answered as get answers its keys
			BizObject bo = save(doTemp, m, body.getJson("owresult"));
			body = Json.createObject();
			for (DataElement key : bo.getKey().getAttributes())
				body.putElement(key);
			op = "get";
		}
		if ("get".equals(op)) {
			// the record of the keys in the body; without one, the columns with no values
			for (String key : m.getManagedClass().getKeyAttributes())
				if (body.containsKey(key))
					doTemp.appendJboWhere("O." + key + "=:" + key);
			BizObject bo = query(doTemp, m, body).getSingleResult(false);
			Json empty = Json.createObject();
			for (Object o : doTemp.Columns)
				if (!"0".equals(((ASColumn) o).getAttribute("ISINUSE")))
					empty.putElement(((ASColumn) o).getAttribute("COLNAME"), null);
			reply.getBody().putElement("owresult", bo == null ? empty : bo);
		} else {
			// find and the exports: the rows of the filters and page posted
			doTemp.generateFilters();
			for (int i = 0; i < doTemp.Filters.size(); i++) {
				ASDataObjectFilter filter = doTemp.getFilter(i);
				if (body.getString("DOFILTER_" + filter.sFilterID + "_OP") != null)
					filter.sOperator = body.getString("DOFILTER_" + filter.sFilterID + "_OP");
				for (String[] input : filter.sFilterInputs)
					if (body.getString(input[0]) != null)
						input[1] = body.getString(input[0]);
			}
			BizObjectQuery q = query(doTemp, m, body);
			q.setFirstResult(request.getAppHead().getFirstRow()).setMaxResults(request.getAppHead().getMaxRows());
			List<BizObject> rows = q.getResultList(false);
			if ("export_large".equals(op))
				return ServiceMessage.getOKMessage("数据已导出到" + writeCsv(doTemp, rows) + "，共" + rows.size() + "条");
			reply.getBody().putElement("owresult", rows);
		}
		return reply;
	}

	/**
	 * The data object's query; the body's values are its parameters. As the list page's generator
	 * does, ':X%' (BeginsWith, Contains) binds X to the value plus '%'.
	 */
	private BizObjectQuery query(ASObjectModel doTemp, BizObjectManager m, Json body) throws Exception {
		doTemp.init();
		String jboSql = doTemp.getJboSql(), sql = jboSql;
		for (JsonElement e : body)
			sql = sql.replace(":" + e.getName() + "%", ":" + e.getName());
		BizObjectQuery q = m.createQuery(sql);
		for (JsonElement e : body)
			q.setParameter(e.getName(), jboSql.contains(":" + e.getName() + "%") ? e.getValue() + "%" : e.getValue());
		return q;
	}

	/**
	 * Updates the object of the record's keys, or inserts a new one, with the record's values of
	 * the data object's columns in use.
	 */
	private BizObject save(ASObjectModel doTemp, BizObjectManager m, Json record) throws Exception {
		BizObjectKey key = m.getKey();
		for (String k : m.getManagedClass().getKeyAttributes())
			key.setAttributeValue(k, record.getValue(k));
		BizObject bo = m.getObject(key);
		if (bo == null)
			bo = m.newObject();
		for (Object o : doTemp.Columns) {
			ASColumn column = (ASColumn) o;
			if (!"0".equals(column.getAttribute("ISINUSE")) && !StringX.isSpace(column.getAttribute("COLTABLENAME"))
					&& record.containsKey(column.getAttribute("COLNAME")))
				bo.setAttributeValue(column.getAttribute("COLACTUALNAME"), record.getValue(column.getAttribute("COLNAME")));
		}
		m.saveObject(bo);
		return bo;
	}

	/** Writes the visible columns as CSV under mvc.export.rootFolder; the file's path there. */
	private String writeCsv(ASObjectModel doTemp, List<BizObject> rows) throws Exception {
		String path = DateX.format(new Date(), "yyyy/MM/dd") + "/" + UUID.randomUUID() + ".csv";
		File file = new File(ARE.getProperty("mvc.export.rootFolder", "/tmp"), path);
		file.getParentFile().mkdirs();
		try (PrintWriter w = new PrintWriter(file, "UTF-8")) {
			StringBuilder line = new StringBuilder();
			for (Object o : doTemp.Columns)
				if (visible((ASColumn) o))
					line.append(line.length() == 0 ? "" : ",").append(csv(((ASColumn) o).getAttribute("COLHEADER")));
			w.println(line);
			for (BizObject bo : rows) {
				line.setLength(0);
				for (Object o : doTemp.Columns)
					if (visible((ASColumn) o))
						line.append(line.length() == 0 ? "" : ",").append(csv(bo.getString(((ASColumn) o).getAttribute("COLNAME"))));
				w.println(line);
			}
		}
		return path;
	}

	private static boolean visible(ASColumn column) {
		return "1".equals(column.getAttribute("ISINUSE")) && "1".equals(column.getAttribute("COLVISIBLE"));
	}

	private static String csv(String s) {
		return s == null ? "" : "\"" + s.replace("\"", "\"\"") + "\"";
	}
}
