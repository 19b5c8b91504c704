-- Seed rows of the data source "als": one organisation, its users and their roles.

INSERT INTO PLOAN_SETUP (CURDEDUCTDATE) VALUES ('2026/12/01');
INSERT INTO LOAN_BALANCE (PUTOUTNO, BALANCE) VALUES ('04660100233501', 10000.00);

INSERT INTO ORG_INFO (ORGID, ORGNAME, ORGLEVEL, RELATIVEORGID, SORTNO, STATUS) VALUES ('100200', '总行', '0', '100200', '100200', '1');
INSERT INTO USER_INFO (USERID, USERNAME, PASSWORD, BELONGORG, STATUS, LANGUAGE, SKINPATH) VALUES
	('admin', '系统管理员', '21232F297A57A5A743894A0E4A801FC3', '100200', '1', 'zh_CN', 'Frame/resources/css/skins/blue'),
	('test01', '测试用户', 'E10ADC3949BA59ABBE56E057F20F883E', '100200', '1', 'en', 'Frame/resources/css/skins/gray');
INSERT INTO USER_ROLE (USERID, ROLEID, GRANTOR, STATUS) VALUES ('admin', '800', 'admin', '1'), ('admin', '000', 'admin', '1'),
	('test01', '800', 'admin', '1');

INSERT INTO CUSTOMER_INFO (CUSTOMERID, CUSTOMERNAME) VALUES ('C0001', '星河贸易有限公司');
INSERT INTO CUSTOMER_BELONG (CUSTOMERID, ORGID, USERID, BELONGATTRIBUTE) VALUES ('C0001', '100200', 'test01', '1');
INSERT INTO BUSINESS_TYPE (TYPENO, TYPENAME, SORTNO) VALUES ('1010', '短期流动资金贷款', '1010');
INSERT INTO FORMATDOC_TYPE (TYPENO, TYPETITLE) VALUES ('01', '调查报告');
INSERT INTO ERATE_INFO (CURRENCY, EFFICIENTDATE, PRICE) VALUES ('01', '2026/01/01', 1), ('02', '2026/01/01', 7.1), ('02', '2026/06/01', 7.2);

-- Applications are menu rows with an AppIcon; a SortNo's parent is its longest strict prefix.
INSERT INTO AWE_MENU_INFO (MENUID, SORTNO, MENUNAME, DISPLAYNAME, ICON, APPICON, URL, URLPARAM, ACCESSTYPE, REMARK, ISINUSE) VALUES
	('ALS7', '10', '信贷管理', '信贷管理', '', 'app_icon_als', '/Main.jsp', '', '1', '主应用', '1'),
	('SysManage', '1010', '系统管理', '系统管理', 'menu_icon_sys', '', '', '', '', '', '1'),
	('UserList', '101010', '用户管理', '用户管理', 'menu_icon_user', '', '/AppConfig/UserList.jsp', '', '1', '', '1'),
	('OrgList', '101020', '机构管理', '机构管理', 'menu_icon_org', '', '/AppConfig/OrgList.jsp', '', '1', '', '1'),
	('CodeList', '101030', '代码管理', '代码管理', 'menu_icon_code', '', '/AppConfig/CodeList.jsp', '', '1', '', '1'),
	('CustomerApp', '20', '客户管理', '客户管理', '', 'app_icon_customer', '/CustomerMain.jsp', '', '1', '客户应用', '1'),
	('CustomerList', '2010', '客户列表', '客户列表', 'menu_icon_customer', '', '/Customer/CustomerList.jsp', 'Type=1', '1', '', '1'),
	('OldMenu', '2020', '停用菜单', '停用菜单', '', '', '/Old.jsp', '', '1', '', '0');
INSERT INTO AWE_ROLE_INFO (ROLEID, ROLENAME, ROLESTATUS, SORTNO) VALUES ('000', '系统管理员', '1', '000'), ('800', '客户经理', '1', '800'),
	('900', '停用角色', '0', '900');
INSERT INTO AWE_ROLE_MENU (ROLEID, MENUID) VALUES ('000', 'ALS7'), ('000', 'SysManage'), ('000', 'UserList'), ('000', 'OrgList'),
	('800', 'CustomerApp'), ('800', 'CustomerList'), ('900', 'CodeList');
INSERT INTO AWE_RIGHT_INFO (RIGHTID, RIGHTNAME) VALUES ('R01', '代码维护');
INSERT INTO AWE_RIGHT_MENU (RIGHTID, MENUID) VALUES ('R01', 'CodeList');
INSERT INTO AWE_ROLE_RIGHT (ROLEID, RIGHTID) VALUES ('000', 'R01');
INSERT INTO AWE_ROLE_URL (ROLEID, URL) VALUES ('000', '/AppConfig/.*'), ('800', '/Customer/.*');
INSERT INTO AWE_HREF_INFO (HREF) VALUES ('/AppConfig/.*'), ('/Customer/.*');
INSERT INTO AWE_FUNCTION_URL (URL) VALUES ('/AppConfig/CodeList.jsp');

INSERT INTO CODE_CATALOG (CODENO, CODENAME, SORTNO) VALUES ('Language', '语言', '01'), ('YesNo', '是否', '02'),
	('DoFilterType', '查询条件', '03');
INSERT INTO CODE_LIBRARY (CODENO, ITEMNO, ITEMNAME, SORTNO, ITEMDESCRIBE, ATTRIBUTE1, ISINUSE) VALUES
	('Language', 'zh_CN', '简体中文', '01', '', '', '1'),
	('Language', 'en', 'English', '02', '', '', '1'),
	('YesNo', '1', '是', '01', '', 'Y', '1'),
	('YesNo', '2', '否', '02', '', 'N', '1'),
	('YesNo', '9', '未知', '09', '', '', '0'),
	('DoFilterType', 'Equals', '等于', '01', '', '', '1'),
	('DoFilterType', 'BeginsWith', '开始于', '02', '', '', '1'),
	('DoFilterType', 'Contains', '包含', '03', '', '', '1'),
	('DoFilterType', 'Area', '区间', '04', '', '', '1');
INSERT INTO AWE_DICT_ERRMSG (MSGNO, MSGTYPE, MSGTEXT, ENTEXT) VALUES
	('AWES0001', 'E', '系统未知错误', 'Unknown system error'),
	('AWES0002', 'E', '您没有此操作的权限', 'You have no right to do this'),
	('AJES0101', 'E', '空指针异常', 'Null pointer'),
	('AJES0103', 'E', '数据库操作异常', 'Database error');
INSERT INTO OBJECTTYPE_CATALOG (OBJECTTYPE, OBJECTNAME, SORTNO, OBJECTTABLE, KEYCOL, KEYCOLNAME, RIGHTTYPE, RELATIVETABLE) VALUES
	('Customer', '客户', '01', 'CUSTOMER_INFO', 'CustomerID', 'CustomerName', 'All', ''),
	('Org', '机构', '02', 'ORG_INFO', 'OrgID', 'OrgName', 'All', '');
INSERT INTO OBJECTTYPE_RELA (OBJECTTYPE, RELAOBJECTTYPE, DISPLAYNAME, SORTNO) VALUES ('Customer', 'Org', '所属机构', '01');

-- One data object: the list of users.
INSERT INTO DATAOBJECT_CATALOG (DONO, DONAME, DOTYPE, DOCLASS, ISINUSE, COLCOUNT, JBOCLASS, JBOFROM, JBOWHERE, JBOORDER, EXPORTFLAG,
	ISVALIDATE) VALUES ('UserList', '用户列表', '1', '1', '1', '2', 'jbo.sys.USER_INFO', 'O', '1=1', 'O.UserID', '1', '0');
INSERT INTO DATAOBJECT_LIBRARY (DONO, COLINDEX, SORTNO, ISINUSE, COLTABLENAME, COLACTUALNAME, COLNAME, COLTYPE, COLHEADER,
	COLEDITSTYLE, COLALIGN, COLVISIBLE, COLREADONLY, COLREQUIRED, COLSORTABLE, ISFILTER, COLSPAN) VALUES
	('UserList', '010', '010', '1', 'O', 'UserID', 'UserID', 'String', '用户编号', 'Text', '1', '1', '1', '1', '1', '1', 1),
	('UserList', '020', '020', '1', 'O', 'UserName', 'UserName', 'String', '用户名称', 'Text', '1', '1', '0', '1', '1', '1', 1),
	('UserList', '030', '030', '0', 'O', 'Email', 'Email', 'String', '电子邮件', 'Text', '1', '1', '0', '0', '0', '0', 1);
INSERT INTO DATAOBJECT_COL_VALIDATE (SERIALNO, DONO, COLNAME, VALIDATORNAME, PARAM1, USESTATUS, ISINUSE) VALUES
	('V0001', 'UserList', 'UserName', 'MaxLength', '80', '1', '1');

-- Security options: password expiry days (0301), failed logons before the lock (0401), role change
-- audit (0501), and the password rules in use (101 length, 104 a digit).
INSERT INTO SECURITY_AUDIT (ITEMNO, ITEMNAME, ITEMVALUE, ISINUSE, CODETYPE) VALUES
	('0301', '密码有效天数', '90', 'Y', 'SecurityOption'), ('0401', '允许登录失败次数', '5', 'Y', 'SecurityOption'),
	('0501', '角色变更审计', '', 'N', 'SecurityOption'), ('101', '密码最小长度', '6', 'Y', 'PasswordRules'),
	('104', '密码必须包含数字', '', 'Y', 'PasswordRules');

-- I10: a formatted-document template (a loan survey) with a compare rule, a balance-sheet model and the customer's
-- statement record, a rating model, an overdue condition group, a decision tree, a policy under its parent, an
-- alarm scenario, and their code items.
INSERT INTO CODE_CATALOG (CODENO, CODENAME, SORTNO, CODEDESCRIBE) VALUES ('ReportScope', '报表口径', '10', ''),
	('ReportUnit', '报表单位', '11', ''), ('ReportPeriod', '报表周期', '12', ''), ('EvaluateModelType', '评级模型类型', '13', ''),
	('OverdueClass', '逾期分类', '14', '按逾期天数分类'), ('LoanMethod', '预警处理方式', '15', '');
INSERT INTO CODE_LIBRARY (CODENO, ITEMNO, ITEMNAME, SORTNO, ITEMDESCRIBE, ITEMATTRIBUTE, ISINUSE) VALUES
	('ReportScope', '01', '合并', '01', '', '', '1'),
	('ReportUnit', '01', '元', '01', '', '', '1'),
	('ReportUnit', '02', '千元', '02', '', '', '1'),
	('ReportUnit', '03', '万元', '03', '', '', '1'),
	('ReportPeriod', '02', '半年报', '02', '', '', '1'),
	('EvaluateModelType', '01', '信用评级', '01', '', '', '1'),
	('OverdueClass', '01', '正常', '01', '#OverdueDays=0', '', '1'),
	('OverdueClass', '02', '关注', '02', '#OverdueDays>0 and #OverdueDays<=90', '', '1'),
	('OverdueClass', '03', '次级', '03', '#OverdueDays>90', '', '1'),
	('LoanMethod', '01', '关注', '01', '', '''客户''+''#{CustomerName}''+''贷款余额''+#{Balance}+''元，超过5000元''', '1'),
	('LoanMethod', '99', '不作处理', '99', '', '', '1');
INSERT INTO FORMATDOC_CATALOG (DOCID, DOCNAME, DOCTYPE, ISINUSE, DEFAULTMODELPACKAGENAME) VALUES
	('LS01', '贷款使用情况调查报告', '01', '1', 'com.velvora.app.formatdoc');
INSERT INTO FORMATDOC_DEF (DOCID, DIRID, DIRNAME, HTMLFILENAME) VALUES ('LS01', '01', '经营与用款情况', 'FormatDoc/LoanSurvey.html');
INSERT INTO DATAOBJECT_VALIDATE (VALIDATORNAME, VALIDATORTYPE, ERRMSG, COMPARETO, REGULAR) VALUES
	('ProfitToSales', 'Compare', '不能大于销售额', 'sales', '<=');
INSERT INTO DATAOBJECT_COL_VALIDATE (SERIALNO, DONO, COLNAME, VALIDATORNAME, USESTATUS, ISINUSE) VALUES
	('V1001', 'LS01@01', 'profit', 'ProfitToSales', '1', '1');
INSERT INTO CUSTOMER_FSRECORD (CUSTOMERID, REPORTDATE, REPORTSCOPE, REPORTPERIOD, REPORTUNIT, REPORTCURRENCY, REPORTSTATUS) VALUES
	('C0001', '2026/06', '01', '02', '02', '01', '01');
INSERT INTO REPORT_CATALOG (MODELNO, MODELNAME, MODELTYPE, ATTRIBUTE1, DISPLAYMETHOD, HEADERMETHOD, DELETEFLAG) VALUES
	('BS01', '资产负债表', '02', '1000', '1', '项目&行次&年初数&期末数', '0');
INSERT INTO REPORT_MODEL (MODELNO, ROWNO, ROWNAME, ROWSUBJECT, DISPLAYORDER, ROWDIMTYPE, COL1DEF, COL2DEF) VALUES
	('BS01', '01', '流动资产', '1001', '01', '1', '', ''),
	('BS01', '02', '非流动资产', '1002', '02', '1', '', ''),
	('BS01', '03', '资产总计', '1000', '03', '1', '{本期.本表.1001.左栏}+{本期.本表.1002.左栏}',
		'{本期.本表.1001.右栏}+{本期.本表.1002.右栏}'),
	('BS01', '04', '资产增长率', '1003', '04', '2', '', '({本期.本表.1000.右栏}-{本期.本表.1000.左栏})/{本期.本表.1000.左栏}');
INSERT INTO EVALUATE_CATALOG (MODELNO, MODELNAME, MODELTYPE, TRANSFORMMETHOD) VALUES
	('R01', '企业信用评级', '01', 'if(#TotalScore>=80,''AA'',if(#TotalScore>=60,''A'',''B''))');
INSERT INTO EVALUATE_MODEL (MODELNO, ITEMNO, DISPLAYNO, ITEMNAME, VALUEMETHOD, VALUETYPE, EVALUATEMETHOD, COEFFICIENT) VALUES
	('R01', '01', '010', '资产负债率', '', 'Number', 'if(#ItemValue<=0.5,100,if(#ItemValue<=0.7,60,20))', 0.5),
	('R01', '02', '020', '经营年限', '', 'Number', 'if(#ItemValue>=5,100,50)', 0.3),
	('R01', '03', '030', '报表口径', '''#ReportScope''', 'String', 'if(''#ItemValue''=''01'',100,80)', 0.2);
INSERT INTO DT_TYPE (TYPEID, TYPENAME, INPUTVAR) VALUES ('LoanDecision', '贷款审批决策', 'Score,Amount');
INSERT INTO DT_CATALOG (TREEID, TREENAME, TREETYPE, ROOTNODE, TIMELIMIT) VALUES ('T01', '小额贷款审批', 'LoanDecision', '01', '60');
INSERT INTO DT_NODE (TREEID, NODEID, PARENTNODE, NODENAME, NODETYPE, NODELEVEL, RESULTSPACE, OUTCOME, DECISIONRULE) VALUES
	('T01', '01', '', '评分', 'ROOT', 1, '', '', '#Score'),
	('T01', '0101', '01', '高分', 'BRANCH', 2, 'NODEVALUE.01>=600', '', '#Amount'),
	('T01', '0102', '01', '低分', 'FRUIT', 2, 'NODEVALUE.01<600', '''拒绝''', ''),
	('T01', '010101', '0101', '小额', 'FRUIT', 3, 'NODEVALUE.0101<=100000', '''自动批准''', ''),
	('T01', '010102', '0101', '大额', 'FRUIT', 3, 'NODEVALUE.0101>100000', '''人工审批''', '');
INSERT INTO POL_DEF (POLICYID, POLICYNAME, PARENTID, SORTNO, EFFSTATUS, CREDITLINECEILING, SCORECARD1, AUTOCRDECISION) VALUES
	('P00', '基础信贷政策', '', '01', '1', 5000000, 'R01', 'T01'),
	('P01', '小企业信贷政策', 'P00', '02', '1', 1000000, '', '');
INSERT INTO ALARM_SCENARIO (SCENARIOID, SCENARIONAME, SCENARIODESCRIBE, OBJECTTYPE) VALUES
	('AS01', '贷款余额预警', '检查客户的贷款余额', 'Customer');
INSERT INTO ALARM_ARGS (SCENARIOID, ALARMARGID, ARGSSTRING, CONSTRUCTSQL, SORTNO, EFFSTATUS) VALUES
	('AS01', 'A01', 'CustomerName', 'select CustomerName from CUSTOMER_INFO where CustomerID=''#{Customer}''', '01', '1'),
	('AS01', 'A02', 'Balance', 'select sum(Balance) from LOAN_BALANCE', '02', '1');
INSERT INTO ALARM_MODEL (ALARMMODELNO, ALARMMODELNAME, ALARMMODELTYPE, ALARMDESCRIBE, CHECKSCRIPT) VALUES
	('M01', '余额超限', '03', '贷款余额超过5000元', 'if(#{Balance}>5000,0,1)'),
	('M02', '大额余额', '03', '贷款余额超过十万元', 'if(#{Balance}>100000,0,1)');
INSERT INTO ALARM_LIBRARY (SCENARIOID, ALARMMODELNO, DEALMETHOD, SHOWSCRIPT, RUNCONDITION, SORTNO, EFFSTATUS) VALUES
	('AS01', 'M01', '01', '', 'getitemname(''YesNo'',''1'')=''是''', '01', '1'),
	('AS01', 'M02', '01', '''大额''', '#{Balance}>100000', '02', '1');
INSERT INTO OBJECTTYPE_CATALOG (OBJECTTYPE, OBJECTNAME, SORTNO, OBJECTTABLE, KEYCOL, KEYCOLNAME, RIGHTTYPE) VALUES
	('BusinessContract', '业务合同', '03', 'jbo.app.BUSINESS_CONTRACT', 'SerialNo', 'SerialNo', 'All');
INSERT INTO BUSINESS_CONTRACT (SERIALNO, CUSTOMERID, BUSINESSTYPE, BUSINESSSUM) VALUES ('BC2026001', 'C0001', '1010', 500000);
INSERT INTO EVALUATE_CATALOG (MODELNO, MODELNAME, MODELTYPE, MODELDESCRIBE) VALUES ('C01', '贷款五级分类', '02', 'CM01');
INSERT INTO EVALUATE_MODEL (MODELNO, ITEMNO, DISPLAYNO, ITEMNAME, ITEMATTRIBUTE, VALUEMETHOD, VALUETYPE, EVALUATEMETHOD) VALUES
	('C01', '01', '010', '逾期情况', '逾期', '', 'String', 'Y'),
	('C01', '02', '020', '保证情况', '保证', 'if(#WarrantorID='''',''0'',''1'')', 'String', '');
INSERT INTO CLASSIFY_CATALOG (MODELNO, MODELNAME, MODELDESCRIBE, MODELATTRIBUTE) VALUES ('CM01', '五级分类流程', '逾期', '01');
INSERT INTO CLASSIFY_MODEL (MODELNO, SORTNO, GROUPNO, CONDITIONNO, STATUS, NEXTSTATUS, NEXTACTION) VALUES
	('CM01', '01', '逾期', '3%', '01', '03', '分类完成'),
	('CM01', '02', '逾期', '1', '01', '01', '保证'),
	('CM01', '03', '逾期', '2', '01', '02', '保证'),
	('CM01', '04', '保证', '1', '01', '01', '分类完成'),
	('CM01', '05', '保证', '1', '02', '02', '分类完成'),
	('CM01', '06', '保证', '0', '01', '02', '分类完成'),
	('CM01', '07', '保证', '0', '02', '03', '分类完成');
