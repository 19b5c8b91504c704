/*
 * Saves a composite page built from several info and list frames in a single database transaction.
 * doPost reads the "data" request parameter, and parseDataAndRun decodes it as a JSON object whose
 * entries are keyed by frame name. Each entry becomes an InfoRequest or ListRequest and is run by
 * an InfoActionInMultiPage or ListSaveActionInMultiPage, and all of them share one JBOTransaction.
 * Failures collect in errors and per-frame result info in resultInfos. The transaction commits
 * only if no frame failed, and doPost then writes a success or fail object literal.
 */
package com.velvora.awe.dw.ui.multipage;

import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.util.json.JSONDecoder;
import com.velvora.are.util.json.JSONObject;
import com.velvora.awe.dw.handler.BusinessProcessData;
import com.velvora.awe.dw.ui.info.InfoActionInMultiPage;
import com.velvora.awe.dw.ui.list.ListSaveActionInMultiPage;
import com.velvora.awe.dw.ui.util.ConvertXmlAndJava;
import com.velvora.awe.dw.ui.util.WordConvertor;

import java.net.URLDecoder;
import java.util.Iterator;
import java.util.Properties;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * 该类用于处理多个信息列表、信息块组成的复合页面数据提交，收集各个Frame传递过来的Model数据，调用相应的Runner进行处理
 * 页面提交格式为json格式
 *
 */
public class MultiPageSaver {

    private HttpServletRequest request;

    /**
     * Messages from each failing frame are appended here, each followed by "<br>"; an empty buffer
     * is the success test for both the commit and the response.
     */
    private StringBuffer errors = new StringBuffer();

    /**
     * Result info is keyed by frame name, i.e. the JSON entry key.
     */
    private Properties resultInfos = new Properties();

    public String getErrors() {
        return errors.toString();
    }

    public void doPost(HttpServletRequest request, HttpServletResponse response) throws Exception {
        // The request must be stored before parsing, because the runners created in
        // parseDataAndRun are constructed with it.
        this.request = request;
        StringBuffer responseResult = new StringBuffer();

        // A missing "data" parameter makes getParameter return null, and the call on it throws.
        String sData = request.getParameter("data").toString();

        this.parseDataAndRun(sData);
        if (errors.toString().length() == 0) {
            responseResult.append("{status:'success',resultInfos:{");

            int i = 0;
            // i exists only to put a comma before every entry after the first; two frames f1 and
            // f2 produce {status:'success',resultInfos:{f1:'a',f2:'b'}}, in the key order of the
            // Properties table.
            for (Iterator it = resultInfos.keySet().iterator(); it.hasNext(); i++) {
                String sKey = it.next().toString();
                String sValue = resultInfos.getProperty(sKey);
                sValue = WordConvertor.convertJava2Js(sValue);
                if (i > 0)
                    responseResult.append(",");
                responseResult.append(sKey + ":'" + sValue + "'");
            }
            responseResult.append("}}");
            response.getWriter().write(responseResult.toString());
        }
        else {
            // On failure, only the accumulated error text is returned; result info from frames
            // that succeeded is not included.
            response.getWriter().println("{status:'fail'" + ",errors:'" + WordConvertor.convertJava2Js(errors.toString()) + "'}");
        }
    }

    public void parseDataAndRun(String jsonString) throws Exception {
        JSONObject jsonObject = JSONDecoder.decode(jsonString);
        InfoActionInMultiPage runner = null;
        JBOTransaction transaction = null;
        try {
            transaction = JBOFactory.getFactory().createTransaction();
            // Frames run in the JSON object's index order, and each entry's name is used as the
            // frame key.
            for (int i = 0; i < jsonObject.size(); i++) {
                String sKey = jsonObject.get(i).getName();
                JSONObject object = (JSONObject) jsonObject.getValue(sKey);
                // convert2Model returns null for an entry with a missing or unrecognized type, so
                // getType then throws and the catch below rolls everything back.
                MultiPageRequest model = convert2Model(object);

                if ("info".equals(model.getType())) {
                    runner = new InfoActionInMultiPage(request, model, transaction);
                    // Info frames get a BusinessProcessData built by xml2java from an empty
                    // string, while list frames get a fresh one that carries the selected rows.
                    run(sKey, runner, ConvertXmlAndJava.xml2java(""));
                }
                else if ("list".equals(model.getType())) {
                    ListSaveActionInMultiPage runner1 = new ListSaveActionInMultiPage(request, model, transaction);
                    BusinessProcessData bpData = new BusinessProcessData();
                    bpData.SelectedRows = ((ListRequest) model).getSelectedRows();
                    run(sKey, runner1, bpData);
                }
            }

            // 处理完成后统一提交数据库更新,如果有错误，则回滚事务
            if (errors.toString().length() == 0) {
                // A single failing frame rolls back the writes of frames that succeeded earlier,
                // because they share this transaction.
                transaction.commit();
            }
            else {
                transaction.rollback();
            }
        }
        catch (Exception e) {
            // Exceptions are turned into an error message so that doPost still answers with status
            // fail; transaction is null only if its creation threw.
            e.printStackTrace();
            errors.append("系统错误:" + e.toString());
            if (transaction != null)
                transaction.rollback();
        }
    }

    private void run(String frameName, InfoActionInMultiPage runner, BusinessProcessData bpData) throws Exception {
        // The serialized JBO, serialized ASD and action all come from the frame's own model rather
        // than from the request.
        boolean result = runner.run(runner.getModel().getSerializedJbo(), runner.getModel().getSerializedAsd(), runner.getModel().getAction(), bpData);

        if (result) {
            // A successful frame with null result info leaves no entry in resultInfos.
            if (runner.getResultInfo() != null) {
                resultInfos.setProperty(frameName, runner.getResultInfo());
            }
        }
        else {
            errors.append(runner.getErrors() + "<br>");
        }
    }

    private MultiPageRequest convert2Model(JSONObject object) throws Exception {
        if (object.getValue("type") == null)
            return null;
        // The type value must equal the string "info" or "list"; any other non-null type falls
        // through to return null.
        if ("info".equals(object.getValue("type"))) {
            InfoRequest result = new InfoRequest();

            result.setSerializedAsd(object.getValue("serializedAsd").toString());
            result.setSerializedJbo(object.getValue("serializedJbo").toString());
            result.setType("info");
            result.setAction(object.getValue("action").toString());

            String sFieldValue;

            //处理页面上发生更新的field
            if (object.getValue("updatedFields") != null) {
                JSONObject updatedFieldObjs = (JSONObject) object.getValue("updatedFields");
                for (int i = 0; i < updatedFieldObjs.size(); i++) {
                    String sKey = updatedFieldObjs.get(i).getName();
                    // Each value is URL-decoded as UTF-8, then every occurrence of the literal
                    // marker sequence is replaced with "&amp;". The all-values block below uses
                    // the same steps.
                    sFieldValue = URLDecoder.decode(updatedFieldObjs.getValue(sKey).toString(), "UTF-8");
                    sFieldValue = sFieldValue.replaceAll("⊙≌□", "&amp;");
                    result.getUpdatedFields().put(sKey, sFieldValue);
                }
            }

            //收集所有在页面上出现的field的值
            if (object.getValue("allFieldValues") != null) {
                JSONObject allFieldObjs = (JSONObject) object.getValue("allFieldValues");
                for (int i = 0; i < allFieldObjs.size(); i++) {
                    String sKey = allFieldObjs.get(i).getName();
                    sFieldValue = URLDecoder.decode(allFieldObjs.getValue(sKey).toString(), "UTF-8");
                    sFieldValue = sFieldValue.replaceAll("⊙≌□", "&amp;");
                    result.getAllFieldValues().put(sKey, sFieldValue);
                }
            }

            // The serialized JBO and ASD are added under SERIALIZED_JBO and SERIALIZED_ASD,
            // overwriting any page field of the same name.
            result.getAllFieldValues().put("SERIALIZED_JBO", object.getValue("serializedJbo").toString());
            result.getAllFieldValues().put("SERIALIZED_ASD", object.getValue("serializedAsd").toString());

            return result;
        }
        else if ("list".equals(object.getValue("type"))) {
            ListRequest result = new ListRequest();
            result.setSerializedAsd(object.getValue("serializedAsd").toString());
            result.setSerializedJbo(object.getValue("serializedJbo").toString());
            result.setType("list");
            result.setAction(object.getValue("action").toString());

            // For lists, updatedFields is one encoded string, not an object; it is decoded the
            // same way, and an empty "<root></root>" is normalized to "".
            String sUpdatedFields = URLDecoder.decode((object.getValue("updatedFields")).toString(), "UTF-8");
            sUpdatedFields = sUpdatedFields.replaceAll("⊙≌□", "&amp;");
            if (sUpdatedFields.equals("<root></root>"))
                sUpdatedFields = "";
            // selectedRows and curpage are required for list frames; if either is absent, toString
            // on null throws.
            result.setSelectedRows((object.getValue("selectedRows")).toString());
            result.setCurpage((object.getValue("curpage")).toString());
            result.setUpdatedFields(sUpdatedFields);

            return result;
        }

        return null;
    }
}
