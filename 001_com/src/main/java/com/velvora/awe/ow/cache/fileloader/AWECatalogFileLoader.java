/*
 * Builds CatalogModel objects from the JSON file that the dono map assigns to a dono. The
 * inherited load calls parse for each catalog entry. parse skips inactive entries, can start from
 * a clone of the parent's cached model, and copies the catalog fields. For entries without PARENT
 * it also fills the library, group, event, function and validate lists through the private
 * loaders. getAllCatalogModel runs this for every dono in the map.
 */
package com.velvora.awe.ow.cache.fileloader;

import com.velvora.are.lang.StringX;
import com.velvora.are.lang.json.Json;
import com.velvora.awe.dw.datamodel.CatalogModel;
import com.velvora.awe.dw.datamodel.ColEventModel;
import com.velvora.awe.dw.datamodel.FunctionModel;
import com.velvora.awe.dw.datamodel.GroupModel;
import com.velvora.awe.dw.datamodel.LibraryModel;
import com.velvora.awe.ow.cache.ObjectWindowCache;
import com.velvora.awe.dw.datamodel.ColValidateModel;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 从配置文件加载CatalogModel
 *
 */
public class AWECatalogFileLoader extends AWEBaseFileLoader<CatalogModel> {
    /**
     * 加载dono_map.txt中所有dono的CatalogModel
     * @return
     * @throws Exception
     */
    public  static List<CatalogModel> getAllCatalogModel() throws Exception{
        // Results of all donos are concatenated in the map's key order, which the backing HashMap
        // does not fix.
        List<CatalogModel> result =  new ArrayList<CatalogModel>();
        Map<String, String> donomap = AWEFileLoaderHelp.getInnerDonoMap();
        Iterator<String> it = donomap.keySet().iterator();
        while(it.hasNext()){
            String dono = it.next();
            // Each loader gets a null cache instance, so parent inheritance is off here and
            // entries with PARENT come back with only their own fields. A dono whose file is
            // missing or fails to parse contributes nothing and does not stop the loop.
            AWECatalogFileLoader fl= new AWECatalogFileLoader(dono,null);
            List<CatalogModel> models = fl.load();
            if(models!=null){
                result.addAll(models);
            }
        }
        return result;
    }
    private String dono="";
    /**
     * Only checked for null: a non-null instance switches on parent inheritance in parse, while
     * the parent model itself is read through the static ObjectWindowCache.getCatalogModel.
     */
    private ObjectWindowCache instance=null;



    public AWECatalogFileLoader(String dono,ObjectWindowCache instance){
        this.dono=dono;
        this.instance=instance;
    }

    /**
     * 配置文件路径
     * @return
     */
    public String getFilePath(){
        // Null for a dono absent from the map, which makes load return null.
        return AWEFileLoaderHelp.getInnerDonoMap().get(dono);
    }


    /**
     *     parent节点的时候，不再读取子节点信息
     */
    public CatalogModel parse(Json item){//解析实体对象的方法，不同的实体对象，公共的过程走这里.
        // The model created here is replaced in both branches below.
        CatalogModel model =new CatalogModel();
        //校验ISINUSE
        if(!"1".equals(item.getString("ISINUSE"))){
            return null;
        }
        //继承父节点属性
        //如果存在父节点，先设置为父节点的值，然后再覆盖赋值
        if(!StringX.isEmpty(item.getString("PARENT"))&&instance!=null){
            model =  ObjectWindowCache.getCatalogModel(item.getString("PARENT")).deepClone();
        }else{
            model =  new CatalogModel();
        }
        // DONO, DONAME and DODESCRIBE are always overwritten, even with null, so they are never
        // inherited from the parent.
        model.setDoNo(item.getString("DONO"));
        model.setDoName(item.getString("DONAME"));
        model.setDoDescribe(item.getString("DODESCRIBE"));
        // Optional fields from here on are set only when present, so a null keeps the inherited or
        // default value.
        if(item.getString("DOTYPE")!=null){
            model.setDoType(item.getString("DOTYPE"));
        }
        if(item.getString("DOCLASS")!=null){
            model.setDoClass(item.getString("DOCLASS"));
        }
        // ISINUSE is already known to be "1" at this point.
        model.setIsInuse(item.getString("ISINUSE"));
        if(item.getString("COLCOUNT")!=null){
            model.setColCount(item.getString("COLCOUNT"));
        }
        if(item.getString("MODEID")!=null){
            model.setModeId(item.getString("MODEID"));
        }
        if(item.getString("JBOCLASS")!=null){
            model.setJboClass(item.getString("JBOCLASS"));
        }
        if(item.getString("JBOFROM")!=null){
            model.setJboFrom(item.getString("JBOFROM"));
        }
        if(item.getString("JBOWHERE")!=null){
            model.setJboWhere(item.getString("JBOWHERE"));
        }
        if(item.getString("JBOGROUP")!=null){
            model.setJboGroup(item.getString("JBOGROUP"));
        }
        if(item.getString("JBOORDER")!=null){
            model.setJboOrder(item.getString("JBOORDER"));
        }
        if(item.getString("BUSINESSPROCESS")!=null){
            model.setBusinessProcess(item.getString("BUSINESSPROCESS"));
        }
        if(item.getString("EXPORTFLAG")!=null){
            model.setExportFlag(item.getString("EXPORTFLAG"));
        }
        // The audit fields and REMARK are likewise overwritten unconditionally, even when absent.
        model.setInputUser(item.getString("INPUTUSER"));
        model.setInputTime(item.getString("INPUTTIME"));
        model.setUpdateUser(item.getString("UPDATEUSER"));
        model.setUpdateTime(item.getString("UPDATETIME"));
        model.setRemark(item.getString("REMARK"));
        if(item.getString("ISVALIDATE")!=null){
            model.setIsValidate(item.getString("ISVALIDATE"));
        }


        // Child lists are read only for entries without PARENT. An inheriting entry keeps whatever
        // lists its parent clone carries, and without the cache instance it keeps those of a fresh
        // model.
        if(StringX.isEmpty(item.getString("PARENT"))) {
            model.setLibraryList(loadLibraryList(item));
            model.setGroupList(loadGroupList(item));
            model.setColEventList(loadEventList(item));
            model.setFunctionList(loadFunctionList(item));
            model.setColValidateList(loadValidateList(item));
        }
        return model;
    }

    /**
     * Reads the "libraries" array into LibraryModel objects. It returns an empty list, not null,
     * when the array is missing or empty, so setLibraryList always receives a list. Column
     * metadata such as visibility, edit style and filter options is copied as strings, and COLSPAN
     * is the one field read through getInt.
     */
    private ArrayList<LibraryModel> loadLibraryList(Json catalog){
        ArrayList<LibraryModel> result = new ArrayList<LibraryModel>();
        Json grouplist = catalog.getJson("libraries");
        if(grouplist==null||grouplist.size()<=0){
            return result;
        }
        // Indices run over the array as given, so column order in the list follows the file, not
        // SORTNO.
        for(int i=0;i<grouplist.size();i++){
            Json item = grouplist.getJson(i);
            //校验ISINUSE
            if(!"1".equals(item.getString("ISINUSE"))){
                continue;
            }
            LibraryModel library =  new LibraryModel();
            library.setDoNo(item.getString("DONO"));
            library.setColIndex(item.getString("COLINDEX"));
            library.setSortNo(item.getString("SORTNO"));
            library.setIsInuse(item.getString("ISINUSE"));
            library.setColTableName(item.getString("COLTABLENAME"));
            library.setColActualName(item.getString("COLACTUALNAME"));
            library.setColName(item.getString("COLNAME"));
            library.setColType(item.getString("COLTYPE"));
            library.setColDefaultValue(item.getString("COLDEFAULTVALUE"));
            library.setColHeader(item.getString("COLHEADER"));
            library.setColUnit(item.getString("COLUNIT"));
            library.setColColumnType(item.getString("COLCOLUMNTYPE"));
            library.setColEditsTyle(item.getString("COLEDITSTYLE"));
            library.setColCheckFormat(item.getString("COLCHECKFORMAT"));
            library.setColAlign(item.getString("COLALIGN"));
            library.setColEditSourceType(item.getString("COLEDITSOURCETYPE"));
            library.setColEditSource(item.getString("COLEDITSOURCE"));
            library.setColHtmlStyle(item.getString("COLHTMLSTYLE"));
            library.setColLimit(item.getString("COLLIMIT"));
            library.setColVisible(item.getString("COLVISIBLE"));
            library.setColReadonly(item.getString("COLREADONLY"));
            library.setColRequired(item.getString("COLREQUIRED"));
            library.setColSortable(item.getString("COLSORTABLE"));
            library.setIsUpdate(item.getString("ISUPDATE"));
            library.setIsFilter(item.getString("ISFILTER"));
            library.setColSpan(item.getInt("COLSPAN"));
            library.setIsAutoComplete(item.getString("ISAUTOCOMPLETE"));
            library.setGroupId(item.getString("GROUPID"));
            library.setColFilterrefId(item.getString("COLFILTERREFID"));
            library.setColFilterOptions(item.getString("COLFILTEROPTIONS"));
            library.setIsAudit(item.getString("ISAUDIT"));
            library.setColFilterAttrs(item.getString("COLFILTERATTRS"));
            // TIPS is set only when present, leaving the model's own default otherwise.
            if(item.getString("TIPS")!=null){
                library.setColTips(item.getString("TIPS"));
            }
            library.setColInnerBtEvent(item.getString("COLINNERBTEVENT"));
            library.setAutoCompleteFun(item.getString("AUTOCOMPLETEFUN"));
            library.setInputUser(item.getString("INPUTUSER"));
            library.setInputTime(item.getString("INPUTTIME"));
            library.setUpdateUser(item.getString("UPDATEUSER"));
            library.setUpdateTime(item.getString("UPDATETIME"));

            result.add(library);

        }
        return result;
    }

    /**
     * Reads the "validates" array into ColValidateModel objects in file order, filtered by ISINUSE
     * like the columns. The ten PARAM slots are copied one to one, and USESTATUS is stored
     * alongside ISINUSE without being checked here.
     */
    private ArrayList<ColValidateModel> loadValidateList(Json catalog){
        ArrayList<ColValidateModel> result = new ArrayList<ColValidateModel>();
        Json grouplist = catalog.getJson("validates");
        if(grouplist==null||grouplist.size()<=0){
            return result;
        }
        for(int i=0;i<grouplist.size();i++){
            Json item = grouplist.getJson(i);
            //校验ISINUSE
            if(!"1".equals(item.getString("ISINUSE"))){
                continue;
            }
            ColValidateModel validate =  new ColValidateModel();
            validate.setSerialNo(item.getString("SERIALNO"));
            validate.setDoNo(item.getString("DONO"));
            validate.setColName(item.getString("COLNAME"));
            validate.setValidatorName(item.getString("VALIDATORNAME"));
            validate.setParam1(item.getString("PARAM1"));
            validate.setParam2(item.getString("PARAM2"));
            validate.setParam3(item.getString("PARAM3"));
            validate.setParam4(item.getString("PARAM4"));
            validate.setParam5(item.getString("PARAM5"));
            validate.setParam6(item.getString("PARAM6"));
            validate.setParam7(item.getString("PARAM7"));
            validate.setParam8(item.getString("PARAM8"));
            validate.setParam9(item.getString("PARAM9"));
            validate.setParam10(item.getString("PARAM10"));
            validate.setUseStatus(item.getString("USESTATUS"));
            validate.setIsInuse(item.getString("ISINUSE"));

            result.add(validate);

        }
        return result;
    }

    /**
     * Reads the "events" array into ColEventModel objects, one per column event with its script
     * and EVENTPARAMS. Inactive entries are skipped, and a missing array gives an empty list.
     */
    private ArrayList<ColEventModel> loadEventList(Json catalog){
        ArrayList<ColEventModel> result = new ArrayList<ColEventModel>();
        Json grouplist = catalog.getJson("events");
        if(grouplist==null||grouplist.size()<=0){
            return result;
        }
        for(int i=0;i<grouplist.size();i++){
            Json item = grouplist.getJson(i);
            //校验ISINUSE
            if(!"1".equals(item.getString("ISINUSE"))){
                continue;
            }
            ColEventModel evt =  new ColEventModel();
            evt.setDoNo(item.getString("DONO"));
            evt.setColName(item.getString("COLNAME"));
            evt.setEvent(item.getString("EVENT"));
            evt.setScript(item.getString("SCRIPT"));
            evt.setInputUser(item.getString("INPUTUSER"));
            evt.setInputTime(item.getString("INPUTTIME"));
            evt.setUpdateUser(item.getString("UPDATEUSER"));
            evt.setUpdateTime(item.getString("UPDATETIME"));
            evt.setIsInuse(item.getString("ISINUSE"));
            evt.setEventParams(item.getString("EVENTPARAMS"));
            result.add(evt);
        }
        return result;
    }

    /**
     * Reads the "functions" array into FunctionModel objects holding name, parameters and body,
     * with the same empty-list and ISINUSE rules as the other child loaders.
     */
    private ArrayList<FunctionModel> loadFunctionList(Json catalog){
        ArrayList<FunctionModel> result = new ArrayList<FunctionModel>();
        Json grouplist = catalog.getJson("functions");
        if(grouplist==null||grouplist.size()<=0){
            return result;
        }
        for(int i=0;i<grouplist.size();i++){
            Json item = grouplist.getJson(i);
            //校验ISINUSE
            if(!"1".equals(item.getString("ISINUSE"))){
                continue;
            }
            FunctionModel function =  new FunctionModel();
            function.setFunctionName(item.getString("FUNCTIONNAME"));
            function.setDoNo(item.getString("DONO"));
            function.setFunctionParams(item.getString("FUNCTIONPARAMS"));
            function.setFunctionBody(item.getString("FUNCTIONBODY"));
            function.setFunctionDesc(item.getString("FUNCTIONDESC"));
            function.setInputTime(item.getString("INPUTTIME"));
            function.setInputUser(item.getString("INPUTUSER"));
            function.setUpdateTime(item.getString("UPDATETIME"));
            function.setUpdateUser(item.getString("UPDATEUSER"));
            function.setIsInuse(item.getString("ISINUSE"));

            result.add(function);

        }
        return result;
    }

    /**
     * Reads the "groups" array into GroupModel objects. Unlike the other child loaders it has no
     * ISINUSE check, so every element becomes a group. COLCOUNT is read as an int here, while the
     * catalog keeps its COLCOUNT as a string.
     */
    private ArrayList<GroupModel> loadGroupList(Json catalog){
        ArrayList<GroupModel> result = new ArrayList<GroupModel>();

        Json grouplist = catalog.getJson("groups");
        if(grouplist==null||grouplist.size()<=0){
            return result;
        }
        // Group order follows the file; SORTNO is stored but not applied here.
        for(int i=0;i<grouplist.size();i++){
            Json groupItem = grouplist.getJson(i);

            GroupModel group =  new GroupModel();
            group.setDoNo(groupItem.getString("DONO"));
            group.setDockId(groupItem.getString("DOCKID"));
            group.setDockName(groupItem.getString("DOCKNAME"));
            group.setInputUser(groupItem.getString("INPUTUSER"));
            group.setInputTime(groupItem.getString("INPUTTIME"));
            group.setUpdateUser(groupItem.getString("UPDATEUSER"));
            group.setUpdateTime(groupItem.getString("UPDATETIME"));
            group.setInputOrg(groupItem.getString("INPUTORG"));
            group.setSortNo(groupItem.getString("SORTNO"));
            group.setGroupHead(groupItem.getString("GROUPHEAD"));
            group.setGroupFoot(groupItem.getString("GROUPFOOT"));
            group.setGroupBody(groupItem.getString("GROUPBODY"));
            group.setColCount(groupItem.getInt("COLCOUNT"));
            group.setStyleId(groupItem.getString("STYLEID"));
            group.setIsExpand(groupItem.getString("ISEXPAND"));
            group.setGroupBody1(groupItem.getString("GROUPBODY1"));
            group.setGroupBody2(groupItem.getString("GROUPBODY2"));
            result.add(group);
        }
        return result;
    }

}
