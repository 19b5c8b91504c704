/*
 * Loads the configuration and data behind one rating of a customer object, and saves page input
 * back to it. Both constructors end in queryModelType, which reads the model type's code-library
 * entry. It then runs that entry's JSON-configured queries through getResult to fill the
 * accounting-month choices and, when no model number is set, a default one. The second constructor
 * also opens managers for the catalog, record and data tables. When object type, object number and
 * serial number are all present, it builds the Evaluate instance that updateOrEval later saves and
 * scores.
 */
package com.velvora.biz.evaluate;

import com.velvora.are.jbo.BizObject;
import com.velvora.are.jbo.BizObjectManager;
import com.velvora.are.jbo.JBOException;
import com.velvora.are.jbo.JBOFactory;
import com.velvora.are.jbo.JBOTransaction;
import com.velvora.are.lang.StringX;
import com.velvora.are.util.json.JSONDecoder;
import com.velvora.are.util.json.JSONObject;
import com.velvora.awe.control.model.Page;
import com.velvora.awe.util.Transaction;

import java.util.ArrayList;
import java.util.List;

public class EvaluateManager {

    //评级模型
    private Evaluate evaluate;
    
    //操作类型
    private String action; 
    private String modelType;
    
    private String modelTypeName;
    private String modelTypeAttributes;
    /**
     * These two fields hold JSON query configs in the form getResult expects, taken from the code
     * item's Attribute1 and Attribute2 columns.
     */
    private String accountMonthSelectSQL;
    private String defaultModelNoSQL;
    
    //评级体系主表管理器
    private BizObjectManager evalCatalogManager;
    //评级记录管理器
    private BizObjectManager evalRecordManager;
    //评级明项细管理器
    private BizObjectManager evalDataManager;
    //评级主表Bo
    private BizObject evalCatalog;
    
    //评级页面标识
    private Page CurPage;
    //评级客户对象类型
    private String objectType;
    
    //评级客户号码
    private String objectNo;
    
    //评级模型编号
    private String modelNo;
    
    //客户的会计期报下拉框内容
    private List<List> monthSelectList;
    
    /**
     * 构造函数：按指定模型类型初始化。
     * 
     * @param objectType
     * @param objectNo
     * @param modelType
     * @param tx
     * @throws JBOException 
     */
    public EvaluateManager(String objectType,String objectNo,String modelType,JBOTransaction tx) throws JBOException{
        this.objectNo = objectNo;
        this.objectType = objectType;
        this.modelType = modelType;
        // modelNo is still null here, so the model number comes from the default-model query when
        // one is configured.
        this.queryModelType(tx);
        
    }
    
    /**
     * 构造函数：按指定模型编号初始化，参数完整时加载评级数据。
     * 
     * @param action
     * @param objectType
     * @param objectNo
     * @param serialNo
     * @param modelNo
     * @param CurPage
     * @param tx
     */
    public EvaluateManager(String action, String objectType, String objectNo, String serialNo, String modelNo,Page CurPage, JBOTransaction tx) throws Exception{
        this.objectNo = objectNo;
        this.objectType = objectType;
        this.CurPage = CurPage;
        this.action = action;
        // modelNo is set before queryModelType runs, so a supplied number is kept rather than
        // replaced by the default.
        this.modelNo = modelNo;
        evalCatalogManager = JBOFactory.getBizObjectManager("jbo.sys.EVALUATE_CATALOG",tx);
        evalRecordManager = JBOFactory.getBizObjectManager("jbo.sys.EVALUATE_RECORD",tx);
        evalDataManager = JBOFactory.getBizObjectManager("jbo.sys.EVALUATE_DATA",tx);
        evalCatalog = evalCatalogManager.createQuery("select O.* from O where ModelNo=:ModelNo").setParameter("ModelNo", modelNo).getSingleResult(false);
        // A null catalog result skips the type lookup, so modelType and the fields it drives stay
        // null.
        if(evalCatalog!=null){
            modelType = evalCatalog.getAttribute("modelType").getString();
            queryModelType(tx);
        }
        // Without all three keys, evaluate stays null, and updateOrEval depends on it.
        if(!StringX.isEmpty(objectType) && !StringX.isEmpty(objectNo) && !StringX.isEmpty(serialNo)) {
            //如果参数完整，需要获取数据实例或重新评价
            this.evaluate = new Evaluate(objectType,objectNo, serialNo,Transaction.createTransaction(tx));
        }
    }
    
    private void queryModelType(JBOTransaction tx) throws JBOException{
        //获取模型类型
        BizObject modelTypeBo = JBOFactory.getBizObjectManager("jbo.sys.CODE_LIBRARY",tx).
               createQuery("select ItemName,RelativeCode,Attribute1,Attribute2 from O where CodeNo='EvaluateModelType' and ItemNo=:ItemNo").setParameter("ItemNo", modelType).
                   getSingleResult(false);
        // A missing code item leaves every type field and the month list null.
        if (modelTypeBo != null) {
            modelTypeName = modelTypeBo.getAttribute("ItemName").getString();
            modelTypeAttributes = modelTypeBo.getAttribute("RelativeCode").getString();
            accountMonthSelectSQL = modelTypeBo.getAttribute("Attribute1").getString();
            defaultModelNoSQL = modelTypeBo.getAttribute("Attribute2").getString();
            // Any failure in either lookup is only printed, and construction still completes. This
            // includes an empty default-model result, where get(0) throws.
            try {
                //获取客户的会计期报下拉框内容，在查询页面中使用
                if (!StringX.isEmpty(accountMonthSelectSQL)) monthSelectList = getResult(accountMonthSelectSQL);

                //获取模型类型下的默认模型
                if (StringX.isEmpty(modelNo) && !StringX.isEmpty(defaultModelNoSQL)) modelNo = (String) getResult(defaultModelNoSQL).get(0).get(0);
      
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    
    /**
     * @param sql		JSON配置，包含MainClass、ReturnAttributes、Query
     * @return			按返回属性分列的查询结果
     * @throws Exception 
     */
    @SuppressWarnings({ "rawtypes", "unchecked" })
    private List<List> getResult(String sql) throws Exception {
        // Expects a JSON object with MainClass (the JBO class to query), ReturnAttributes
        // (comma-separated attribute names) and Query (query text with #ObjectType, #ObjectNo and
        // #ModelType placeholders).
        JSONObject accountMonthJson = JSONDecoder.decode(sql);
        String mainClass = accountMonthJson.getValue("MainClass",false).toString();
        String returnAttributes = accountMonthJson.getValue("ReturnAttributes",false).toString();
        String query = accountMonthJson.getValue("Query",false).toString();
        List<List> list = new ArrayList<List>();
        if (!StringX.isEmpty(query)) {
            // Placeholders are replaced as plain text, with single quotes in objectNo doubled. A
            // null objectType, objectNo or modelType makes replace throw.
            query = query.replace("#ObjectType", objectType).replace("#ObjectNo", objectNo.replace("'", "''")).replace("#ModelType",modelType);
            // Results are column-major: list i holds attribute attrs[i] from every row, so
            // ReturnAttributes "A,B" over three rows gives two lists of three strings. An empty
            // Query returns an empty list with no columns.
            String[] attrs = returnAttributes.split(",");
            //初始化结果List<List>
            for (int i = 0; i < attrs.length; i++) {
                list.add(new ArrayList());
            }
            List<BizObject> boList = JBOFactory.getBizObjectManager(mainClass).createQuery(query).getResultList(false);
            for (BizObject bo : boList) {
                for (int i = 0; i < attrs.length; i++) {
                    list.get(i).add(bo.getAttribute(attrs[i]).getString());
                }
            }
        }
        return list;
    }
    
    public String[] getMonthSelectValue(){
        // Column 0 of the month query's result. monthSelectList is only filled when Attribute1 is
        // configured and its query succeeds.
        return (String[]) monthSelectList.get(0).toArray(new String[]{});
    }
    
    public String[] getMonthSelectName(){
        // Column 1 of the same result, so the month config's ReturnAttributes needs at least two
        // names.
        return (String[]) monthSelectList.get(1).toArray(new String[]{});
    }
    
    public String getModelNo(){
        return modelNo;
    }
    
    public String getModelType(){
        return modelType;
    }

    public String getModelTypeAttributes(){
        return modelTypeAttributes;
    }

    public String getModelTypeName(){
        return modelTypeName;
    }
    
    public Evaluate getEvaluate(){
        return evaluate;
    }
    
    public BizObjectManager getEvalCatalogManager(){
        return evalCatalogManager;
    }

    public BizObjectManager getEvalRecordManager(){
        return evalRecordManager;
    }

    public BizObjectManager getEvalDataManager(){
        return evalDataManager;
    }
    
    public BizObject getEvalCatalog(){
        return evalCatalog;
    }
    
    /**
     * @return
     * @throws Exception 
     */
    public String updateOrEval() throws Exception {
        // Returns null for any action other than update or evaluate, the save message after
        // saving, or the scoring message after evaluating.
        String sMessage = null;
        // Needs both evaluate and CurPage. The second constructor sets CurPage, but it sets
        // evaluate only when all three keys were given.
        if("update".equalsIgnoreCase(action)||"evaluate".equalsIgnoreCase(action)){
            int i=0;
            List<BizObject> evalDataList = evaluate.getEvalDataList();
            // Page fields R0, R1, ... map to data rows by list position, so the page must render
            // items in the order getEvalDataList returns them. A missing or blank field sets
            // ItemValue to null.
            for(BizObject bo:evalDataList){
                //获取保存数据
                String sItemValue = CurPage.getParameter("R"+(i++));
                bo.getAttribute("ItemNo").getString();
                if(sItemValue!=null &&sItemValue.trim().length()>0){
                    bo.setAttributeValue("ItemValue", sItemValue);
                }else{
                    bo.getAttribute("ItemValue").setNull();
                }
                evalDataManager.saveObject(bo);
            }
            sMessage = "数据保存完成！";

            if("evaluate".equals(action)){
                // Scoring runs after every data row is saved, so it reads the new values. The
                // record's evaluated date, score, result, org and user are then copied into its
                // Cogn columns.
                evaluate.evaluate();
                evalRecordManager.createQuery(
                        " Update O Set CognDate=EvaluateDate,"+
                        "CognScore=EvaluateScore,"+
                        "CognResult=EvaluateResult, "+
                        "CognOrgID=ORGID,"+
                        "CognUserID=USERID "+
                        "where ObjectType=:ObjectType and ObjectNo=:ObjectNo and SerialNo=:SerialNo"
                ).setParameter("ObjectType", evaluate.ObjectType).
                    setParameter("ObjectNo", evaluate.ObjectNo).setParameter("SerialNo", evaluate.SerialNo).executeUpdate();
                sMessage = "测算完成！";
            }

        }

        return sMessage;
    }
}
